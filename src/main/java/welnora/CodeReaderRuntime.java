package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import roieditor.ListROI;
import roieditor.RectangleListROI;
import roieditor.RectangleROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTIntegerList;
import vdcomm.WTOrigin;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTStringList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBooleanList;
import vdi.VTImage;
import vdi.VTIntegerList;
import vdi.VTStringList;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.CodeReaderSetup;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime view of the code-reader tool. It shows the input image with the found code ROIs, the
 * stats of one selected code, and a read-only table of the pass/fail filters.
 */
public class CodeReaderRuntime extends BaseToolRuntime {
	/**
	 * Number of found codes at which the "max codes" warning is shown. The smaller cap is used
	 * when the device is a Zanardi or P-series camera, the larger one otherwise.
	 */
	private static final int MAX_FOUND_CODES_SMART_CAMERA = 30;
	private static final int MAX_FOUND_CODES_PC = 150;
	
	/**
	 * Column indexes of the filter table. These defaults describe the full layout with the grade
	 * column at 5. On a lite license they are remapped so that grade is -1 and the columns after
	 * it shift down by one. FilterTable, FilterItem and TextCellRenderer all read these shared
	 * fields, so they must be set before the table is built.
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
	int currDeviceLicenseLevel_ = 0;
	
	/**
	 * Constructor for a runtime panel object
	 * 
	 * @param tool	instance of the tool to display
	 * @param ns	object that makes runtime panel aware when setup panel is changed
	 */
	public CodeReaderRuntime(Tool1 tool, SetupNotifier ns) {
		super(tool, ns);
		runtimePanel_ = new CodeReaderSummaryPanel(tool, ns);
	}
	
	/**
	 * Define tool outputs used.
	 * 
	 * @return ToolOutput
	 */
	static ToolSetupSupport.ToolOutput getToolOutput() {
		ToolSetupSupport.ToolOutputPort port = null;
		
		// The ports are added in a fixed order, and setup code may index them by position, so
		// inserting or reordering ports can shift those indexes.
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(152);
		toolOutput.addPort("Input Image", DataType.kImage, false);
		toolOutput.addPort("Tool Origin", DataType.kOrigin, false);
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.setHasSuccessPort(true);
		
		toolOutput.addPort("Region of Interest", DataType.kRect, false);
		// The extra argument 2 applies only to the code ROI list port. Its meaning is set by
		// ToolSetupSupport.
		toolOutput.addPort("Code ROI List", DataType.kRectList, false, 2);
		toolOutput.addPort("Code Type Found List", DataType.kStringList, false);
		toolOutput.addPort("Output String List", DataType.kStringList, false);
		toolOutput.addPort("String Length List", DataType.kIntegerList, false);
		toolOutput.addPort("Modules Size (pixels) List", DataType.kIntegerList, false);
		toolOutput.addPort("2D Code Size List", DataType.kStringList, false);
		toolOutput.addPort("Decoding Time (us) List", DataType.kIntegerList, false);
		toolOutput.addPort("Overall Grade", DataType.kStringList, false);
		toolOutput.addPort("Pass Fail Enable List", DataType.kBooleanList, false);
		toolOutput.addPort("Pass Fail Code Type List", DataType.kStringList, false);
		toolOutput.addPort("Pass Fail Match Code List", DataType.kStringList, false);
		toolOutput.addPort("Pass Fail Min String Length List", DataType.kIntegerList, false);
		toolOutput.addPort("Pass Fail Max String Length List", DataType.kIntegerList, false);
		toolOutput.addPort("Pass Fail Min Overall Grade List", DataType.kIntegerList, false);
		toolOutput.addPort("Pass Fail Min Number of Codes List", DataType.kIntegerList, false);
		toolOutput.addPort("Pass Fail Max Number of Codes List", DataType.kIntegerList, false);
		toolOutput.addPort("Pass Fail Number of Found Codes List", DataType.kIntegerList, false);
		toolOutput.addPort("Filtered Code ROI List", DataType.kRectList, false);
		
		return toolOutput;
	}
	
	/**
	 * Class to create and manage a runtime panel object
	 */
	public class CodeReaderSummaryPanel extends BaseRuntimePanel {
		private PassFailLabel passFailStatus_;
		
		private JLabel maxCodesWarningText_;
		
		private JLabel typeFoundValue_;
		
		private JTextField outputStringValue_;
		
		private JLabel stringLengthValue_;
		
		private JLabel modSizeLabel_;
		private JLabel moduleSizeValue_;
		
		private JLabel symSizeValue_;
		private JLabel symSizeLabel_;
		
		private JLabel overallGradeValue_;
		
		private FilterTable filterTable_;
		private FilterTableModel filterTableModel_;
		private JScrollPane filterTableScrollPane_;
		
		private JButton enableAllButton_;
		private JButton disableAllButton_;
		private JButton addButton_;
		private JButton editButton_;
		private JButton deleteButton_;
		
		/**
		 * Constructor
		 * 
		 * @param tool	tool instance to associate with this runtime panel
		 * @param ns	object that is used for runtime panel change notification
		 */
		public CodeReaderSummaryPanel(Runnable1 tool, SetupNotifier ns) {
			super(tool, ns);
			
			// The license level is copied before any table is created. FilterTable and
			// FilterTableModel decide their column count and layout from this field.
			currDeviceLicenseLevel_ = deviceLicenseLevel_;
			if(currDeviceLicenseLevel_ == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
				enableColNum_ = 0;
				codeTypeColNum_ = 1;
				matchColNum_ = 2;
				minStringLenColNum_ = 3;
				maxStringLenColNum_ = 4;
				// Lite layout: there is no grade column. The value -1 never matches a real column
				// index, so every grade branch keyed on gradeColNum_ is skipped.
				gradeColNum_ = -1;
				minCountColNum_ = 5;
				maxCountColNum_ = 6;
				actualCountColNum_ = 7;
			}
			
			// The port list has to exist before createPanels, because the image panel registers
			// ROIs by these port names.
			toolRuntimePorts_ = CodeReaderRuntime.getToolOutput();
			
			createPanels();
		}
		
		/**
		 * Function called when panel is entered. This function will update the panel to be current
		 * with the selected tool.
		 */
		public void enterPanel() {
			super.enterPanel();
			
			// The image is refreshed only when the port holds a valid image. Any failure while
			// reading it is reported, and the rest of the refresh still runs.
			boolean imageOK = isValidImageInPort();
			if (imageOK) {
				try {
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					if (imagePropRef != null) {
						Port1 imagePort = (Port1)imagePropRef.getProperty();
						VTImage vtImage = (VTImage)imagePort.getValue();
						WTImage wtImage = (WTImage)vtImage.getAsWTBase();
						
						imagePanel_.updateImage(wtImage);
					}
				}
				catch (Exception ex) {
					displayErrorMessage(ex.getMessage());
				}
			}
			
			BaseImagePanel.PortROI portROI = null;
			
			portROI = imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
				portROI.setVisible(showToolOriginValue());
			
			// Inputs are read before outputs. The filter rows have to be rebuilt first, because
			// updateFilterOutputs writes the actual counts into those existing rows.
			readToolInputs(null);
			readToolOutputs(null);
		}
		
		/**
		 * Associates the panel with a particular tool instance.
		 * 
		 * @param toolInstance	instance of the tool
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			super.setToolInstance(toolInstance);
			
			imagePanel_.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
		}
		
		/**
		 * Update the runtime panel based on the latest panel inputs.
		 * 
		 * @param portValues	new port input values
		 */
		private void readToolInputs(Hashtable portValues) {
			try {
				// The selection is cleared first so that no selected row index outlives a
				// shrinking row list.
				filterTable_.clearSelection();
				filterTableModel_.refresh(portValues);
				filterTable_.revalidate();
				filterTable_.repaint();
				}
			catch (Exception e) {
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Update the runtime panel based on the latest panel outputs.
		 * 
		 * @param portValues new port output values
		 */
		private void readToolOutputs(Hashtable portValues) {
			try {
				passFailStatus_.refresh(portValues);
				//Get the ROI list data
				int numROIs = 0;
				int index = -1;
				BaseImagePanel.PortROI portROI = null;
				WTRectList wtRectList = null;
				ListROI listROI = null;
				
				// The ROI count comes from a different source depending on the mode. With null, it
				// is taken from the ROI already shown; otherwise it is the length of the rect list
				// in the map.
				if(portValues == null) {
					portROI = runtimePanel_.imagePanel_.getPortROI("Code ROI List");
					if(portROI != null && portROI.getROI() != null && ((ListROI)portROI.getROI()).getROIs(0) != null) {
						numROIs = ((ListROI)portROI.getROI()).getROIs(0).length;
					}
				}
				else {
					wtRectList = (WTRectList)portValues.get(runtimePanel_.fullToolName_ + "Code ROI List");
					if(wtRectList != null) {
						numROIs = wtRectList.length();
					}
				}

				// This is a no-op when portValues is null, so in that case the ROIs keep their
				// last drawn state.
				updateROIs(portValues);
				
				if(portROI != null) {
					// The first code is auto-selected only when exactly one ROI exists. With
					// several ROIs the selection is cleared and the stats are blanked, because it
					// cannot be known which code to show.
					if(numROIs == 1) {
						listROI = (ListROI)portROI.getROI();
					}
					else if(portROI.getROI() != null) {
						portROI.getROI().setSelected(false);
					}
				}
				else if(wtRectList != null && wtRectList.length() > 0) {
					listROI = (ListROI)imagePanel_.getBaseROI("Code ROI List");
				}
				
				if(listROI != null) {
					listROI.setSingleSelection(true);
					runtimePanel_.imagePanel_.getROIEditor().setActiveROI(listROI.getROIs(0)[0]);
					// The ROI is deselected and then selected again so that the selection change
					// is raised even if it was already selected.
					listROI.getROIs(0)[0].setSelected(false);
					listROI.getROIs(0)[0].setSelected(true);
					
					//only 1 is selected, this will be used to display current code stats
					index = 0;
					// The grade is read from the first entry of the setup's verification port
					// table, as a port name and a display name.
					readGrades(portValues, index, CodeReaderSetup.verificationPortTable_[0][0], CodeReaderSetup.verificationPortTable_[0][1]);
					
					readCurrentCodeStats(index, portValues);
				}
				else {
					overallGradeValue_.setText("");
					//reset Current code stats to blank
					readCurrentCodeStats(-1, portValues);
				}
				
				updateFilterOutputs(portValues);
				
				int maxFoundValue = MAX_FOUND_CODES_PC;
				if (ConsoleUtils.getInstance().isZanardiDevice(toolInstance_.getVisionDevice().getVisionDeviceManager())
						|| ConsoleUtils.getInstance().isPSeriesDevice(toolInstance_.getVisionDevice().getVisionDeviceManager()))
					maxFoundValue = MAX_FOUND_CODES_SMART_CAMERA;
				// For example, on a smart camera with 30 or more ROIs the warning is shown. The
				// text is set to a single space rather than an empty string, so the label keeps
				// its height.
				if(numROIs >= maxFoundValue) {
					maxCodesWarningText_.setText(Localizer.getString("Code_Reader_Setup_Max_Codes_Warning"));
				}
				else {
					maxCodesWarningText_.setText(" ");
				}
			}
			catch (Exception e) {
				displayErrorMessage(e.getMessage());
			}
		}
		
		/**
		 * Update the contents of the filter list
		 * 
		 * @param portValues current port outputs
		 */
		private void updateFilterOutputs(Hashtable portValues) {
			try {
				WTIntegerList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty("Pass Fail Number of Found Codes List");
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					wtList = (WTIntegerList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTIntegerList)portValues.get(runtimePanel_.fullToolName_ + "Pass Fail Number of Found Codes List");
				}
				
				if (wtList != null) {
					int[] actualCountList = wtList.getList();
					for(int i = 0; i < actualCountList.length; i++) {
						FilterItem item = filterTableModel_.getFilter(i);
						item.setActualCount(actualCountList[i]);
					}					
				}
			}
			catch (Exception e) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Error") + " " + "Pass Fail Number of Found Codes List");
			}
			
			// The repaint runs even when reading the port failed, so the table always reflects the
			// current rows.
			filterTableModel_.fireTableDataChanged();
			revalidate();
			repaint();
			filterTable_.revalidate();
			filterTable_.repaint();
		}
		
		/**
		 * Function to read grade text value and store it in class to be displayed later
		 * 
		 * @param portValues	new port output value
		 * @param codeIndex		index of the value in port value lists to use
		 * @param portname		name of the port to read
		 * @param displayName	name of the field to display data in
		 */
		private void readGrades(Hashtable portValues, int codeIndex, String portname, String displayName) {
			try {
				WTStringList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portname);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTStringList vtList = (VTStringList)port.getValue();
					wtList = (WTStringList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTStringList)portValues.get(runtimePanel_.fullToolName_ + portname);
				}
				
				if (wtList != null) {
					String grade = wtList.getList()[codeIndex];
					overallGradeValue_.setText(grade);
					if(grade.isEmpty()) {
						overallGradeValue_.setText(Localizer.getString("Not_Available"));
					}
				}
			}
			catch (Exception e) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Error") + " " + portname);
			}
		}
		
		/**
		 * Function to update display with the rest of the port values when a new image is loaded.
		 * 
		 * @param portValues	 New port values from a source image
		 * @return				True if the image was valid
		 */
		public boolean imageChanged(Hashtable portValues) {
			boolean imageOK = super.imageChanged(portValues);
			if (imageOK) {
				readToolOutputs(portValues);
			}
			return imageOK;
		}
		
		/**
		 * Displays all the ROIs that are part of the output port list.
		 * 
		 * @param portValues	new port output values
		 */
		public void updateROIs(Hashtable portValues) {
			if (portValues == null)
				return;
			
			BaseImagePanel.PortROI portROI = null;
			
			ErrorTypeHolder errorTypeHolder = new ErrorTypeHolder();
			WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
			if (wtOrigin != null) {
				WTRect wtRect = (WTRect)portValues.get(fullToolName_ + "Region of Interest");
				if (wtRect != null) {
					portROI = imagePanel_.getPortROI("Region of Interest");
					if (portROI != null) {
						portROI.setVisible(true);
						// The region of interest is shown for reference only and cannot be edited.
						portROI.setEditable(false);
						
						RectangleROI rectROI = (RectangleROI)portROI.getROI();
						if (rectROI != null) {
							rectROI.setRectExtents(wtRect);
							rectROI.setOrigin(wtOrigin);
						}
					}
				}
				
				WTRectList wtList = (WTRectList)portValues.get(fullToolName_ + "Code ROI List");
				if (wtList != null) {
					portROI = imagePanel_.getPortROI("Code ROI List");
					if (portROI != null) {
						portROI.setVisible(true);
						
						RectangleListROI rectROI = (RectangleListROI)portROI.getROI();
						if (rectROI != null) {
							rectROI.setRectList(wtList);
							rectROI.setOrigin(wtOrigin);
						}
						
						// set the ROI color
						portROI.setColor(DISPLAY_VALUE_ROI_PASS_COLOR);
					}
				}
				
				wtList = (WTRectList)portValues.get(fullToolName_ + "Filtered Code ROI List");
				if (wtList != null) {
					portROI = imagePanel_.getPortROI("Filtered Code ROI List");
					if (portROI != null) {
						portROI.setVisible(true);
						
						RectangleListROI rectROI = (RectangleListROI)portROI.getROI();
						if (rectROI != null) {
							rectROI.setRectList(wtList);
							rectROI.setOrigin(wtOrigin);
						}
						
						// set the ROI color
						portROI.setColor(Color.RED);
					}
				}
			}
		}
		
		/**
		 * Initialize and create the individual panels that go into the runtime panel.
		 */
		private void createPanels() {
			// The upper and lower halves have to exist before the ROIs and the lower panels are
			// attached to them.
			addPanelUpperHalf();
			addPanelLowerHalf();
			createROIs();
			
			JPanel lowerPanel = createLowerPanels();
			
			lowerHalf_.add(lowerPanel);
		}
		
		/**
		 * Create the ROIs
		 */
		private void createROIs() {
			// The boolean marks which ROIs are always visible. Only the region of interest is; the
			// others become visible when their port data arrives.
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			imagePanel_.addROIPortName("Region of Interest", true, Color.ORANGE);	// always visible
			imagePanel_.addROIPortName("Code ROI List", false, DISPLAY_VALUE_ROI_PASS_COLOR);
			imagePanel_.addROIPortName("Filtered Code ROI List", false, Color.RED);
		}
		
		// Lower Panels
		/**
		 * Create the panels that go into the bottom half of the main panel.
		 * 
		 * @return	bottom half panel
		 */
		private JPanel createLowerPanels() {
			JPanel passPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			((VerticalFlowLayout)passPanel.getLayout()).setVgap(0);
			
			JPanel passFailPanel = createPassFailPanel();
			JPanel codeStatsPanel = createCodeStats();
			JPanel filtersPanel = createFiltersPanel();
			
			// Negative insets pull the panel into the surrounding padding to tighten the layout.
			passPanel.setBorder(new EmptyBorder(-1, 0, -1, 3));
			
			passPanel.add(passFailPanel);
			passPanel.add(codeStatsPanel);
			passPanel.add(filtersPanel);
			
			JPanel outerLowerPanel = new JPanel();
			((FlowLayout)outerLowerPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			outerLowerPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			
			outerLowerPanel.add(passPanel);
			
			return outerLowerPanel;
		}
		
		/**
		 * Create the pass fail panel.
		 * 
		 * @return	pass/fail panel
		 */
		private JPanel createPassFailPanel() {
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
				passFailLabel.setFont(PLAIN_FONT);
			}
			passFailLabel.setToolTipText(Localizer.getString("Code_Reader_Setup_Pass_Fail_Tooltip"));
			
			passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
			passFailStatus_.setBackground(BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
				passFailStatus_.setFont(PLAIN_FONT);
				passFailStatus_.setPreferredSize(new Dimension(50, 18));
			}
			
			maxCodesWarningText_ = new JLabel(" ");
			maxCodesWarningText_.setBackground(BACKGROUND_COLOR);
			maxCodesWarningText_.setForeground(DISPLAY_VALUE_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
				maxCodesWarningText_.setFont(PLAIN_FONT);
			}
			
			JPanel passFailOuterPanel = new JPanel();
			passFailOuterPanel.setLayout(new BorderLayout());
			
			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new GridBagLayout());
			passFailPanel.setBorder(new EmptyBorder(3, 5, 3, 5));
			passFailPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			passFailPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			passFailPanel.add(maxCodesWarningText_, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 0, 0));
			
			passFailOuterPanel.add(passFailPanel, BorderLayout.WEST);
			passFailOuterPanel.setBorder(new EmptyBorder(0, -2, -3, 0));
			
			return passFailOuterPanel;
		}
		
		/**
		 * Creates the Current Code Statistics panel.
		 * 
		 * @return	current code statistics panel
		 */
		private JPanel createCodeStats() {
			JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Font borderFont = outterPanel.getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderFont = BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Code_Reader_Setup_Code_Stats_Section"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -3, -5, -2));
			outterPanel.setBorder(border);
			
			JLabel typeFoundLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Type_Found") + ":");
			typeFoundValue_ = new JLabel("");
			typeFoundValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Type_Found_Tooltip"));
			typeFoundValue_.setForeground(DISPLAY_VALUE_COLOR);
			JLabel outStringLabel = new JLabel(Localizer.getString("Code_Reader_Setup_Output_String") + ":");
			outputStringValue_ = new JTextField();
			outputStringValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Output_String_Tooltip"));
			outputStringValue_.setBackground(BACKGROUND_COLOR);
			outputStringValue_.setForeground(DISPLAY_VALUE_COLOR);
			outputStringValue_.setEditable(false);
			outputStringValue_.setHorizontalAlignment(JTextField.LEFT);
			outputStringValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
			JLabel stringLengthLabel = new JLabel(Localizer.getString("Code_Reader_Setup_String_Length") + ":");
			stringLengthValue_ = new JLabel("");
			stringLengthValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Num_Chars_Tooltip"));
			stringLengthValue_.setForeground(DISPLAY_VALUE_COLOR);
			modSizeLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_Module_Size") + ":");
			moduleSizeValue_ = new JLabel("");
			moduleSizeValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Module_Size_Tooltip"));
			moduleSizeValue_.setForeground(DISPLAY_VALUE_COLOR);
			symSizeLabel_ = new JLabel(Localizer.getString("Code_Reader_Setup_Symbol_Size") + ":");
			symSizeValue_ = new JLabel("");
			symSizeValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Symbol_Size_Tooltip"));
			symSizeValue_.setForeground(DISPLAY_VALUE_COLOR);
			
			if (!ToolSetupSupport.useSystemFont()) {
				typeFoundLabel.setFont(PLAIN_FONT);
				typeFoundValue_.setFont(PLAIN_FONT);
				typeFoundValue_.setPreferredSize(new Dimension(195, 16));
				outStringLabel.setFont(PLAIN_FONT);
				outputStringValue_.setFont(PLAIN_FONT);
				outputStringValue_.setPreferredSize(new Dimension(350, 16));
				stringLengthLabel.setFont(PLAIN_FONT);
				stringLengthValue_.setFont(PLAIN_FONT);
				stringLengthValue_.setPreferredSize(new Dimension(45, 16));
				modSizeLabel_.setFont(PLAIN_FONT);
				moduleSizeValue_.setFont(PLAIN_FONT);
				moduleSizeValue_.setPreferredSize(new Dimension(45, 16));
				symSizeLabel_.setFont(PLAIN_FONT);
				symSizeValue_.setFont(PLAIN_FONT);
				symSizeValue_.setPreferredSize(new Dimension(45, 16));
			}
			else {
				typeFoundValue_.setPreferredSize(new Dimension(300, 22));
				outputStringValue_.setPreferredSize(new Dimension(550, 22));
				stringLengthValue_.setPreferredSize(new Dimension(50, 22));
				moduleSizeValue_.setPreferredSize(new Dimension(60, 22));
				symSizeValue_.setPreferredSize(new Dimension(60, 22));
			}
			
			JPanel verificationPanel = createVerificationPanel();
			
			JPanel gridPanel = new JPanel();
			gridPanel.setLayout(new GridBagLayout());

			gridPanel.add(outStringLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			gridPanel.add(outputStringValue_, new GridBagConstraints(1, 0, 6, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			gridPanel.add(typeFoundLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			gridPanel.add(typeFoundValue_, new GridBagConstraints(1, 1, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			gridPanel.add(symSizeLabel_, new GridBagConstraints(5, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			gridPanel.add(symSizeValue_, new GridBagConstraints(6, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			gridPanel.add(stringLengthLabel, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			gridPanel.add(stringLengthValue_, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			gridPanel.add(modSizeLabel_, new GridBagConstraints(5, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			gridPanel.add(moduleSizeValue_, new GridBagConstraints(6, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
			
			gridPanel.add(verificationPanel, new GridBagConstraints(0, 3, 7, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			
			outterPanel.add(gridPanel);
			
			return outterPanel;
		}
		
		/**
		 * Create the grade and verification text areas.
		 * 
		 * @return	grade verification panel
		 */
		private JPanel createVerificationPanel() {
			JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			outerPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
			
			JLabel gradeLabel = new JLabel(Localizer.getString("Overall_Grade") + ":");
			overallGradeValue_ = new JLabel("");
			overallGradeValue_.setToolTipText(Localizer.getString("Code_Reader_Setup_Verification_Table_Tooltip"));
			overallGradeValue_.setForeground(DISPLAY_VALUE_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
				gradeLabel.setFont(PLAIN_FONT);
				overallGradeValue_.setFont(PLAIN_FONT);
			}
			
			JPanel gridPanel = new JPanel();
			gridPanel.setLayout(new GridBagLayout());
			
			gridPanel.add(gradeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 3, 0), 0, 0));
			gridPanel.add(overallGradeValue_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			
			outerPanel.add(gridPanel);
			
			return outerPanel;
		}
		
		/**
		 * Create the filters panel.
		 * 
		 * @return	filter panel
		 */
		private JPanel createFiltersPanel() {
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			
			enableAllButton_ = new JButton(Localizer.getString("Code_Reader_Setup_Enable_All"));
			enableAllButton_.setMargin(new Insets(3, 3, 3, 3));
			enableAllButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Enable_All_Tooltip"));
			// The filter buttons start disabled and nothing in this class enables them, so the
			// table stays read-only in the runtime view.
			enableAllButton_.setEnabled(false);
			
			disableAllButton_ = new JButton(Localizer.getString("Code_Reader_Setup_Disable_All"));
			disableAllButton_.setMargin(new Insets(3, 3, 3, 3));
			disableAllButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Disable_All_Tooltip"));
			disableAllButton_.setEnabled(false);
			
			addButton_ = new JButton(Localizer.getString("Add"));
			addButton_.setMargin(new Insets(3, 3, 3, 3));
			addButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Add_Tooltip"));
			addButton_.setEnabled(false);
			
			editButton_ = new JButton(Localizer.getString("Edit"));
			editButton_.setMargin(new Insets(3, 3, 3, 3));
			editButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Edit_Tooltip"));
			editButton_.setEnabled(false);
			
			deleteButton_ = new JButton(Localizer.getString("Delete"));
			deleteButton_.setMargin(new Insets(3, 3, 3, 3));
			deleteButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Delete_Tooltip"));
			deleteButton_.setEnabled(false);
			
			buttonPanel.add(enableAllButton_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 4, 0), 0, 0));
			buttonPanel.add(disableAllButton_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 4, 0), 0, 0));
			buttonPanel.add(addButton_, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 110, 4, 0), 0, 0));
			buttonPanel.add(editButton_, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 4, 0), 0, 0));
			buttonPanel.add(deleteButton_, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 4, 0), 0, 0));
			
			filterTableModel_ = new FilterTableModel();
			// The model and the table refer to each other, so the model is given the table right
			// after it is built.
			filterTable_ = new FilterTable(filterTableModel_);
			filterTableModel_.setTable(filterTable_);
			filterTableScrollPane_ = new JScrollPane(filterTable_);
			
			JPanel outerPanel = new JPanel(new BorderLayout());
			Font borderFont = outerPanel.getFont();
			if (!ToolSetupSupport.useSystemFont())
				borderFont = BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Code_Reader_Setup_Filters_Tab"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-3, 3, 3, 3));
			outerPanel.setBorder(border);
			if (!ToolSetupSupport.useSystemFont()) {
				// The fixed sizes are tuned for the plain font. With the system font a larger box
				// is used.
				outerPanel.setPreferredSize(new Dimension(300, 129));
				
				enableAllButton_.setFont(PLAIN_FONT);
				disableAllButton_.setFont(PLAIN_FONT);
				addButton_.setFont(PLAIN_FONT);
				editButton_.setFont(PLAIN_FONT);
				deleteButton_.setFont(PLAIN_FONT);
				
				enableAllButton_.setPreferredSize(new Dimension(59, 20));
				disableAllButton_.setPreferredSize(new Dimension(59, 20));
				addButton_.setPreferredSize(new Dimension(59, 20));
				editButton_.setPreferredSize(new Dimension(59, 20));
				deleteButton_.setPreferredSize(new Dimension(59, 20));
			}
			else {
				outerPanel.setPreferredSize(new Dimension(400, 229));
			}
			
			outerPanel.add(buttonPanel, BorderLayout.NORTH);
			outerPanel.add(filterTableScrollPane_, BorderLayout.CENTER);
			
			return outerPanel;
		}
		
		//Read/Update Data
		/**
		 * Update the code stats
		 * 
		 * @param index			index of the code to display, negative to clear the stats
		 * @param portValues	new port output values
		 */
		void readCurrentCodeStats(int index, Hashtable portValues) {
			if(index >= 0) {
				typeFoundValue_.setText(readStringCodeStats(index, portValues, "Code Type Found List"));
				outputStringValue_.setText(readStringCodeStats(index, portValues, "Output String List"));
				readIntegerCodeStats(index, portValues, "String Length List", stringLengthValue_);
				readIntegerCodeStats(index, portValues, "Modules Size (pixels) List", moduleSizeValue_);
				moduleSizeValue_.setVisible(!moduleSizeValue_.getText().equals("0"));
				modSizeLabel_.setVisible(!moduleSizeValue_.getText().equals("0"));
				symSizeValue_.setText(readStringCodeStats(index, portValues, "2D Code Size List"));
				symSizeValue_.setVisible(!symSizeValue_.getText().isEmpty());
				symSizeLabel_.setVisible(!symSizeValue_.getText().isEmpty());

			}
			else {
				typeFoundValue_.setText(" ");
				outputStringValue_.setText(" ");
				stringLengthValue_.setText(" ");
				// The module size pair keeps its previous visibility here; only the text is
				// blanked.
				moduleSizeValue_.setText(" ");
				symSizeValue_.setText(" ");
				symSizeValue_.setVisible(false);
				symSizeLabel_.setVisible(false);
			}
		}
		
		/**
		 * Get a string type value from a port.
		 * 
		 * @param codeIndex		index of the code ROI to get the updated code stats
		 * @param portValues	new port output values
		 * @param portname		name of port to update
		 * 
		 * @return	empty string ("") if failed, string from value if succeeded
		 */
		private String readStringCodeStats(int codeIndex, Hashtable portValues, String portname) {
			String statString = "";
			
			try {
				WTStringList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portname);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTStringList vtList = (VTStringList)port.getValue();
					wtList = (WTStringList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTStringList)portValues.get(runtimePanel_.fullToolName_ + portname);
				}
				
				if (wtList != null && wtList.length() > 0) {
					statString = wtList.getList()[codeIndex];
				}
			}
			catch (Exception e) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Error") + " " + portname);
			}
			
			return statString;
		}
		
		/**
		 * Gets the integer type value from a port.
		 * 
		 * @param codeIndex		index of the code ROI to get the updated code stats
		 * @param portValues	new port output values
		 * @param portname		name of port to update
		 * @param displayField	name of the field to display data in
		 */
		private void readIntegerCodeStats(int codeIndex, Hashtable portValues, String portname, JLabel displayField) {
			try {
				WTIntegerList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portname);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					wtList = (WTIntegerList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTIntegerList)portValues.get(runtimePanel_.fullToolName_ + portname);
				}
				
				if (wtList != null && wtList.length() > 0) {
					String value = new Integer(wtList.getList()[codeIndex]).toString();
					displayField.setText(value);
				}
			}
			catch (Exception e) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Error") + " " + portname);
			}
		}
	}
	
	/**
	 * Class that creates the list of filters as a table
	 */
	class FilterTable extends JTable implements MouseListener, MouseMotionListener {
		private EnableRowRenderer enableFilterRenderer_;
		
		/**
		 * Base column widths, in pixels, used with the plain font and as the floor when a column
		 * is resized.
		 */
		private int ENABLE_COL_MIN_WIDTH = 22;
		private int CODE_TYPE_COL_MIN_WIDTH = 73;
		private int MATCH_COL_MIN_WIDTH = 66;
		private int MIN_STRING_LEN_COL_MIN_WIDTH = 45;
		private int MAX_STRING_LEN_COL_MIN_WIDTH = 48;
		private int GRADE_COL_MIN_WIDTH = 39;
		private int MIN_COUNT_COL_MIN_WIDTH = 35;
		private int MAX_COUNT_COL_MIN_WIDTH = 38;
		private int ACTUAL_COUNT_COL_MIN_WIDTH = 35;
		
		/**
		 * Constructor
		 * @param model TableModel to use for the filter table
		 */
		public FilterTable(TableModel model) {
			super(model);
			
			// The lite remapping is repeated here because the table reads the shared column
			// fields. It yields the same values that the panel set.
			if(currDeviceLicenseLevel_ == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
				enableColNum_ = 0;
				codeTypeColNum_ = 1;
				matchColNum_ = 2;
				minStringLenColNum_ = 3;
				maxStringLenColNum_ = 4;
				gradeColNum_ = -1;
				minCountColNum_ = 5;
				maxCountColNum_ = 6;
				actualCountColNum_ = 7;
			}
			
			getTableHeader().setReorderingAllowed(false);
			if (!ToolSetupSupport.useSystemFont())
				getTableHeader().setFont(BaseRuntimePanel.PLAIN_FONT);
			
			setCellSelectionEnabled(false);
			setRowSelectionAllowed(false);
			setAutoResizeMode(AUTO_RESIZE_OFF);
			
			setRowHeight(CodeReaderSetup.TABLE_ROW_HEIGHT);
			
			addMouseListener(this);
			addMouseMotionListener(this);
			
			// Create column groups
			ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Code_Type_Col"));
			typeGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Code_Type_Col_Tooltip"));
			ColumnGroup matchGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Match_Col"));
			matchGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Col_Tooltip"));
			ColumnGroup stringMinLenGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Min_Length"));
			stringMinLenGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Min_Col_Tooltip"));
			ColumnGroup stringMaxLenGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Max_Length"));
			stringMaxLenGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Match_String_Max_Col_Tooltip"));
			ColumnGroup gradeGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Min_Grade_Col"));
			gradeGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Min_Grade_Col_Tooltip"));
			ColumnGroup minCountGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Min_Count_Col"));
			minCountGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Min_Count_Col_Tooltip"));
			ColumnGroup maxCountGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Max_Count_Col"));
			maxCountGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Max_Count_Col_Tooltip"));
			ColumnGroup actCountGroup = new ColumnGroup(Localizer.getString("Code_Reader_Setup_Actual_Count_Col"));
			actCountGroup.setToolTipText(Localizer.getString("Code_Reader_Setup_Actual_Count_Col_Tooltip"));

			// Create GroupableTableHeader with column groups
			GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
			// A header action with no command and an ID equal to a column index auto-fits that
			// column. A click on the enable column resizes the code type column, because both sit
			// in one group. On lite, gradeColNum_ is -1, which matches no ID.
			header.addActionEventListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (e.getActionCommand() == null) {
							if(e.getID() == enableColNum_ || e.getID() == codeTypeColNum_) {
								resizeColumn(codeTypeColNum_, CODE_TYPE_COL_MIN_WIDTH);
							}
							else if(e.getID() == matchColNum_) {
								resizeColumn(matchColNum_, MATCH_COL_MIN_WIDTH);
							}
							else if(e.getID() == minStringLenColNum_) {
								resizeColumn(minStringLenColNum_, MIN_STRING_LEN_COL_MIN_WIDTH);
							}
							else if(e.getID() == maxStringLenColNum_) {
								resizeColumn(maxStringLenColNum_, MAX_STRING_LEN_COL_MIN_WIDTH);
							}
							else if(e.getID() == gradeColNum_) {
								resizeColumn(gradeColNum_, GRADE_COL_MIN_WIDTH);
							}
							else if(e.getID() == minCountColNum_) {
								resizeColumn(minCountColNum_, MIN_COUNT_COL_MIN_WIDTH);
							}
							else if(e.getID() == maxCountColNum_) {
								resizeColumn(maxCountColNum_, MAX_COUNT_COL_MIN_WIDTH);
							}
							else if(e.getID() == actualCountColNum_) {
								resizeColumn(actualCountColNum_, ACTUAL_COUNT_COL_MIN_WIDTH);
							}
						}
					}
				}
			);
			
			enableFilterRenderer_ = new EnableRowRenderer();
			
			// Added columns to respective column groups
			TableColumnModel tcm = getColumnModel();
			// Each column is looked up by the remapped index. On lite the model reports 8 columns,
			// so looking up the grade column would go out of range; that is why it is guarded
			// below.
			TableColumn column = tcm.getColumn(enableColNum_);
			column.setCellRenderer(enableFilterRenderer_);
			column.setPreferredWidth(ENABLE_COL_MIN_WIDTH);
			column.setHeaderRenderer(typeGroup.getHeaderRenderer());
			column.setResizable(false);
			// The header value is nulled so that only the group renderer draws the title.
			column.setHeaderValue(null);
			
			column = tcm.getColumn(codeTypeColNum_);
			column.setCellRenderer(new TextCellRenderer());
			if (!ToolSetupSupport.useSystemFont())
			{
				if(currDeviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
					column.setPreferredWidth(CODE_TYPE_COL_MIN_WIDTH);
				else
					column.setPreferredWidth(CODE_TYPE_COL_MIN_WIDTH + GRADE_COL_MIN_WIDTH);
			}
			((DefaultTableCellRenderer)typeGroup.getHeaderRenderer()).setHorizontalAlignment(JLabel.CENTER);
			column.setHeaderRenderer(typeGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			
			column = tcm.getColumn(matchColNum_);
			column.setCellRenderer(new TextCellRenderer());
			if (!ToolSetupSupport.useSystemFont())
				column.setPreferredWidth(MATCH_COL_MIN_WIDTH);
			((DefaultTableCellRenderer)matchGroup.getHeaderRenderer()).setHorizontalAlignment(JLabel.CENTER);
			column.setHeaderRenderer(matchGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			
			column = tcm.getColumn(minStringLenColNum_);
			column.setCellRenderer(new TextCellRenderer());
			if (!ToolSetupSupport.useSystemFont())
				column.setPreferredWidth(MIN_STRING_LEN_COL_MIN_WIDTH);
			((DefaultTableCellRenderer)stringMinLenGroup.getHeaderRenderer()).setHorizontalAlignment(JLabel.CENTER);
			column.setHeaderRenderer(stringMinLenGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			
			column = tcm.getColumn(maxStringLenColNum_);
			column.setCellRenderer(new TextCellRenderer());
			if (!ToolSetupSupport.useSystemFont())
				column.setPreferredWidth(MAX_STRING_LEN_COL_MIN_WIDTH);
			((DefaultTableCellRenderer)stringMaxLenGroup.getHeaderRenderer()).setHorizontalAlignment(JLabel.CENTER);
			column.setHeaderRenderer(stringMaxLenGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			
			if(currDeviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
				column = tcm.getColumn(gradeColNum_);
				column.setCellRenderer(new TextCellRenderer());
				if (!ToolSetupSupport.useSystemFont())
					column.setPreferredWidth(GRADE_COL_MIN_WIDTH);
				((DefaultTableCellRenderer)gradeGroup.getHeaderRenderer()).setHorizontalAlignment(JLabel.CENTER);
				column.setHeaderRenderer(gradeGroup.getHeaderRenderer());
				column.setHeaderValue(null);
			}
			
			column = tcm.getColumn(minCountColNum_);
			column.setCellRenderer(new TextCellRenderer());
			if (!ToolSetupSupport.useSystemFont())
				column.setPreferredWidth(MIN_COUNT_COL_MIN_WIDTH);
			((DefaultTableCellRenderer)minCountGroup.getHeaderRenderer()).setHorizontalAlignment(JLabel.CENTER);
			column.setHeaderRenderer(minCountGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			
			column = tcm.getColumn(maxCountColNum_);
			column.setCellRenderer(new TextCellRenderer());
			if (!ToolSetupSupport.useSystemFont())
				column.setPreferredWidth(MAX_COUNT_COL_MIN_WIDTH);
			((DefaultTableCellRenderer)maxCountGroup.getHeaderRenderer()).setHorizontalAlignment(JLabel.CENTER);
			column.setHeaderRenderer(maxCountGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			
			column = tcm.getColumn(actualCountColNum_);
			column.setCellRenderer(new TextCellRenderer());
			if (!ToolSetupSupport.useSystemFont())
				column.setPreferredWidth(ACTUAL_COUNT_COL_MIN_WIDTH);
			column.setHeaderRenderer(actCountGroup.getHeaderRenderer());
			column.setHeaderValue(null);
			
			typeGroup.add(tcm.getColumn(enableColNum_));
			typeGroup.add(tcm.getColumn(codeTypeColNum_));
			matchGroup.add(tcm.getColumn(matchColNum_));
			stringMinLenGroup.add(tcm.getColumn(minStringLenColNum_));
			stringMaxLenGroup.add(tcm.getColumn(maxStringLenColNum_));
			if(currDeviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
				gradeGroup.add(tcm.getColumn(gradeColNum_));
			}
			minCountGroup.add(tcm.getColumn(minCountColNum_));
			maxCountGroup.add(tcm.getColumn(maxCountColNum_));
			actCountGroup.add(tcm.getColumn(actualCountColNum_));

			// Add column groups to the table header
			header.addColumnGroup(typeGroup);
			header.addColumnGroup(matchGroup);
			header.addColumnGroup(stringMinLenGroup);
			header.addColumnGroup(stringMaxLenGroup);
			if(currDeviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
				header.addColumnGroup(gradeGroup);
			header.addColumnGroup(minCountGroup);
			header.addColumnGroup(maxCountGroup);
			header.addColumnGroup(actCountGroup);
			
			header.revalidate();
		}
		
		/**
		 * Resizes the specified column with the specified (minimum) width, expanding as necessary
		 * to display the text for all cells in the column
		 * @param col			Column to resize
		 * @param minWidth		possible min width of the column
		 */
		private void resizeColumn(int col, int minWidth) {
			TableColumn column = getColumnModel().getColumn(col);
			column.setPreferredWidth(minWidth);
			
			FontMetrics fm = getFontMetrics(getTableHeader().getFont());
			int currColWidth = minWidth;
			int size = getRowCount();
			for(int i = 0; i < size; i++) {
				FilterItem item = ((FilterTableModel)getModel()).getFilter(i);
				
				String value = item.getDisplayString(col);
				int valueWidth = 10;
				if(value != null) {
					valueWidth += fm.stringWidth(value);
				}
				if(valueWidth > currColWidth) {
					column.setPreferredWidth(valueWidth);
					currColWidth = valueWidth;
				}
			}
			
			// force the table to redraw with new column widths
			repaint();
		}
		
		/**
		 * Returns new GroupableTableHeader.
		 */
	
		protected JTableHeader createDefaultTableHeader() {
			// Installs the grouped header. The constructor casts getTableHeader() to this type,
			// which relies on this override.
			return new GroupableTableHeader(columnModel);
		}
		
		public void mousePressed(MouseEvent e) {
		}
		
		public void mouseClicked(MouseEvent e) {
		}
		
		public void mouseReleased(MouseEvent e) {
		}
		
		public void mouseEntered(MouseEvent e) {
		}
		
		public void mouseExited(MouseEvent e) {
		}
		
		/**
		 * Hovering starts an editor only when the cell has one, and only outside the 3D look and
		 * feel.
		 */
		public void mouseMoved(MouseEvent e) {
			if(!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				Point hit = e.getPoint();
				int hitColumn = columnAtPoint(hit);
				int hitRow = rowAtPoint(hit);
				TableCellEditor cellEd = getCellEditor(hitRow, hitColumn);
				if (cellEd != null) {
					editCellAt(hitRow, hitColumn, e);
				}
			}
		}
		
		public void mouseDragged(MouseEvent e) {
		}
	}
	
	/**
	 * Class that sets up how to display the filter table in the panel and also holds the filter items list.
	 */
	class FilterTableModel extends AbstractTableModel {
		private FilterTable table_;
		private ArrayList<FilterItem> filters_;
		
		/**
		 * Constructor
		 */
		public FilterTableModel() {
			filters_ = new ArrayList<FilterItem>();
		}
		
		/**
		 * Updates the list of filters
		 * 
		 * @param portValues	new port input values
		 */
		public void refresh(Hashtable portValues) {
			filters_.clear();
			
			boolean[] enableList = getEnablePort(portValues);
			String[] typeList = getCodeTypePort(portValues);
			String[] matchList = getMatchCodePort(portValues);
			int[] minLenList = getMinStringLengthPort(portValues);
			int[] maxLenList = getMaxStringLengthPort(portValues);
			int[] gradeList = getMinOverallGradePort(portValues);
			int[] minCountList = getMinNumCodesPort(portValues);
			int[] maxCountList = getMaxNumCodesPort(portValues);
			
			int listSize = 0;
			if(enableList != null)
				listSize = enableList.length;
			
			// Rows are built only when all eight lists were read and their lengths all equal the
			// enable list length. A missing list leaves the table empty; a length mismatch leaves
			// it empty and reports an error. The grade list is required even on lite.
			if(enableList != null && typeList != null && matchList != null && minLenList != null && maxLenList != null && gradeList != null && minCountList != null && maxCountList != null) {
				if(typeList.length == listSize && matchList.length == listSize && minLenList.length == listSize && maxLenList.length == listSize && gradeList.length == listSize && minCountList.length == listSize && maxCountList.length == listSize) {
					for(int i = 0; i < enableList.length; i++) {
						FilterItem item = new FilterItem(enableList[i], typeList[i], matchList[i], minLenList[i], maxLenList[i], gradeList[i], minCountList[i], maxCountList[i]);
						addFilter(i, item);
					}
				}
				else {
					runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_List_Length_Error"));
				}
			}
		}
		
		/**
		 * Set the FilterTable for this model
		 * 
		 * @param table the table to use
		 */
		public void setTable(FilterTable table) {
			table_ = table;
		}
		
		/**
		 * Get the FilterTable for this model
		 * 
		 * @return FilterTable use for this model
		 */
		public FilterTable getTable() {
			return table_;
		}
		
		/**
		 * Get the FilterItem in the filter list at the specified row
		 * 
		 * @param row index for the filter in the list
		 */
		public FilterItem getFilter(int row) {
			return filters_.get(row);
		}
		
		/**
		 * Get the value at the specified row and column.
		 * 
		 * @param row	index of the row to get the value
		 * @param col	index of the column to get the value
		 * 
		 * @return	Object value at the coordinates
		 */
		public Object getValueAt(int row, int col) {
			// Columns are rendered by TextCellRenderer and EnableRowRenderer, which read the
			// FilterItem directly. The values here follow a fixed numbering that does not track
			// the remapped column fields.
			Object value = null;
			
			switch(col) {
				case 0:
					value = filters_.get(row).enabled_;
					break;
				case 1:
					value = filters_.get(row).codeType_;
					break;
				case 2:
					value = filters_.get(row).matchString_;
					break;
				case 3:
					if(currDeviceLicenseLevel_ != ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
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
		 * Checks if the cell is editable.
		 * 
		 * @param row		index of row
		 * @param col		index of column
		 * 
		 * @return			true if the cell is editable, false if not
		 */
		public boolean isCellEditable(int row, int col) {
			boolean editable = false;
			return editable;
		}
		
		/**
		 * Returns the number of rows in the model. A
		 * <code>JTable</code> uses this method to determine how many rows it
		 * should create and display.  This method should be quick, as it
		 * is called frequently during rendering.
		 *
		 * @return the number of rows in the model
		 * @see #getColumnCount
		 */
		public int getRowCount() {
			return filters_.size();
		}

		/**
		 * Returns the number of columns in the model. A
		 * <code>JTable</code> uses this method to determine how many columns it
		 * should create and display by default.
		 *
		 * @return the number of columns in the model
		 * @see #getRowCount
		 */
		public int getColumnCount() {
			// On lite there are 8 columns, without grade; otherwise 9. This has to agree with the
			// column fields that are remapped for lite.
			if(currDeviceLicenseLevel_ == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
				return 8;
			else
				return 9;
		}
		
		/**
		 * Remove a filter at the specified index
		 * 
		 * @param index of the filter to remove
		 */
		public void removeFilter(int index) {
			filters_.remove(index);
		}
		
		/**
		 * Add a filter at the specified index
		 * 
		 * @param index	index of the new filter
		 * @param item	new filter item object
		 */
		public void addFilter(int index, FilterItem item) {
			filters_.add(index, item);
		}
		
		/**
		 * Set whether the filter is enabled or disabled.
		 * 
		 * @param index		index of the filter item
		 * @param enable	true if it should be enabled, false if it should be disabled
		 */
		public void setEnable(int index, boolean enable) {
			filters_.get(index).enabled_ = enable;
		}
		
		/**
		 * Set the code type
		 * 
		 * @param index	index of the filter item
		 * @param type	code type string
		 */
		public void setCodeType(int index, String type) {
			filters_.get(index).codeType_ = type;
		}
		
		/**
		 * Set the code pattern to match
		 * 
		 * @param index		index of the filter item
		 * @param match		pattern string
		 */
		public void setMatchCode(int index, String match) {
			filters_.get(index).matchString_ = match;
		}
		
		/**
		 * Set the minimum string length to check for
		 * 
		 * @param index		index of the filter item
		 * @param min		minimum length as integer
		 */
		public void setMinStringLength(int index, int min) {
			filters_.get(index).minStringLength_ = min;
		}
		
		/**
		 * Set the maximum string length to search for
		 * 
		 * @param index		index of the filter item
		 * @param max		max length as integer
		 */
		public void setMaxStringLength(int index, int max) {
			filters_.get(index).maxStringLength_ = max;
		}
		
		/**
		 * Set the minimum grade to search for
		 * 
		 * @param index		index of the filter item
		 * @param min		grade as integer
		 */
		public void setMinOverallGrade(int index, int min) {
			filters_.get(index).minGrade_ = min;
		}
		
		/**
		 * Set the minimum number of codes to have in total
		 * 
		 * @param index		index of the filter item
		 * @param min		minimum number as int
		 */
		public void setMinNumCodes(int index, int min) {
			filters_.get(index).minCount_ = min;
		}
		
		/**
		 * Set the maximum number of codes to have in total
		 * 
		 * @param index		index of the filter item
		 * @param max		maximum number as int
		 */
		public void setMaxNumCodes(int index, int max) {
			filters_.get(index).maxCount_ = max;
		}
		
		/**
		 * Update internal enable port data from port values
		 * 
		 * @param portValues	new port input values
		 * 
		 * @return				array of enable values if successful, null if failed
		 */
		private boolean[] getEnablePort(Hashtable portValues) {
			// On failure, it reports a read error naming the port and returns null, which makes
			// refresh leave the table empty.
			boolean success = false;
			boolean[] list = null;
			
			try {
				String portName = "Pass Fail Enable List";
				WTBooleanList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTBooleanList vtList = (VTBooleanList)port.getValue();
					wtList = (WTBooleanList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTBooleanList)portValues.get(runtimePanel_.fullToolName_ + portName);
				}
				
				if (wtList != null) {
					list = wtList.getList();
					success = true;
				}
			}
			catch (Exception e) {
				success = false;
			}
			
			if (!success) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Enable List");
				list = null;
			}
				
			return list;
		}
		
		/**
		 * Update internal code type port data from port values
		 * 
		 * @param portValues	new port input values
		 * 
		 * @return				array of code types values if successful, null if failed
		 */
		private String[] getCodeTypePort(Hashtable portValues) {
			boolean success = false;
			String[] list = null;
			
			try {
				String portName = "Pass Fail Code Type List";
				WTStringList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTStringList vtList = (VTStringList)port.getValue();
					wtList = (WTStringList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTStringList)portValues.get(runtimePanel_.fullToolName_ + portName);
				}
				
				if (wtList != null) {
					list = wtList.getList();
					success = true;
				}
			}
			catch (Exception e) {
				success = false;
			}
			
			if (!success) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Code Type List");
				list = null;
			}
				
			return list;
		}
		
		/**
		 * Update internal match code port data from port values
		 * 
		 * @param portValues	new port input values
		 * 
		 * @return				array of match strings if successful, null if failed
		 */
		private String[] getMatchCodePort(Hashtable portValues) {
			boolean success = false;
			String[] list = null;
			
			try {
				String portName = "Pass Fail Match Code List";
				WTStringList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTStringList vtList = (VTStringList)port.getValue();
					wtList = (WTStringList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTStringList)portValues.get(runtimePanel_.fullToolName_ + portName);
				}
				
				if (wtList != null) {
					list = wtList.getList();
					success = true;
				}
			}
			catch (Exception e) {
				success = false;
			}
			
			if (!success) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Match Code List");
				list = null;
			}
				
			return list;
		}
		
		/**
		 * Update internal minimum string length port data from port values
		 * 
		 * @param portValues	new port input values
		 * 
		 * @return				array of integers if successful, null if failed
		 */
		private int[] getMinStringLengthPort(Hashtable portValues) {
			// Unlike the boolean and string readers, this starts with success set to true. A list
			// that is missing without an exception therefore returns null without reporting an
			// error.
			boolean success = true;
			int[] list = null;
			
			try {
				String portName = "Pass Fail Min String Length List";
				WTIntegerList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					wtList = (WTIntegerList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTIntegerList)portValues.get(runtimePanel_.fullToolName_ + portName);
				}
				
				if (wtList != null) {
					list = wtList.getList();
					success = true;
				}
			}
			catch (Exception e) {
				success = false;
			}
			
			if (!success) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Min String Length List");
				list = null;
			}
			
			return list;
		}
		
		/**
		 * Update internal maximum string length port data from port values
		 * 
		 * @param portValues	new port input values
		 * 
		 * @return				array of integers if successful, null if failed
		 */
		private int[] getMaxStringLengthPort(Hashtable portValues) {
			boolean success = true;
			int[] list = null;
			
			try {
				String portName = "Pass Fail Max String Length List";
				WTIntegerList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					wtList = (WTIntegerList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTIntegerList)portValues.get(runtimePanel_.fullToolName_ + portName);
				}
				
				if (wtList != null) {
					list = wtList.getList();
					success = true;
				}
			}
			catch (Exception e) {
				success = false;
			}
			
			if (!success) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Max String Length List");
				list = null;
			}
				
			return list;
		}
		
		/**
		 * Update internal minimum overall grade port data from port values
		 * 
		 * @param portValues	new port input values
		 * 
		 * @return				array of integers if successful, null if failed
		 */
		private int[] getMinOverallGradePort(Hashtable portValues) {
			boolean success = true;
			int[] list = null;
			
			try {
				String portName = "Pass Fail Min Overall Grade List";
				WTIntegerList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					wtList = (WTIntegerList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTIntegerList)portValues.get(runtimePanel_.fullToolName_ + portName);
				}
				
				if (wtList != null) {
					list = wtList.getList();
					success = true;
				}
			}
			catch (Exception e) {
				success = false;
			}
			
			if (!success) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Min Overall Grade List");
				list = null;
			}
				
			return list;
		}
		
		/**
		 * Update internal minimum number of codes port data from port values
		 * 
		 * @param portValues	new port input values
		 * 
		 * @return				array of integers if successful, null if failed
		 */
		private int[] getMinNumCodesPort(Hashtable portValues) {
			boolean success = true;
			int[] list = null;
			
			try {
				String portName = "Pass Fail Min Number of Codes List";
				WTIntegerList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					wtList = (WTIntegerList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTIntegerList)portValues.get(runtimePanel_.fullToolName_ + portName);
				}
				
				if (wtList != null) {
					list = wtList.getList();
					success = true;
				}
			}
			catch (Exception e) {
				success = false;
			}
			
			if (!success) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Min Number of Codes List");
				list = null;
			}
				
			return list;
		}
		
		/**
		 * Update internal maximum number of codes port data from port values
		 * 
		 * @param portValues	new port input values
		 * 
		 * @return				array of integers if successful, null if failed
		 */
		private int[] getMaxNumCodesPort(Hashtable portValues) {
			boolean success = true;
			int[] list = null;
			
			try {
				String portName = "Pass Fail Max Number of Codes List";
				WTIntegerList wtList = null;
				Port1 port = null;
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					port = (Port1)propRef.getProperty();
				}
				
				if (portValues == null && port != null) {
					VTIntegerList vtList = (VTIntegerList)port.getValue();
					wtList = (WTIntegerList)vtList.getAsWTBase();
				}
				else if (portValues != null) {
					wtList = (WTIntegerList)portValues.get(runtimePanel_.fullToolName_ + portName);
				}
				
				if (wtList != null) {
					list = wtList.getList();
					success = true;
				}
			}
			catch (Exception e) {
				success = false;
			}
			
			if (!success) {
				runtimePanel_.displayErrorMessage(Localizer.getString("Code_Reader_Setup_Port_Read_Error") + " Pass Fail Max Number of Codes List");
				list = null;
			}
				
			return list;
		}
	}
	
	/**
	 * Class that renders the enable checkbox for the enable column of the filter table
	 */
	class EnableRowRenderer extends DefaultTableCellRenderer {
		private JPanel checkPanel_;
		private FilterTable filterTable_;
		
		/**
		 * Constructor
		 */
		public EnableRowRenderer() {
			checkPanel_ = new JPanel();
			checkPanel_.setBackground(CodeReaderSetup.TABLE_BACKGROUND_COLOR);
			checkPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
			((FlowLayout)checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
		}

		/**
		 * Returns the component used for drawing the cell.  This method is
		 * used to configure the renderer appropriately before drawing.
		 * 
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 * @param		table the <code>JTable</code> that is asking the
		 *			renderer to draw; can be <code>null</code>
		 * @param		value the value of the cell to be rendered.  It is
		 			up to the specific renderer to interpret
		 			and draw the value.  For example, if
		 			<code>value</code>
		 			is the string "true", it could be rendered as a
		 			string or it could be rendered as a check
		 			box that is checked.  <code>null</code> is a
		 			valid value
		 * @param		isSelected true if the cell is to be rendered with the
		 *			selection highlighted; otherwise false
		 * @param		hasFocus  if true, render cell appropriately.  For
		 *			example, put a special border on the cell, if
		 *			the cell can be edited, render in the color used
		 *			to indicate editing
		 * @param		row   the row index of the cell being drawn.  When
		 *			drawing the header, the value of
		 *			<code>row</code> is -1
		 * @param		column the column index of the cell being drawn
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
			JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// The view column is converted to a model index before it is compared against 0.
			column = table.convertColumnIndexToModel(column);
			
			if (table instanceof FilterTable) {
				filterTable_ = (FilterTable)table;
				FilterTableModel model = (FilterTableModel)filterTable_.getModel();
				if (model.getRowCount() > 0 && model.getRowCount() > row) {
					FilterItem item = model.getFilter(row);
					comp.setForeground(java.awt.Color.black);
					
					if(column == 0) {
						checkPanel_.removeAll();
						// A fresh check box is made on every paint, and the shared panel is
						// cleared first so that only one box is ever present.
						JCheckBox checkBox = new JCheckBox("");
						checkBox.setHorizontalAlignment(JLabel.CENTER);
						checkBox.setOpaque(false);
						checkBox.setSelected(item.isEnabled());
						checkBox.setEnabled(false);
						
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
	 * Class that stores a filter item
	 */
	class FilterItem {
		boolean enabled_;
		String codeType_;
		String matchString_;
		int minStringLength_;
		int maxStringLength_;
		int minGrade_;
		int minCount_;
		int maxCount_;
		int actualCount_;
		
		/**
		 * Constructor for a filter item with specified parameters
		 * 
		 * @param enabled			if the filter is enabled
		 * @param codeType			type of code
		 * @param match			characters in code to check for
		 * @param minLength		minimum string length
		 * @param maxLength		maximum string length
		 * @param minGrade		minimum overall grade
		 * @param minCount			minimum code count
		 * @param maxCount			maximum code count
		 */
		public FilterItem(boolean enabled, String codeType, String match, int minLength, int maxLength, int minGrade, int minCount, int maxCount) {
			enabled_ = enabled;
			codeType_ = codeType;
			matchString_ = match;
			minStringLength_ = minLength;
			maxStringLength_ = maxLength;
			minGrade_ = minGrade;
			minCount_ = minCount;
			maxCount_ = maxCount;
		}
		
		/**
		 * Set whether the filter item is enabled 
		 * 
		 * @param enabled	whether the filter is enabled
		 */
		public void setEnabled(boolean enabled) {
			enabled_ = enabled;
		}
		
		/**
		 * Check if the filter item is enabled
		 * 
		 * @return True if the filter item is enabled
		 */
		public boolean isEnabled() {
			return enabled_;
		}
		
		/**
		 * Get the code type for this filter item
		 * 
		 * @return code type string
		 */
		public String getCodeType() {
			return codeType_;
		}
		
		/**
		 * Set code type
		 * 
		 * @param type of code to set for this filter
		 */
		public void setCodeType(String type) {
			codeType_ = type;
		}
		
		/**
		 * Get the match string for this filter
		 * 
		 * @return match string
		 */
		public String getMatchString() {
			return matchString_;
		}
		
		/**
		 * Set the match string
		 * 
		 * @param match match string for this filter
		 */
		public void setMatchString(String match) {
			matchString_ = match;
		}
		
		/**
		 * Get the minimum string length
		 * 
		 * @return minimum string length
		 */
		public int getMinStringLength() {
			return minStringLength_;
		}
		
		/**
		 * Set the minimum string length to search for
		 * 
		 * @param length minimum length
		 */
		public void setMinStringLength(int length) {
			minStringLength_ = length;
		}
		
		/**
		 * Get the maximum string length
		 * 
		 * @return maximum string length
		 */
		public int getMaxStringLength() {
			return maxStringLength_;
		}
		
		/**
		 * Set the maximum string length to search for
		 * 
		 * @param length maximum length
		 */
		public void setMaxStringLength(int length) {
			maxStringLength_ = length;
		}
		
		/**
		 * Get minimum overall grade to search for
		 * 
		 * @return grade to search for
		 */
		public int getMinGrade() {
			return minGrade_;
		}
		
		/**
		 * Set the minimum overall grade to search for
		 * 
		 * @param grade
		 */
		public void setMinGrade(int grade) {
			minGrade_ = grade;
		}
		
		/**
		 * Get minimum overall grade to search for as a string
		 * 
		 * @return minimum grade
		 */
		public String getMinGradeString() {
			// Grades 1 to 4 map to D, C, B and A. Any other value, including 0, means "Any".
			String grade = "Any";
			switch(minGrade_) {
				case 1: grade = "D"; break;
				case 2: grade = "C"; break;
				case 3: grade = "B"; break;
				case 4: grade = "A"; break;
				default: grade = "Any";
			}
			return grade;
		}
		
		/**
		 * Get the minimum count to search for
		 * 
		 * @return minimum count
		 */
		public int getMinCount() {
			return minCount_;
		}
		
		/**
		 * Set the minimum count to search for
		 * 
		 * @param count
		 */
		public void setMinCount(int count) {
			minCount_ = count;
		}
		
		/**
		 * Get the maximum count to search for
		 * 
		 * @return max count
		 */
		public int getMaxCount() {
			return maxCount_;
		}
		
		/**
		 * Set the maximum count
		 * 
		 * @param count
		 */
		public void setMaxCount(int count) {
			maxCount_ = count;
		}
		
		/**
		 * Get the actual count of codes found
		 * 
		 * @return actual count
		 */
		public int getActualCount() {
			return actualCount_;
		}
		
		/**
		 * Set the actual count of codes found
		 * 
		 * @param count
		 */
		public void setActualCount(int count) {
			actualCount_ = count;
		}
		
		/**
		 * Returns the filter data as a string. 
		 * 
		 * @param col	column of data to return
		 * @return		String value of the filter
		 */
		public String getDisplayString(int col) {
			String displayString = "";
			if(col == codeTypeColNum_)
				displayString = codeType_;
			else if(col == matchColNum_)
				displayString = matchString_;
			else if(col == minStringLenColNum_)
				displayString = new Integer(minStringLength_).toString();
			else if(col == maxStringLenColNum_)
				displayString = new Integer(maxStringLength_).toString();
			else if(col == gradeColNum_)
				displayString = getMinGradeString();
			else if(col == minCountColNum_)
				displayString = new Integer(minCount_).toString();
			else if(col == maxCountColNum_)
				displayString = new Integer(maxCount_).toString();
			else if(col == actualCountColNum_)
				displayString = new Integer(actualCount_).toString();
			
			return displayString;
		}
		
		/**
		 * Checks if the enable flag input port is patched. 
		 * 
		 * @return	True if the enable flag port is linked, false if it is not.
		 */
		public boolean isEnableListPortLinked() {
			int indexOfPort = toolInstance_.indexOfProperty("Pass Fail Enable List");
			Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
			
			return port.isPatched();
		}
		
		/**
		 * Checks if any of the filter input ports are patched.
		 * 
		 * @return	True if a filter port is linked, false if none are linked.
		 */
		public boolean isPassFailListPortsLinked() {
			boolean isPatched = false;
			int indexOfPort = toolInstance_.indexOfProperty("Pass Fail Code Type List");
			Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
			isPatched = port.isPatched();
			
			if(!isPatched) {
				indexOfPort = toolInstance_.indexOfProperty("Pass Fail Match Code List");
				port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
				isPatched = port.isPatched();
			}
			
			if(!isPatched) {
				indexOfPort = toolInstance_.indexOfProperty("Pass Fail Min String Length List");
				port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
				isPatched = port.isPatched();
			}
			
			if(!isPatched) {
				indexOfPort = toolInstance_.indexOfProperty("Pass Fail Max String Length List");
				port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
				isPatched = port.isPatched();
			}
			
			if(!isPatched) {
				indexOfPort = toolInstance_.indexOfProperty("Pass Fail Min Overall Grade List");
				port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
				isPatched = port.isPatched();
			}
			
			if(!isPatched) {
				indexOfPort = toolInstance_.indexOfProperty("Pass Fail Min Number of Codes List");
				port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
				isPatched = port.isPatched();
			}
			
			if(!isPatched) {
				indexOfPort = toolInstance_.indexOfProperty("Pass Fail Max Number of Codes List");
				port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
				isPatched = port.isPatched();
			}
			
			return isPatched;
		}
	}

	/**
	 * Cell renderer for the text columns of the filter table.
	 */
	class TextCellRenderer extends JPanel implements TableCellRenderer {
		private JLabel label_;
		
		/**
		 * Constructor for the cell renderer
		 */
		public TextCellRenderer() {
			setLayout(new BorderLayout());
			label_ = new JLabel();
			label_.setHorizontalAlignment(JLabel.LEFT);
			label_.setOpaque(true);
		}
		
		/**
		 * Constructor for the cell renderer with specified table. Use the FilterTable for the table.
		 * 
		 * @param table	table to render for
		 */
		public TextCellRenderer(FilterTable table) {
			this();
		}
		
		/**
		 * Set which table to render for
		 * 
		 * @param table
		 */
		public void setTable(FilterTable table) {
			
		}

		/**
		 * Returns the component used for drawing the cell.  This method is
		 * used to configure the renderer appropriately before drawing.
		 * <p>
		 * The <code>TableCellRenderer</code> is also responsible for rendering the
		 * the cell representing the table's current editing value. The method
		 * <code>getTableCellRendererComponent</code> renders the editor component instead
		 * of the cell representing the <code>JTable</code> editing value. The method
		 * <code>JTable.isCellEditing</code> indicates if the cell is being edited or
		 * not.
		 * <p>
		 * 
		 * @param	table  the <code>JTable</code> that is asking the
		 *			renderer to draw; can be <code>null</code>
		 * @param	value  the value of the cell to be rendered.  It is
		 			up to the specific renderer to interpret
		 			and draw the value.  For example, if
		 			<code>value</code>
		 			is the string "true", it could be rendered as a
		 			string or it could be rendered as a check
		 			box that is checked.  <code>null</code> is a
		 			valid value
		 * @param	isSelected  true if the cell is to be rendered with the
		 *			selection highlighted; otherwise false
		 * @param	hasFocus  if true, render cell appropriately.  For
		 *			example, put a special border on the cell, if
		 *			the cell can be edited, render in the color used
		 *			to indicate editing
		 * @param	row   the row index of the cell being drawn.  When
		 *			drawing the header, the value of
		 *			<code>row</code> is -1
		 * @param	column  the column index of the cell being drawn
		 * @return	the component used for drawing the cell. Returns
		 *			a <code>Component</code>.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			FilterTableModel model = (FilterTableModel)table.getModel();
			FilterItem filter = model.getFilter(row);
			removeAll();
			
			// Only the last border and alignment set here take effect: 2 pixels of padding on each
			// side, right-aligned.
			label_.setBorder(new EmptyBorder(0, 3, 0, 0));
			label_.setHorizontalAlignment(JLabel.RIGHT);
			label_.setBorder(new EmptyBorder(0, 2, 0, 2));
			
			if (isSelected) {
				label_.setBackground(CodeReaderSetup.TABLE_SEL_BACKGROUND_COLOR);
				label_.setForeground(CodeReaderSetup.TABLE_SEL_FOREGROUND_COLOR);
				setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(CodeReaderSetup.TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			}
			else {
				setBorder(new EmptyBorder(0, 0, 0, 0));
				label_.setBackground(CodeReaderSetup.TABLE_BACKGROUND_COLOR);
				label_.setForeground(CodeReaderSetup.TABLE_FOREGROUND_COLOR);
			}
			
			if(column == enableColNum_) {
				add(label_, BorderLayout.CENTER);
				label_.setText(" ");
			}
			else if(column == codeTypeColNum_) {
				add(label_, BorderLayout.CENTER);
				label_.setText(filter.getCodeType());
			}
			else if(column == matchColNum_) {
				add(label_, BorderLayout.CENTER);
				label_.setText(filter.getMatchString());
			}
			else if(column == minStringLenColNum_) {
				add(label_, BorderLayout.CENTER);
				label_.setText(new Integer(filter.getMinStringLength()).toString());
			}
			else if(column == maxStringLenColNum_) {
				add(label_, BorderLayout.CENTER);
				label_.setText(new Integer(filter.getMaxStringLength()).toString());
			}
			else if(column == gradeColNum_) {
				add(label_, BorderLayout.CENTER);
				String grade = "Any";
				switch(filter.getMinGrade()) {
					case 1: grade = "D"; break;
					case 2: grade = "C"; break;
					case 3: grade = "B"; break;
					case 4: grade = "A"; break;
					default: grade = "Any";
				}
				label_.setText(grade);
			}
			else if(column == minCountColNum_) {
				add(label_, BorderLayout.CENTER);
				label_.setText(new Integer(filter.getMinCount()).toString());
			}
			else if(column == maxCountColNum_) {
				add(label_, BorderLayout.CENTER);
				label_.setText(new Integer(filter.getMaxCount()).toString());
			}
			else if(column == actualCountColNum_) {
				add(label_, BorderLayout.CENTER);
				label_.setText(new Integer(filter.getActualCount()).toString());
				
				//Set the text color for the actual count depending on whether it passed or failed
				Color textColor = BaseRuntimePanel.DISPLAY_VALUE_PASS_COLOR;
				// A disabled filter is drawn in the normal color. An enabled one is drawn as
				// failed when the count falls outside [min, max]; for example, with min 1 and max
				// 3, a count of 0 or 4 fails.
				if(!filter.isEnabled()) {
					textColor = CodeReaderSetup.TABLE_FOREGROUND_COLOR;
				}
				else if(filter.getActualCount() < filter.getMinCount() || filter.getActualCount() > filter.getMaxCount()) {
					textColor = BaseRuntimePanel.DISPLAY_VALUE_FAIL_COLOR;
				}
				label_.setForeground(textColor);
				label_.setBackground(CodeReaderSetup.TABLE_BACKGROUND_COLOR);
			}
			
			//Sets anything other than the actual count to the patch color when the filter is patched
			if(column != actualCountColNum_) {
				// Patched inputs are tinted on every column except the actual count, which keeps
				// its pass/fail color. This check reads the tool ports on each paint.
				if(filter.isPassFailListPortsLinked()) {
					label_.setForeground(BaseRuntimePanel.PATCH_COLOR);
				}		
			}
			
			label_.setEnabled(true);
			if (!ToolSetupSupport.useSystemFont())
				label_.setFont(BaseRuntimePanel.PLAIN_FONT);
			
			return this;
		}
	}
}
