/*
 * Builds the Swing setup screen for a pass/fail tool: a button bar switches among a general page,
 * a setup page and a display page held as cards in one panel. The setup page lists boolean success
 * ports in a table whose rows can be put in use, inverted or removed, and shows a pass criterion
 * and run, pass and fail counts. Each table edit goes from InputCellEditor to an Input, which
 * changes the tool's ports, runs the tool and refreshes the results through getPass. Adding an
 * input from outside the task is two steps: addTool creates a port and asks for a patch, then
 * patchingComplete or quitAddingATool ends it. The isAddingTool_ flag is shared by the panel,
 * table model, renderer and editor, and locks the table while a patch is pending. enterToolSetup
 * restores the saved page numbers from a setup chunk, and exitToolSetup writes them back.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.Element;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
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
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTImage;
import vdcomm.WTInteger;

import vdi.PassFailTool;
import vdi.Port1;
import vdi.ResetableTool1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTPortAddress;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 *  Pass/Fail Setup GUI
 **/
public class PassFailSetup extends BaseToolSetup {

	/**
	 * Icons for the CURRENT and RESULT columns. The constructor scales both to 12 by 12 pixels,
	 * which is smaller than the 18-pixel table row height.
	 */
	private ImageIcon passIcon_;
	private ImageIcon failIcon_;
	/**
	 * True from the moment addTool starts a patch until patchingComplete or quitAddingATool ends
	 * it. While it is set, the model reports no editable cells, the renderer and editor disable
	 * every check box and remove button, and the criteria combo is disabled.
	 */
	private boolean isAddingTool_;

	/**
	 * Column indices shared by the table model, the renderer, the editor and InputTable's column
	 * setup. Because all of them read these fields, moving one index moves that column's content
	 * everywhere at once.
	 */
	public static int USE_COL = 0;
	public static int NAME_COL = 1;
	public static int TYPE_COL = 2;
	public static int CURRENT_COL = 3;
	public static int INVERT_COL = 4;
	public static int RESULT_COL = 5;
	/**
	 * Returned by getColumnCount, so the six indices above must stay within 0 to 5 without gaps.
	 */
	public static int NUM_COLUMNS = 6;

	/**
	 * Grid color taken from the look and feel's "control" key, so the grid lines follow the
	 * current theme.
	 */
	public static Color TABLE_GRID_COLOR = UIManager.getColor("control");
	public static int TABLE_ROW_HEIGHT = 18;

	/**
	 * Constructor
	 * @param tool
	 * @param setupNotifier
	 */
	protected PassFailSetup(Tool1 tool, SetupNotifier setupNotifier) {
		// Base setup runs first so that the toolInstance_ and setupNotifier_ fields inherited from
		// the base are set before any panel is built.
		super(tool, setupNotifier);
		setNoImageIsValid(true);
		Class clazz = getClass();
		// Both icons are loaded as resources relative to this class's package.
		ImageIcon pass = new ImageIcon(clazz.getResource("images/Online24.gif"));
		ImageIcon fail = new ImageIcon(clazz.getResource("images/Failed24.png"));
		// The image is scaled with smooth scaling and wrapped in a new icon, because the renderer
		// shows these icons without resizing them.
		passIcon_ = new ImageIcon(pass.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
		failIcon_ = new ImageIcon(fail.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
		infoPanel_ = new InfoPanel(tool, setupNotifier, "Pass_Fail_Setup_Information", "images/PassFailInfo.png", null, null);
		// The setup panel builds its whole UI in its constructor, so it must come after the icons,
		// which its renderer reads.
		setupPanel_ = new PassFailSetupPanel(tool, setupNotifier);
	}
	
	/**
	 * Adds the output ports of the Pass/Fail tool
	 * @param toolOutput
	 * @return the given tool output
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
		// Adds a single boolean output port named "Pass" and returns the same object, so a call
		// can be chained after ToolSetupSupport.createToolOutput, as the panel constructor does.
		toolOutput.addPort("Pass", DataType.kBoolean, false);
		return toolOutput;
	}

	/***********************     Public Methods     *****************************/

	/**
	 *  Setup Notification Support
	 * @see zenriria.BaseToolSetup#enterToolSetup()
	 */
	void enterToolSetup() {
		// A new chunk is made on each entry and filled by the tool. The setup page number and info
		// page number are handed to the panels before the base method runs.
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
		((PassFailSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());
		super.enterToolSetup();
	}

	void exitToolSetup() {
		// The base method runs first, and only then are the panels' current page numbers copied
		// into the chunk and written back to the tool. This order means the saved values reflect
		// the state after the base exit.
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((PassFailSetupPanel) setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
		((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	/**
	 * @see zenriria.BaseToolSetup#eventOccurred(zenriria.SetupEvent)
	 */
	public void eventOccurred(SetupEvent event) {
		// Reacts to setup events about the input image and about ending a pending add. Events of
		// type 1 or 2 are marked handled only when they name the "Input Image" port; every other
		// event, including type 16, also reaches the base class.
		PassFailSetupPanel setupPanel = (PassFailSetupPanel) setupPanel_;
		boolean handled = false;
		switch (event.getType()) {
			case 1:
				String portName = (String) event.getData();
				// For event type 1, the setup button is only ever enabled here, and only when the
				// image in the port is valid. It is never disabled in this case.
				if (portName.equals("Input Image")) {
					boolean imageOK = isValidImageInPort();
					if (imageOK) {
						setupPanel.setupRB_.setEnabled(true);
					}
					handled = true;
				}
				break;
	
			case 2:
				portName = (String) event.getData();
				if (portName.equals("Input Image")) {
					boolean imageOK = isValidImageInPort();
					// For event type 2, the setup button is only ever disabled here, when the
					// image is no longer valid. This mirrors case 1.
					if (!imageOK) {
						setupPanel.setupRB_.setEnabled(false);
					}
					handled = true;
				}
				break;
				
			case 16:
				// Passing true to quitAddingATool skips its notification but still demotes an
				// unpatched port. The toggle is then cleared by hand, because quitAddingATool does
				// not touch the button.
				if (isAddingTool_) {
					((PassFailSetupPanel) setupPanel_).quitAddingATool(true);
					((PassFailSetupPanel) setupPanel_).addToolButton_.setSelected(false);
				}
				break;
				
			default:
				break;
	
		}
		if (!handled) {
			super.eventOccurred(event);
		}
	}

	/**
	 * Setup panel with three card pages chosen from the button bar. ordinal_ records the page: 0
	 * is general, 1 is setup, 2 is display. That number is saved in the setup chunk and used again
	 * by enterPanel to reopen the same page.
	 */
	class PassFailSetupPanel extends BaseSetupPanel implements ActionListener {
		
		//Display Properties
		private boolean displaySetupInitialized_;
		
		/**
		 * Set during construction, during enterPanel and briefly in imageChanged. While it is
		 * true, setPassCriteria only refreshes the tooltip and the results and does not write the
		 * Pass Criteria port or run the tool.
		 */
		private boolean initializing_;
		
        //Store info for the current setup panel
        private int ordinal_;
        
		/**
		 * The button order sets the order on the bar: general, setup, display. The actionPerformed
		 * method tells them apart by object identity.
		 */
		private JToggleButton generalRB_;
		private JToggleButton setupRB_;
		private JToggleButton displayRB_;
		
        //setup sections
        private String generalTag_;
        /**
         * Card names for lowerHalf_; the strings given to cardlayout_.show must match the ones
         * used when the cards are added at the end of the constructor.
         */
        private String setupTag_;
        private String displayTag_;
        
        //general pages
        private BaseGeneralPane generalPane_;
        
		//Inputs
		private JComboBox passFailCriteriaCombo_;
		/**
		 * The same two localized strings as the combo, in the same order. They are passed to
		 * updatePatchedStateCombo when enterPanel reads the Pass Criteria port.
		 */
		private String[] passFailCriteriaComboItems_;
		
		/**
		 * Shows the localized "Passed" or "Failed" text that getPass sets from the tool's "Pass"
		 * port.
		 */
		private JLabel passFailText_ = new JLabel();
		
		private InputTable inputTable_;
		/**
		 * Stays selected while a patch is pending. Both patchingComplete and quitAddingATool's
		 * callers clear it.
		 */
		private JToggleButton addToolButton_;
		/**
		 * The new input port that addTool created and that is waiting for a patch source. It is
		 * null when no add is in progress.
		 */
		private Port1 portBeingPatched_;
		/**
		 * Set by toolCreated so the next enterPanel skips one updateInputs call, since toolCreated
		 * has already rebuilt and enabled the rows.
		 */
		private boolean toolWasCreated_;
		
		//Display tab
        private PassFailDisplayPane displayPanel_;
        
        /**
         * getPass replaces these texts with the values of the Run Count, Pass Count and Fail Count
         * ports.
         */
        private JLabel runCountsText_;
        private JLabel passCountsText_;
        private JLabel failCountsText_;

		/**
		 * Constructor
		 * @param tool
		 * @param setupNotifier
		 */
		PassFailSetupPanel(Tool1 tool, SetupNotifier setupNotifier) {
			super(tool, setupNotifier, false);
			
			// Stays true until the last line of the constructor, so any combo action fired while
			// the UI is being built cannot write to the tool.
			initializing_ = true;
			// The panel listens to the whole button bar, and its actionPerformed switches cards by
			// comparing the event source with the three buttons.
			buttonBar_.addActionListener(this);
			generalRB_ = buttonBar_.addButton(Localizer.getString("General"), Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip"));
			setupRB_ = buttonBar_.addButton(Localizer.getString("Pass_Fail_Setup_PassFailRB_Label"),
					                        Localizer.getString("Pass_Fail_Setup_PassFailRB_Tooltip"));
			displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip"));

			//add identical upper half components in every tool setup
			imagePanel_ = new BaseImagePanel(tool, setupNotifier);
			// The image panel is assigned first and then the base adds the upper half. The general
			// pane below also receives that same image panel.
			addPanelUpperHalf();

			//add lower half for tool
			//add tags to the lowerhalf
			generalTag_ = new String("general");
			setupTag_   = new String("setup");
			displayTag_ = new String("display");
			// The card tags are assigned before the lower half is added, and the cards themselves
			// are added to lowerHalf_ at the end of this constructor.
			addPanelLowerHalf();

			generalPane_ = new BaseGeneralPane(toolInstance_, setupNotifier, true,imagePanel_);

			//Display Panel
			ToolSetupSupport.ToolOutput toolOutput = PassFailSetup.getToolOutput(ToolSetupSupport.createToolOutput(131));
			// The display pane gets a tool output that holds the "Pass" port. setDefaults later
			// marks each of its port names as shown on the run display.
			displayPanel_ = new PassFailDisplayPane(this, toolOutput);

			/*************** add the setup panel to the lowerhalf **************/
			JPanel outerSetupPanel = new JPanel();	
			((FlowLayout) outerSetupPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			// Negative insets in these EmptyBorders pull the content past the panel edge, which
			// tightens the spacing; the same device is used on many panels below.
			outerSetupPanel.setBorder(new EmptyBorder(-10, 0, 0, 0));
			
			JPanel setupPanel = new JPanel();
			setupPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) setupPanel.getLayout()).setAlignment(0);
			
			setupPanel.setBorder(new EmptyBorder(0, -3, -5, 0));
			
			outerSetupPanel.add(setupPanel);
			
			//***** Pass Fail *****
			JPanel statusPanel = new JPanel();
			((FlowLayout) statusPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			statusPanel.setBorder(new EmptyBorder(-3, -3, -8, 0));
			setupPanel.add(statusPanel);
			JLabel passedLabel = new JLabel(Localizer.getString("Pass/Fail"));
			if (!ToolSetupSupport.useSystemFont()) {
			    passedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			statusPanel.add(passedLabel);
			if (!ToolSetupSupport.useSystemFont()) {
			    passFailText_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			statusPanel.add(passFailText_);
			
			//***** Input Tool *****
			JPanel inputPanel = new JPanel();

			inputPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) inputPanel.getLayout()).setAlignment(0);
			


			Font borderFont = inputPanel.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
			    borderFont = BaseSetupPanel.BOLD_FONT;
			}
			// Titled, etched group border in the bold font, or in the panel font when the system
			// font is in use. The empty inner border adds no padding.
			CompoundBorder inputBorder =
				BorderFactory.createCompoundBorder
				(BorderFactory.createTitledBorder
				 (BorderFactory.createEtchedBorder(), Localizer.getString("Pass_Fail_Setup_Input_Tool_BorderTitle"),
				  TitledBorder.LEFT, TitledBorder.TOP,
				  borderFont, Color.BLACK), new EmptyBorder(0,0,0,0));
			inputPanel.setBorder(inputBorder);
			setupPanel.add(inputPanel);

				JPanel tablePanel = new JPanel();
				inputPanel.add(tablePanel);
				
				tablePanel.setLayout(new BorderLayout());
				// Fixed preferred size for the table area; rows beyond its height scroll inside
				// the JScrollPane.
				tablePanel.setPreferredSize(new Dimension(420, 115));
		
				InputTableModel tableModel = new InputTableModel();
				inputTable_ = new InputTable(tableModel);

				inputTable_.setBackground(Color.WHITE);

				// Gives the model a back reference to its table; the model only stores it and
				// hands it out through getTable.
				tableModel.setTable(inputTable_);

				JScrollPane tableScrollPane = new JScrollPane(inputTable_);
				// The viewport is painted the same white as the table, so the area below the last
				// row matches the rows.
				tableScrollPane.getViewport().setBackground(inputTable_.getBackground());
				tablePanel.add(tableScrollPane, BorderLayout.CENTER);
						
				JPanel criteriaPanel = new JPanel();
				((FlowLayout) criteriaPanel.getLayout()).setAlignment(FlowLayout.LEFT);
				criteriaPanel.setBorder(new EmptyBorder(6, 40, 0, 0));
				setupPanel.add(criteriaPanel);
				
					JLabel passFailCriteriaLabel =
					    new JLabel(Localizer.getString("Pass_Fail_Setup_Tool_Criteria_Label"));
					if (!ToolSetupSupport.useSystemFont()) {
					    passFailCriteriaLabel.setFont(BaseSetupPanel.PLAIN_FONT);
					}
				
					passFailCriteriaLabel.setToolTipText
					(Localizer.getString("Pass_Fail_Setup_Tool_Criteria_Tooltip"));
					criteriaPanel.add(passFailCriteriaLabel);
				
					// Index 0 means all tools must pass and index 1 means at least one.
					// setPassCriteria writes the selected index straight into the Pass Criteria
					// port, so this order must match the values the tool expects.
					Vector<String> criteriaTypes = new Vector<String>();
					criteriaTypes.add(Localizer.getString("Pass_Fail_Setup_All_Tools_Label"));
					criteriaTypes.add
					    (Localizer.getString("Pass_Fail_Setup_At_Least_One_Label"));
					passFailCriteriaCombo_ = new JComboBox(criteriaTypes);
					if (!ToolSetupSupport.useSystemFont()) {
					    passFailCriteriaCombo_.setPreferredSize(new Dimension(150, 18));
					}
					if (!ToolSetupSupport.useSystemFont()) {
					    passFailCriteriaCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
					}
					// Every selection change, including one made by code, calls setPassCriteria.
					// The initializing_ flag decides whether that call writes to the tool.
					passFailCriteriaCombo_.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							setPassCriteria();
						}
					});
					passFailCriteriaComboItems_ = new String[2];
					passFailCriteriaComboItems_[0] =
					    Localizer.getString("Pass_Fail_Setup_All_Tools_Label");
					passFailCriteriaComboItems_[1] =
					    Localizer.getString("Pass_Fail_Setup_At_Least_One_Label");
					criteriaPanel.add(passFailCriteriaCombo_);

				JPanel addPanel = new JPanel();
				((FlowLayout) addPanel.getLayout()).setAlignment(FlowLayout.LEFT);
				addPanel.setBorder(new EmptyBorder(-8, -5, -7, -5));
				inputPanel.add(addPanel);

					JPanel addToolPanel = new JPanel();
					addPanel.add(addToolPanel);
					// AWT removes a component from its old parent when it is added to a new one,
					// so criteriaPanel moves out of setupPanel and ends up beside addToolPanel in
					// addPanel.
					addPanel.add(criteriaPanel);
					
					CompoundBorder addBorder =
						BorderFactory.createCompoundBorder
						(BorderFactory.createTitledBorder
						 (BorderFactory.createEtchedBorder(), Localizer.getString("Pass_Fail_Setup_Outside_BorderTitle"),
						  TitledBorder.LEFT, TitledBorder.TOP,
						  borderFont, Color.BLACK),
						  new EmptyBorder(-3, 40, 0, 40));
					addToolPanel.setBorder(addBorder);
					((FlowLayout) addToolPanel.getLayout()).setAlignment(FlowLayout.LEFT);
						
						JPanel buttonPanel = new JPanel();
						((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.LEFT);
						buttonPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
						addToolPanel.add(buttonPanel);
						
							// The toggle's own selected state is not consulted; addTool decides
							// between starting and cancelling from isAddingTool_.
							addToolButton_ = new JToggleButton(Localizer.getString("Pass_Fail_Setup_Add_Tool_Label"));
							if (!ToolSetupSupport.useSystemFont()) {
							    addToolButton_.setPreferredSize(new Dimension(70, 20));
							}
							if (!ToolSetupSupport.useSystemFont()) {
							    addToolButton_.setFont(BaseSetupPanel.PLAIN_FONT);
							}
							addToolButton_.setToolTipText(Localizer.getString("Pass_Fail_Setup_Add_Tool_Tooltip"));
							addToolButton_.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									addTool();
								}
							});
							buttonPanel.add(addToolButton_);

			//***** results *****
			JPanel countsPanel = new JPanel();
			countsPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) countsPanel.getLayout()).setAlignment(0);

			// Counts group with the same titled style as the input group, with negative top and
			// bottom insets to tighten it vertically.
			CompoundBorder countsBorder =
				BorderFactory.createCompoundBorder
				(BorderFactory.createTitledBorder
				 (BorderFactory.createEtchedBorder(), Localizer.getString("Pass_Fail_Setup_Counts_BorderTitle"),
				  TitledBorder.LEFT, TitledBorder.TOP,
				  borderFont, Color.BLACK),
				  new EmptyBorder(-8, 0, -5, 0));
			countsPanel.setBorder(countsBorder);
			setupPanel.add(countsPanel);
				
				JPanel countsInnerPanel = new JPanel();
				((FlowLayout) countsInnerPanel.getLayout()).setAlignment(FlowLayout.LEFT);
				if (!ToolSetupSupport.useSystemFont()) {
				    countsInnerPanel.setPreferredSize(new Dimension(320, 30));
				}
				countsInnerPanel.setBorder(new EmptyBorder(-5, -5, -5, 0));
				countsPanel.add(countsInnerPanel);

					JPanel countsGrid = new JPanel();
					countsInnerPanel.add(countsGrid);
					countsGrid.setLayout(new GridBagLayout());
					
						//header row
						JLabel runLabel = new JLabel(Localizer.getString("Run"));
						if (!ToolSetupSupport.useSystemFont()) {
						    runLabel.setFont(BaseSetupPanel.PLAIN_FONT);
						}
						JLabel passLabel = new JLabel(Localizer.getString("Pass"));
						if (!ToolSetupSupport.useSystemFont()) {
						    passLabel.setFont(BaseSetupPanel.PLAIN_FONT);
						}
						JLabel failLabel = new JLabel(Localizer.getString("Fail"));
						if (!ToolSetupSupport.useSystemFont()) {
						    failLabel.setFont(BaseSetupPanel.PLAIN_FONT);
						}
						
						//data row
						runCountsText_ = new JLabel("2000");
						if (!ToolSetupSupport.useSystemFont()) {
						    runCountsText_.setFont(BaseSetupPanel.PLAIN_FONT);
						}
						runCountsText_.setToolTipText
								(Localizer.getString("Pass_Fail_Setup_Run_Tooltip"));
						passCountsText_ = new JLabel("1500");
						if (!ToolSetupSupport.useSystemFont()) {
						    passCountsText_.setFont(BaseSetupPanel.PLAIN_FONT);
						}
						passCountsText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
						passCountsText_.setToolTipText
							(Localizer.getString("Pass_Fail_Setup_Pass_Tooltip"));
						failCountsText_ = new JLabel("500");
						if (!ToolSetupSupport.useSystemFont()) {
						    failCountsText_.setFont(BaseSetupPanel.PLAIN_FONT);
						}
						failCountsText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
						failCountsText_.setToolTipText
							(Localizer.getString("Pass_Fail_Setup_Fail_Tooltip"));						
												
						// Calls resetCounts, which resets the tool and then rereads all counts
						// through getPass.
						JButton resetCountsButton = new JButton(Localizer.getString("Reset"));
						if (!ToolSetupSupport.useSystemFont()) {
						    resetCountsButton.setPreferredSize(new Dimension(70, 20));
						}
						if (!ToolSetupSupport.useSystemFont()) {
						    resetCountsButton.setFont(BaseSetupPanel.PLAIN_FONT);
						}
						
						resetCountsButton.setToolTipText(Localizer.getString
											("Pass_Fail_Setup_Reset_Tooltip"));
						resetCountsButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								resetCounts();
							}
						});
						
						//row 1
						countsGrid.add(runLabel, new GridBagConstraints
														(0, 0, 1, 1, 0.0, 0.0,
														 GridBagConstraints.CENTER,
														 GridBagConstraints.NONE,
														 new Insets(0, 5, 5, 40), 0, 0));
						countsGrid.add(passLabel, new GridBagConstraints
														 (1, 0, 1, 1, 0.0, 0.0,
														  GridBagConstraints.CENTER,
														  GridBagConstraints.NONE,
														  new Insets(0, 0, 5, 40), 0, 0));
						countsGrid.add(failLabel, new GridBagConstraints
														 (2, 0, 1, 1, 0.0, 0.0,
														  GridBagConstraints.CENTER,
														  GridBagConstraints.NONE,
														  new Insets(0, 0, 5, 40), 0, 0));
						
						//row 2
						countsGrid.add(runCountsText_, new GridBagConstraints
															 (0, 1, 1, 1, 0.0, 0.0,
																GridBagConstraints.CENTER,
																GridBagConstraints.NONE,
																new Insets(0, 5, 0, 40), 0, 0));
						countsGrid.add(passCountsText_, new GridBagConstraints
																 (1, 1, 1, 1, 0.0, 0.0,
																	GridBagConstraints.CENTER,
																	GridBagConstraints.NONE,
																	new Insets(0, 0, 0, 40), 0, 0));
						countsGrid.add(failCountsText_, new GridBagConstraints
																(2, 1, 1, 1, 0.0, 0.0,
																 GridBagConstraints.CENTER,
																 GridBagConstraints.NONE,
																 new Insets(0, 0, 0, 40), 0, 0));
						
						countsGrid.add(resetCountsButton,new GridBagConstraints
																 (3, 0, 1, 2, 0.0, 0.0,
																  GridBagConstraints.CENTER,
																  GridBagConstraints.NONE,
																  new Insets(0, 10, 0, 0), 0, 0));

			// Cards are added under the tags given above; the first card added is the one a
			// CardLayout shows until show is called.
			lowerHalf_.add(generalPane_, generalTag_);
			lowerHalf_.add(outerSetupPanel, setupTag_);
			lowerHalf_.add(displayPanel_, displayTag_);
			
			// From here on, combo changes made by the user write the Pass Criteria port.
			initializing_ = false;
		}
        //set setup panel info for storing in a chunk
		void setSetupOrdinal(int ordinal) {
		    // Called by enterToolSetup with the value read from the chunk, before enterPanel uses
		    // it to choose the page.
		    ordinal_ = ordinal;
		}
        //get setup panel info from chunk
		int getSetupOrdinal() {
		    // Read by exitToolSetup after the base exit, and saved in the setup chunk.
		    return ordinal_;
		}

		/**
		 * @see zenriria.BaseSetupPanel#setToolInstance(vdi.Runnable1)
		 */
		protected void setToolInstance(Runnable1 tool) {
			// The general pane keeps its own reference to the tool, so it must be updated together
			// with the base panel.
			super.setToolInstance(tool);
			 generalPane_.setToolInstance(tool);
		}
		
		/**
		 *  Callback for buttonBar
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			// Switches cards and records the page in ordinal_. Leaving for the general or display
			// page while an add is pending cancels it through quitAddingATool(false), which sends
			// the end-of-patch notification and demotes the unpatched port.
			Object source = event.getSource();
			if (source == generalRB_) {
			    //quit adding a tool if you leave the setup panel
		        if (isAddingTool_) {
					quitAddingATool(false);
					addToolButton_.setSelected(false);
		        }
				ordinal_ = 0;
		        cardlayout_.show(lowerHalf_, generalTag_);
	        } else if (source == setupRB_) {
	        	// Going to the setup page does not refresh anything; enterPanel and imageChanged
	        	// call updateInputs and getPass themselves.
	        	ordinal_ = 1;
	            cardlayout_.show(lowerHalf_, setupTag_);
			} else if (source == displayRB_) {
			    //quit adding a tool if you leave the setup panel
		        if (isAddingTool_) {
					quitAddingATool(false);
					addToolButton_.setSelected(false);
		        }
		        ordinal_ = 2;
			    // The display table and chart controls are reread from the tool each time the
			    // display page is shown. displaySetupInitialized_ records the first showing and is
			    // reset by enterPanel.
			    if (!displaySetupInitialized_) {
			        displayPanel_.updateTable(toolInstance_);
			        displaySetupInitialized_ = true;
			    }
			    displayPanel_.updateTable(toolInstance_);
			    displayPanel_.getChartSettings();
				cardlayout_.show(lowerHalf_, displayTag_);
			} 
		}
		
		/**
		 * @param sourcePortReference the source the patching was attempted on.
 		 * @see zenriria.BaseSetupPanel#patchingComplete(vdi.Port1.Reference)
		 */
		public void patchingComplete(Port1.Reference sourcePortReference) {
			// Ends an add started by addTool. The new port is patched to the chosen source and
			// given its current value, and addOutsideTaskInput adds a row for it. If the row
			// cannot be made, the port is unpatched and demoted again; otherwise the tool runs and
			// the results are refreshed. In every case the adding state is then cleared and
			// notification 1 is sent with the same name and value type that addTool used.
			try
			{
				Port1 patchSourcePort = sourcePortReference.getPort();
	
				// When no add is pending, portBeingPatched_ is null, and only the cleanup below
				// runs.
				if (portBeingPatched_ != null) {
					portBeingPatched_.setPatchSource(sourcePortReference);
					// Copies the source's current value into the port so the new row can read a
					// boolean before the tool runs.
					portBeingPatched_.setValue(patchSourcePort.getValue());
					
					//Add input to inputs lists and get new results
					if (!addOutsideTaskInput(portBeingPatched_)) {
						//demote destination port
						try {
							// If unpatching or demoting throws, the remove-error message is shown
							// in place of the add-error message.
							portBeingPatched_.setPatchSource(null);
							portBeingPatched_.demote();
							setupPanel_.displayErrorMessage
								(Localizer.getString("Pass_Fail_Setup_Add_Input_Error"));
						} catch (Exception e) {
							setupPanel_.displayErrorMessage
								(Localizer.getString("Pass_Fail_Setup_Remove_Input_Error"));
						}
					}
					else
					{
						// Running first means getPass reads results that already include the new
						// input.
						try {
							toolInstance_.run();
							getPass();
						} catch (Exception e) {
							setupPanel_.displayErrorMessage(e.getMessage());
						}
					}
				
				}
				//finished adding tool
				isAddingTool_ = false;
				passFailCriteriaCombo_.setEnabled(true);
				addToolButton_.setSelected(false);
				// Uses the name and value type stored by addTool, so the receiver sees the same
				// pair it got in the starting notification 0.
				setupNotifier_.fireNotification(1, this,
						patchPropName_, patchValueType_);
				portBeingPatched_ = null;
			} catch (Exception ex) { displayErrorMessage(ex.getMessage()); }
		}
		
		/**
		 * @see zenriria.BaseSetupPanel#enterPanel()
		 */
		public void enterPanel() {
		    
		    //Check if the image is valid and 
		    //switch to the setup tab if necessary.
		    initializing_ = true;
		    // initializing_ blocks tool writes from combo updates until the end of this method.
		    // displaySetupInitialized_ is cleared so the display page counts as not yet shown.
		    displaySetupInitialized_ = false;
			super.enterPanel();
			showImageValues();
			generalPane_.enterPanel();
	        // Inputs are rebuilt from the tool's ports on each entry, except right after
	        // toolCreated, which has already done it; the flag is cleared so only that one entry
	        // is skipped.
	        if (!toolWasCreated_)
	        {
	        	updateInputs();
	        } else
	        {
	        	toolWasCreated_ = false;
	        }

	    	try {
	    		//Update Pass Criteria
	    		String portName = "Pass Criteria";
				// If the tool has no "Pass Criteria" property, the combo is left as it is.
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();
					VTInteger vtLevel = (VTInteger) port.getValue();
					WTInteger wtLevel = (WTInteger) vtLevel.getAsWTBase();
					
					// A value of 0 gets the all-pass tooltip; any other value gets the
					// at-least-one tooltip.
					if (wtLevel.getVal() == 0)
						passFailCriteriaCombo_.setToolTipText(Localizer.getString
											("Pass_Fail_Setup_All_Pass_Tooltip"));
					else
						passFailCriteriaCombo_.setToolTipText(Localizer.getString
							("Pass_Fail_Setup_At_Least_One_Pass_Tooltip"));
					// Passes the port's patched state and value together with the item strings, so
					// the combo can reflect both.
					updatePatchedStateCombo(passFailCriteriaCombo_, port.isPatched(),
			                	wtLevel.getVal(), passFailCriteriaComboItems_);		
				}

	    	} catch (Exception ex) { 
	    		setupPanel_.displayErrorMessage(ex.getMessage()); 
			}

			boolean imageOK = isValidImageInPort();
			
	        // Without a valid image the setup page is unavailable, so the page falls back to
	        // general whatever number was saved.
	        if (!imageOK)
	        {
	            //Go to the general page
	        	ordinal_ = 0;
	            setupRB_.setEnabled(false);
	        }
	        else
	        {
	            setupRB_.setEnabled(true);
	        }
	        
	        //Go to the appropriate button bar selection
	        switch (ordinal_) {
				// doClick fires the button the same way a user click would, so the matching
				// actionPerformed branch sets the page.
				case 0:
					generalRB_.doClick();
					break;
						
				case 1: 
					try {
						getPass();
					} catch (Exception e) {
						// An exception whose message starts with "Tool Input List Is Missing or
						// Unpatched" is not shown; any other message is displayed before the page
						// opens.
						if (!e.getMessage().startsWith("Tool Input List Is Missing or Unpatched"))
						{
							setupPanel_.displayErrorMessage(e.getMessage());
						}
					}
					setupRB_.doClick();
					break;
					
				case 2:
					displayRB_.doClick();
					break;
			}
	        
			// Only after the page has been selected may combo changes write to the tool again.
			initializing_ = false;
		}

		public void exitPanel() {
			super.exitPanel();
			generalPane_.exitPanel();
			// The base exits first, then the general pane exits, and then notification 4 is sent.
			setupNotifier_.fireNotification(4, this);
		}

		/**
		 * @see zenriria.BaseSetupPanel#toolCreated()
		 */
		public void toolCreated() {
			super.toolCreated();
			// Marks the default output ports for the run display before the inputs are built.
			displayPanel_.setDefaults(toolInstance_);
			updateInputs();
			
			// After the rebuild, each row not yet in use is switched on, so a new tool starts with
			// every available success port as an input. For example, three unused rows lead to
			// three updateInUse calls, three new patched ports and three tool runs.
			Vector inputs = ((InputTableModel) inputTable_.getModel()).getData();
			for (int i = 0; i < inputs.size(); i++)
			{
				Input input = (Input) inputs.get(i);
				if (!input.getUse().isSelected())
				{
					input.getUse().setSelected(true);
					input.updateInUse();
				}
			}
			
			//The inputs are already up to date for the next enterPanel
			toolWasCreated_ = true;
			((InputTableModel) inputTable_.getModel()).fireTableDataChanged();
		}

	    /************************** Display Methods ***************************/
		
		/**
		 * @see zenriria.BaseSetupPanel#imageChanged(int)
		 */
		public void imageChanged(int toolExecutionState) {
			// The base handles the image change first; after that, this panel updates only when
			// the image is valid.
			super.imageChanged(toolExecutionState);
			boolean imageOK = isValidImageInPort();

			//Show image in image panel
			if (imageOK) {
				// Shows the input image and enables the setup button. Any exception in this block
				// is caught and ignored, and the page refresh below still runs.
				try {
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					Port1 imagePort = (Port1) imagePropRef.getProperty();
					VTImage vtImage = (VTImage) imagePort.getValue();
					WTImage wtImage = (WTImage) vtImage.getAsWTBase();
					imagePanel_.updateImage(wtImage);

					// initializing_ is set around the enable so that nothing triggered by it
					// writes to the tool.
					initializing_ = true;
					setupRB_.setEnabled(true);
					initializing_ = false;
				}
				catch (Exception e) { }

				
				//Update the page being shown
				switch (ordinal_) {
					// Only the page being shown is refreshed: the setup page rebuilds its rows and
					// results and lays them out again, the display page rereads the port values,
					// and the general page needs nothing here.
					case 1:
						updateInputs();

						getPass();
						
						revalidate();
						repaint();
						break;

					case 2:
						displayPanel_.updatePortValues();
						break;
				}
				
			} else {
                //Go to the general page
				ordinal_ = 0;
				// Only ordinal_ changes here; the general card is shown when enterPanel next
				// clicks the button for page 0.
				setupRB_.setEnabled(false);
			}
		}

        /***************************** Inputs *********************************/

		/** 
		 * Updates the input list with all patched data
		 */
		private void updateInputs() {

			// Rebuilds the table rows from the tool's ports in three passes and replaces the model
			// data without firing a table event. For example, with success ports A and B, an
			// in-use port patched from B and another patched from X, the rows are A (unused), B
			// (in use) and X (outside the task).
			PassFailTool tool = (PassFailTool) toolInstance_;
			tool.getProperties();
		    PropertyReference[] refs = tool.getPropertyReferences();
		    
		    ArrayList<PropertyReference> promotedInputs = new ArrayList<PropertyReference>();
		    ArrayList<PropertyReference> invertInputs = new ArrayList<PropertyReference>();
		    
		    Hashtable<String,Port1> promotedInputsLookup = new Hashtable<String,Port1>();
		    
		    // Success ports the tool offers as possible inputs; each one produces at most one row
		    // in the second pass.
		    ArrayList successPorts = tool.getAvailableTaskSuccessPorts();
		    
		    //Get all promoted inputs and inverts
		    for (int i = 0; i < refs.length; i++) {
		    	if (refs[i] instanceof Port1.Reference)	{
				    
					String portName = ((Port1.Reference)refs[i]).getName();

					// A promoted port is an input in use. It is indexed by its patch source
					// address so the second pass can find it from a success port's address.
					if (((Port1.Reference)refs[i]).getPort().isPromoted())
					{ //in use
						String portPatchSourceName = ((Port1.Reference)refs[i]).getPort().getPatchSource().getPortAddress();
						// If two promoted ports share a source address, the later one replaces the
						// earlier in the lookup.
						if (portPatchSourceName!= null && portPatchSourceName.length() > 0) {
							promotedInputsLookup.put(portPatchSourceName,((Port1.Reference)refs[i]).getPort());
						} else {
							//the patch source is null so we should demote the port
							try
							{
								((Port1.Reference)refs[i]).getPort().setPatchSource(null);
								((Port1.Reference)refs[i]).getPort().demote();
							} catch (Exception e) {
								setupPanel_.displayErrorMessage
									(Localizer.getString("Pass_Fail_Setup_Remove_Input_Error"));
							}
						}
						// Ports with no source address are demoted above but still kept in
						// promotedInputs.
						promotedInputs.add(refs[i]);
					}
					else if (portName.startsWith("Invert "))
					{
						// Non-promoted ports whose names start with "Invert " are collected here.
						invertInputs.add(refs[i]);						
					}
				} 
			}
		    
		    Vector<Input> inputs = new Vector<Input>();
		    
		    //Start with success ports, make sure they are patched, and check if a promoted tool
		    for (int p = 0; p < successPorts.size(); p++) {
		    	Port1 port = (Port1)successPorts.get(p);
						    	
				// The full address is the key used to match a success port with the promoted port
				// patched from it.
				String fullPortAddr = port.getVTPortAddress().getPortAddress();
				
				//Check if the port has been promoted
				if (promotedInputsLookup.containsKey(fullPortAddr))
				{			
					//create the input with all the important details
					for (int i = 0; i < promotedInputs.size(); i++)	{
						String portPatchSourceName = ((Port1.Reference)promotedInputs.get(i)).getPort().getPatchSource().getPortAddress();
							
						// Only the first promoted port whose source matches is used.
						if (portPatchSourceName.equals(fullPortAddr))
						{
							try {
								// Uses the invert port named "Invert " followed by the promoted
								// input's name. An exception, such as a non-boolean value or a
								// missing invert port, drops the row and ends the search for this
								// success port.
								Input input = new
									Input(((Port1.Reference)promotedInputs.get(i)).getPort(),
									      ((Port1.Reference)tool.getProperty("Invert " + ((Port1.Reference)promotedInputs.get(i)).getName())).getPort(), false);
								
								inputs.add(input);
								// Removing the address from the lookup keeps this port out of the
								// outside-task pass below.
								promotedInputsLookup.remove(fullPortAddr);
								break;
							} catch (Exception e) {
								break;	
							}
						}
					}
					
			    }
	    		else
	    		{
					try {
						// A success port with no promoted input gets an unused row; if its value
						// is not boolean, the constructor throws and no row is added.
						Input input = new Input(port);
						inputs.add(input);
					} catch (Exception e) { }
	    		}
		    }

		    //Catch any rogue promoted inputs
		    Enumeration promotedIns = promotedInputsLookup.elements();
		    
		    // Promoted ports still in the lookup are patched from sources that are not success
		    // ports. They get rows marked as outside the task, which show a remove button in place
		    // of the use check box.
		    while (promotedIns.hasMoreElements())
		    {
		    	Port1 port = (Port1) promotedIns.nextElement();
		    	String fullPortAddr = port.getPatchSource().getPortAddress();

				for (int i = 0; i < promotedInputs.size(); i++)	{
					String portPatchSourceName = ((Port1.Reference)promotedInputs.get(i)).getPort().getPatchSource().getPortAddress();

						
					if (portPatchSourceName.equals(fullPortAddr))
					{
						try {
							// Same construction as in the second pass, but with outsideTask set to
							// true. The invert port is found by the name "Invert " followed by the
							// input's name.
							Input input = new
								Input(((Port1.Reference)promotedInputs.get(i)).getPort(),
								      ((Port1.Reference)tool.getProperty("Invert " + ((Port1.Reference)promotedInputs.get(i)).getName())).getPort(), true);
							
							inputs.add(input);
							break;
						} catch (Exception e) { break; }
					}
				}
		    }

			((InputTableModel) inputTable_.getModel()).setData(inputs);

		}
		
	    /**
	     * Adds a table row for a port just patched from outside the task. It returns false when
	     * the matching invert port is missing or when the Input constructor throws, for example on
	     * a non-boolean value; patchingComplete then demotes the port.
	     */
	    private boolean addOutsideTaskInput(Port1 port)	{
	    	
	    	boolean successful = false;
	    	PassFailTool tool = (PassFailTool) toolInstance_;
		    PropertyReference[] refs = tool.getPropertyReferences();
			Vector<Input> inputs = ((InputTableModel) inputTable_.getModel()).getData();
			
			//Find invert port
			String invertPortName = "Invert " + port.getName();
			// Found by a linear scan of the property references for the exact name "Invert " plus
			// the port name; the first match wins.
			Port1 invertPort = null;
			
			for (int i = 0; i < refs.length; i++) {
		    	if (refs[i] instanceof Port1.Reference) {
				    String portName = ((Port1.Reference)refs[i]).getName();
				
				    if (portName.equals(invertPortName)) {
				    	invertPort = ((Port1.Reference)refs[i]).getPort();
				    	break;
				    }
		    	}
			}

	    	if (invertPort != null)
	    	{
				try {
					Input input = new Input(port, invertPort, true); 
					// Appends straight into the model's live vector, and the change event is fired
					// right after so the table shows the new row.
					inputs.add(input);
					((InputTableModel) inputTable_.getModel()).fireTableDataChanged();
					successful = true;
				} catch (Exception e) { }
	    	}
			
			return successful;
	    }

		/**
		 * Updates the tool when a new Pass Criteria is selected
		 */
		private void setPassCriteria() {
			// The tooltip follows the selected index: 0 gets the all-pass text and 1 gets the
			// at-least-one text.
			if (passFailCriteriaCombo_.getSelectedIndex() == 0)
				passFailCriteriaCombo_.setToolTipText(Localizer.getString
									("Pass_Fail_Setup_All_Pass_Tooltip"));
			else
				passFailCriteriaCombo_.setToolTipText(Localizer.getString
				        ("Pass_Fail_Setup_At_Least_One_Pass_Tooltip"));

	    	try {
	    		String portName = "Pass Criteria";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					// Writes the selected index as a VTInteger and runs the tool only outside
					// initialization. With no "Pass Criteria" property, only the tooltip changes.
					if (!initializing_)
					{
						Port1 port = (Port1) propRef.getProperty();
						
						//Add pass criteria
						int index = passFailCriteriaCombo_.getSelectedIndex();
						port.setValue(new VTInteger(index));
						toolInstance_.run();	
					}
					// The results are refreshed even during initialization, so the labels match
					// the tool's current state.
					getPass();
				}
					
	    	} catch (Exception ex) { 
	    		setupPanel_.displayErrorMessage(ex.getMessage()); 
			}
		}

	    /**************************** Results *********************************/

		/**
		 * Update the Pass, Counts... elements of the setup panel
		 */
		void getPass() {

	    	// Reads the Pass, Run Count, Pass Count and Fail Count ports by name and copies them
	    	// into the labels. A missing property skips just that label, while the first exception
	    	// stops the remaining reads and is shown as an error.
	    	try {
				//Update Pass Failed
	    		String portName = "Pass";
		    	PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();
					VTBoolean vtPass = (VTBoolean) port.getValue();
					// A true value shows "Passed" in the pass color; false shows "Failed" in the
					// fail color.
					if (vtPass.getAsBoolean()) {
						passFailText_.setText(Localizer.getString("Passed"));
						passFailText_.setForeground(DISPLAY_VALUE_PASS_COLOR);
					} else {
						passFailText_.setText(Localizer.getString("Failed"));
						passFailText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
					}
				}

		    	//Run count
	    		portName = "Run Count";
		    	propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();
					VTInteger vtCounts = (VTInteger) port.getValue();
					runCountsText_.setText(vtCounts.get());
				}

				//pass count
	    		portName = "Pass Count";
	    		propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();
					VTInteger vtCounts = (VTInteger) port.getValue();
					passCountsText_.setText(vtCounts.get());
				}

				//fail count
	    		portName = "Fail Count";
	    		propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();
					VTInteger vtCounts = (VTInteger) port.getValue();
					failCountsText_.setText(vtCounts.get());
				}

			} catch (Exception ex) { 
				setupPanel_.displayErrorMessage(ex.getMessage()); 
			}
		}
		
		/**
		 * The Results "Reset" button is pressed
		 */
		private void resetCounts() {
			((ResetableTool1)toolInstance_).reset();
	    	// Rereads the ports after the reset so the labels show the new counts.
	    	getPass();
		}

	    /***************************** Tools **********************************/

		/**
		 * The "Add Tool" button is pressed
		 */
		private void addTool() {
			
	    	// Starts an add when none is pending, or cancels the pending one. Any exception is
	    	// caught here and ignored.
	    	try {
				if (!isAddingTool_)
				{ //Get the source tool port
					// Asks the tool for a new input port. A null name means none was created, and
					// nothing else happens.
					patchPropName_ = ((PassFailTool) toolInstance_).addInputPort();
					if (patchPropName_ != null) {
				    	// Kept with the name in the inherited fields and sent in notification 0
				    	// now and in notification 1 when the add ends.
				    	patchValueType_ = VDIValueType.getTypeFor(3);
				    	Port1.Reference portRef = (Port1.Reference)((PassFailTool) toolInstance_).getProperty(patchPropName_);
				    
						//Next, once the patching has completed, we will have to
				    	//attach the invert port / create an invert result
						
						isAddingTool_ = true;
						// The combo stays disabled until patchingComplete or quitAddingATool
						// enables it again.
						passFailCriteriaCombo_.setEnabled(false);
						portBeingPatched_ = portRef.getPort();
						
						// Notification 0 carries the new port's name and value type;
						// patchingComplete is expected to follow once a source is chosen.
						setupNotifier_.fireNotification(0, this, patchPropName_, patchValueType_);
				    }
				} 
				else
				{ //cancel patching in progress
					quitAddingATool(false);
				}
			} catch (Exception e) { }
		}
		
		/**
		 * Ends a pending add without a patch. Its callers call it only while isAddingTool_ is
		 * true, and addTool sets portBeingPatched_ when it sets that flag.
		 */
		private void quitAddingATool(boolean cancelling)
		{
			isAddingTool_ = false;
			// true skips notification 1; eventOccurred passes true for event type 16, while the
			// button bar and addTool pass false.
			if (!cancelling)
			{
				setupNotifier_.fireNotification(1, this, patchPropName_, patchValueType_);	
			}
			
			// A port that did get a source is kept; only a port still unpatched is unpatched and
			// demoted again.
			if (!portBeingPatched_.isPatched())
			{
				//demote destination port
				try {
					portBeingPatched_.setPatchSource(null);
					portBeingPatched_.demote();
				} catch (Exception e) {
					setupPanel_.displayErrorMessage(Localizer.getString("Pass_Fail_Setup_Remove_Input_Error"));
					 }
			}
			passFailCriteriaCombo_.setEnabled(true);
			portBeingPatched_ = null;
		}
	}
	
	/**
	 * Setup chunk that adds the info page number after the base chunk's own fields.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
	    /**
	     * Stays 0 when the chunk string has no extra token or a version other than 1.
	     */
	    protected int infoOrdinal_ = 0;

	    /**
	     * @return the chunk as a string
	     * @see vdi.ToolSetupChunk#getChunkString()
	     */
	    public String getChunkString() {
	        String chunkString = super.getChunkString();
	        Integer infoOrdinal = new Integer(infoOrdinal_);
	        // The info number follows the base chunk string after a colon; for example, a base
	        // string B and info number 2 give "B:2".
	        String customChunkString =  chunkString + ":" + infoOrdinal.toString();
	        return customChunkString;
	    }
	    
	    /**
	     * Reads the info ordinal from the token following the base chunk tokens
	     * (version 1 only)
	     * @see vdi.ToolSetupChunk#create(java.lang.String)
	     */
	    protected void create(String chunkString) {
	        super.create(chunkString);

	        // Reads only when the base left a tokenizer and the version is 1; the value is the
	        // next token after the base fields, trimmed.
	        if (strTok_ != null && version_ == 1)
	        {
			    if (strTok_.hasMoreTokens()) {
			        // A token that is not a decimal integer makes the Integer constructor throw
			        // NumberFormatException out of create.
			        Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
			        infoOrdinal_ = setupOrdinal.intValue();
			    }
	        }
	            
	    }
	    
	    int getInfoOrdinal() {
	        return infoOrdinal_;
	    }

	    void setInfoOrdinal(int ordinal) {
	        infoOrdinal_ = ordinal;
	    }
	}	
	
    /**  
	 * The table model containing the inputs 
	 */
	public class InputTableModel extends AbstractTableModel
	{
		private InputTable table_;
		/**
		 * The live row list. getData returns this same vector, and callers that add or remove rows
		 * through it must fire a table event themselves.
		 */
		private Vector<Input> data_;

		public InputTableModel()
		{
			this(new Vector<Input>());
		}

		/**
		 * @param data
		 */
		public InputTableModel(Vector<Input> data)
		{
			// setData only stores the vector and fires no event.
			setData(data);
		}

		public void setTable(InputTable table)
		{
			table_ = table;
		}

		public InputTable getTable()
		{
			return table_;
		}

		/**
		 * Get the value to be displayed for the cell
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int col) {
	        // USE and INVERT return the row's own JCheckBox objects, CURRENT and RESULT return
	        // boxed booleans, and TYPE returns an icon that may be null. The renderer reads the
	        // Input itself rather than these values.
	        Object value = null;
	        
	        Input input = getInput(row);

			if (col == USE_COL) {
				 value = input.getUse();
			} else if (col == NAME_COL) {
				value = input.getLocalizedName();
			} else if (col == TYPE_COL) {
				value = input.getIcon();
			} else if (col == CURRENT_COL) {
			    value = new Boolean(input.getCurrent());
			} else if (col == INVERT_COL) {
				value = input.getInvert();
			} else if (col == RESULT_COL) {
			    value = new Boolean(input.getResult());
			}

			return value;	
		}

		/**
		 * @param row
		 * @return Input for that row
		 */
		public Input getInput(int row) {
            // The row is used as an index into the vector without conversion, since the table has
            // no sorter.
            return data_.get(row); 
        }

		/**
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int col)	{
			boolean editable = false;
			// While an add is pending, no cell is editable. Otherwise USE is always editable, and
			// INVERT is editable only when that row's use box is checked.
			if (!isAddingTool_) {
				if (col == USE_COL)	{
					 editable = true;
				} else if (col == INVERT_COL) {
					editable = getInput(row).getUse().isSelected();
				}
			}
			return editable;
		}
		
		/**
		 * @return the number of rows in the table
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() { 
			// A null vector counts as zero rows.
			if (data_ == null) {
				return 0; 
			} else { 
				return data_.size(); 
			} 
		}

		/**
		 * @return the number of columns in the table
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			// Fixed at six, matching the column indices declared on the outer class.
			return NUM_COLUMNS;
		}

		/**
		 * @param data
		 */
		public void setData(Vector<Input> data) {
            // Replaces the vector reference without copying and without firing a change event.
            data_ = data; 
        }
		

		/**
		 * @return the data set in this model
		 */
		public Vector<Input> getData() { 
			return data_; 
		}
	}

	/**
	 * Table listing the pass/fail inputs
	 */
	public class InputTable extends JTable {

		/**
		 * One renderer is shared by every column, and one editor is shared by the USE and INVERT
		 * columns.
		 */
		private InputCellRenderer cellRenderer_;
		private InputCellEditor cellEditor_;

		/**
		 * Preferred column widths in pixels, used when the system font is off. With the system
		 * font, the width is the header text width plus 20.
		 */
		static final int USE_COL_WIDTH = 40;
		static final int NAME_COL_WIDTH = 212;
		static final int TYPE_COL_WIDTH = 40;
		static final int CURRENT_COL_WIDTH = 44;
		static final int INVERT_COL_WIDTH = 40;
		static final int RESULT_COL_WIDTH = 40;
		/**
		 * @param model
		 */
		public InputTable(TableModel model) {
			// JTable's constructor builds the header through createDefaultTableHeader, so by the
			// time the cast below runs the header is already a GroupableTableHeader.
			super(model);
			
			cellRenderer_ = new InputCellRenderer();
			cellEditor_ = new InputCellEditor();
			
			// Column reordering is turned off, so view and model column indices always match; the
			// editor relies on this.
			getTableHeader().setReorderingAllowed(false);
            setCellSelectionEnabled(false);
            setGridColor(TABLE_GRID_COLOR);

			TableColumnModel myColumnModel = getColumnModel();

			setRowHeight(TABLE_ROW_HEIGHT);
			setRowSelectionAllowed(true);
			setBackground(Color.WHITE);
			setDoubleBuffered(false);
			// With auto resize off, columns keep their preferred widths and the table can scroll
			// sideways when the name column grows.
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			
			/*** Set the Header ***/
			
			//Create the column group
			ColumnGroup useGroup = new ColumnGroup(Localizer.getString
			        ("Pass_Fail_Setup_Use_Label"));
			ColumnGroup nameGroup = new ColumnGroup(Localizer.getString
			        ("Pass_Fail_Setup_Tool_Name_Label"));
			ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Type"));
			ColumnGroup currentGroup = new ColumnGroup(Localizer.getString
			        ("Pass_Fail_Setup_Current_Label"));
			ColumnGroup invertGroup = new ColumnGroup(Localizer.getString
			        ("Pass_Fail_Setup_Invert_Label"));
			ColumnGroup resultGroup = new ColumnGroup(Localizer.getString
			        ("Pass_Fail_Setup_Result_Label"));

			//Change header appearance
			GroupableTableHeader header = (GroupableTableHeader) getTableHeader();
			
			// The header reports an action event whose id is a column index; an id equal to
			// NAME_COL refits the name column.
			header.addActionEventListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getID() == NAME_COL) resizeNameColumn();
				}
			});
			if (!ToolSetupSupport.useSystemFont()) {
			    header.setFont(BaseSetupPanel.PLAIN_FONT);
			}

			
			// Every column is set up in the same way: the shared renderer, the editor (null where
			// no editing is allowed), a width, the group's header renderer, and a null header
			// value so that only the group heading is drawn.
			TableColumn column = myColumnModel.getColumn(USE_COL);
			column.setCellRenderer(cellRenderer_);
			column.setCellEditor(cellEditor_);
			if (!ToolSetupSupport.useSystemFont()) {
			    column.setPreferredWidth(USE_COL_WIDTH);
			} else {
			    column.setPreferredWidth
				(getFontMetrics(getFont()).stringWidth(Localizer.getString
				                                           ("Pass_Fail_Setup_Use_Label")) + 20);
			}
			column.setHeaderRenderer(useGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			column = myColumnModel.getColumn(NAME_COL);
			column.setCellRenderer(cellRenderer_);
			column.setCellEditor(null);
			column.setPreferredWidth(NAME_COL_WIDTH);
			column.setHeaderRenderer(nameGroup.getHeaderRenderer());
			column.setResizable(true);
			column.setHeaderValue(null);

			column = myColumnModel.getColumn(TYPE_COL);
			column.setCellRenderer(cellRenderer_);
			column.setCellEditor(null);
			if (!ToolSetupSupport.useSystemFont()) {
			    column.setPreferredWidth(TYPE_COL_WIDTH);
			} else {
			    column.setPreferredWidth
				(getFontMetrics(getFont()).stringWidth(Localizer.getString("Type")) + 20);
			}
			column.setHeaderRenderer(typeGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			column = myColumnModel.getColumn(CURRENT_COL);
			column.setCellRenderer(cellRenderer_);
			column.setCellEditor(null);
			if (!ToolSetupSupport.useSystemFont()) {
			    column.setPreferredWidth(CURRENT_COL_WIDTH);
			} else {
			    column.setPreferredWidth
				(getFontMetrics(getFont()).stringWidth
				 (Localizer.getString("Pass_Fail_Setup_Current_Label")) + 20);
			}
			column.setHeaderRenderer(currentGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			column = myColumnModel.getColumn(INVERT_COL);
			column.setCellRenderer(cellRenderer_);
			column.setCellEditor(cellEditor_);
			if (!ToolSetupSupport.useSystemFont()) {
			    column.setPreferredWidth(INVERT_COL_WIDTH);
			} else {
			    column.setPreferredWidth
				(getFontMetrics(getFont()).stringWidth(Localizer.getString
				                                           ("Pass_Fail_Setup_Invert_Label")) + 20);
			}
			column.setHeaderRenderer(invertGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			column = myColumnModel.getColumn(RESULT_COL);
			column.setCellRenderer(cellRenderer_);
			column.setCellEditor(null);
			if (!ToolSetupSupport.useSystemFont()) {
			    column.setPreferredWidth(RESULT_COL_WIDTH);
			} else {
			    column.setPreferredWidth
				(getFontMetrics(getFont()).stringWidth(Localizer.getString
				        ("Pass_Fail_Setup_Result_Label")) + 20);
			}
			column.setHeaderRenderer(resultGroup.getHeaderRenderer());
			column.setResizable(false);
			column.setHeaderValue(null);

			// Each group holds exactly one column, and the groups are then registered with the
			// header in column order.
			useGroup.add(myColumnModel.getColumn(USE_COL));
			nameGroup.add(myColumnModel.getColumn(NAME_COL));		
			typeGroup.add(myColumnModel.getColumn(TYPE_COL));
			currentGroup.add(myColumnModel.getColumn(CURRENT_COL));
			invertGroup.add(myColumnModel.getColumn(INVERT_COL));
			resultGroup.add(myColumnModel.getColumn(RESULT_COL));
			
			header.addColumnGroup(useGroup);
			header.addColumnGroup(nameGroup);
			header.addColumnGroup(typeGroup);
			header.addColumnGroup(currentGroup);
			header.addColumnGroup(invertGroup);
			header.addColumnGroup(resultGroup);

			header.revalidate();
		}

		/**
		 * Uses a header that supports column groups
		 */
		protected JTableHeader createDefaultTableHeader() {
			// Overridden so the table uses a header that draws column groups.
			return new GroupableTableHeader(columnModel);
		}

		/**
		 * Resets the name column to 212 pixels and then widens it to the widest localized name
		 * plus 20. For example, names measuring 150 and 250 pixels give 170 and 270; 170 is below
		 * 212, so the column becomes 270.
		 */
		public void resizeNameColumn() {
            // Column index 1 is NAME_COL.
            getColumnModel().getColumn(1).setPreferredWidth(NAME_COL_WIDTH);
            Vector data = ((InputTableModel) getModel()).getData();
            int currColWidth = NAME_COL_WIDTH;
            for (int i = 0; i < data.size(); i++) {
                String value = ((Input) data.get(i)).getLocalizedName();
                // Names are measured in PLAIN_FONT when the system font is off, since that is the
                // font the renderer draws names in.
                int valueWidth = getFontMetrics(getFont()).stringWidth(value) + 20;
                if (!ToolSetupSupport.useSystemFont()) {
                    valueWidth = getFontMetrics(BaseSetupPanel.PLAIN_FONT).stringWidth(value)
                    + 20;
                }
                if (valueWidth > currColWidth) {
                    getColumnModel().getColumn(NAME_COL).setPreferredWidth(valueWidth);
                    currColWidth = valueWidth;
                }
            }
            repaint();
        }

	}
    
	
	/**
	 * One table row. It holds the input port the row reads, its invert port, the use and invert
	 * check boxes the table shows, and the current and result booleans.
	 */
	public class Input {

		/**
		 * These JCheckBox objects are the state itself: the renderer paints them and the editor
		 * copies its own check box state into them.
		 */
		private JCheckBox use_ = new JCheckBox();
		private String name_;
		private String localizedName_;
		private ImageIcon icon_;
		private boolean current_;
		private JCheckBox invert_ = new JCheckBox();
		private boolean result_;
		private Port1 inputPort_;
		private Port1 invertPort_;
		/**
		 * Set only by the three-argument constructor. When true, the row shows a remove button in
		 * the USE column instead of a check box.
		 */
		private boolean outsideTask_;
		/**
		 * Null until use is turned off once. It then holds the old source, so turning use back on
		 * patches the new port to that same source.
		 */
		private VTPortAddress patchSourcePortAddr_;

		/**
		 * Builds an in-use row from a promoted input port and its invert port. It throws, and the
		 * caller drops the row, when either value is not a VTBoolean.
		 */
		public Input(Port1 inputPort, Port1 invertPort, boolean outsideTask) throws Exception {
			inputPort_ = inputPort;
			invertPort_ = invertPort;
			outsideTask_ = outsideTask;
			
			//get current value
			Element element = inputPort_.getValue();
			boolean current = ((VTBoolean) element).getAsBoolean();
			
			//get invert result
			element = invertPort_.getValue();
			boolean inverted = ((VTBoolean) element).getAsBoolean();
			// The result is the current value flipped by invert; for example, a current value of
			// true with invert true gives false.
			boolean result = current;
			
			if (inverted) 
				result = !current;
			
			//determine name
			Runnable1.Patch[] patches = toolInstance_.getAllPatches();
			String portName = "";
			String localizedPortName = "";
			// The name is the patch source's address, and the icon comes from the patch whose
			// destination has this port's name. The icon is read from the source runnable's type
			// and copied into a new ImageIcon.
			if (inputPort_.isPatched()) {
				//Get the task input port name
				portName = inputPort_.getPatchSource().getPortAddress();
				localizedPortName = inputPort_.getPatchSource().getLocalizedPortAddress();
				
				inputPort_.getPatchSource().getReference().getElement();

				for (int i = 0; i < patches.length; i++)
				{
					if (patches[i].getDestinationPort().getName().equals(inputPort_.getName()))
					{
						ImageIcon icon = patches[i].getSourcePort().getRunnable().getType().getSmallIcon();
						if (icon != null) {
							icon_ = new ImageIcon(icon.getImage());
						}
						break;
					}
				}
				
			}

			// An in-use row starts with its use box checked and its invert box matching the invert
			// port.
			use_.setSelected(true);
			name_ = portName;
			localizedName_ = localizedPortName;
			current_ = current;
			invert_.setSelected(inverted);
			result_ = result;
		}
        
		/**
		 * Builds an unused row straight from a success port. Its name and icon come from the port
		 * itself, use and invert are unchecked, invert is disabled, the result equals the current
		 * value, and it has no invert port.
		 */
		public Input(Port1 inputPort) throws Exception {
			inputPort_ = inputPort;
			
			//get current value
			Element element = inputPort.getValue();
			boolean current = ((VTBoolean) element).getAsBoolean();
			
			//determine name
			toolInstance_.getAllPatches();
			String portName = inputPort.getVTPortAddress().getPortAddress();
			String localizedPortName = inputPort.getVTPortAddress().getLocalizedPortAddress();

			
			// The small icon of the port's own runnable type, copied if present; otherwise icon_
			// stays null and the TYPE cell is empty.
			ImageIcon icon = inputPort.getRunnable().getType().getSmallIcon();
			if (icon != null) {
				icon_ = new ImageIcon(icon.getImage());
			}
			
			use_.setSelected(false);
			name_ = portName;
			localizedName_ = localizedPortName;
			current_ = current;
			invert_.setSelected(false);
			invert_.setEnabled(false);
			result_ = current;
		}
		
		public JCheckBox getUse() {
			return use_;
		}

		public String getName() {
			return name_;
		}

		public String getLocalizedName() {
			return localizedName_;
		}
		
		public ImageIcon getIcon() {
			return icon_;
		}

		public boolean getCurrent() {
			return current_;
		}

		public JCheckBox getInvert() {
			return invert_;			
		}

		public boolean getResult() {
			return result_;
		}
		
		public boolean isOutsideTask() {
		    return outsideTask_;
		}
		
		/**
		 * Applies a change to the use box. Turning it on creates and patches a new input port;
		 * turning it off unpatches and demotes the current one. Either way the tool is run and the
		 * results refreshed.
		 */
		public void updateInUse() {
			invert_.setEnabled(use_.isSelected());
			
			//add a new input port patched to the source
			if (use_.isSelected())
			{
				boolean successful = false;
				// A new input port is requested from the tool on each switch-on; the port this row
				// used before is not reused.
				String newPortName = ((PassFailTool) toolInstance_).addInputPort();
				if (newPortName != null)
				{
	                Port1.Reference portRef = (Port1.Reference) ((PassFailTool) toolInstance_).getProperty(newPortName);
	                try {
	                	if (portRef != null)
	                	{
	                		// After use has been turned off once, the remembered source address is
	                		// used; otherwise the new port is patched to the row's own success
	                		// port.
	                		if (patchSourcePortAddr_ != null)
	                		{
			                	portRef.getPort().setPatchSource
			            			(Port1.Reference.getReferenceFor(toolInstance_.getVisionDevice(),patchSourcePortAddr_)); 
	                		
	                		} else
	                		{
	                			portRef.getPort().setPatchSource((Port1.Reference) inputPort_.getReference());
	                		}

	                		// The invert port is found by the name "Invert " followed by the new
	                		// port's name. Without it the switch-on counts as failed.
	                		Port1.Reference invertPortRef = (Port1.Reference) ((PassFailTool) toolInstance_).getProperty("Invert " + newPortName);
	
	                		if (invertPortRef != null) 
	    	                {
	    	                    invertPort_ = invertPortRef.getPort();
	    	                    successful = true;
	    	                    // From here on, the row reads the new promoted port in place of
	    	                    // the success port it was built from.
	    	                    inputPort_ = portRef.getPort();
		                		try {
		            				toolInstance_.run();
		            				((PassFailSetupPanel) setupPanel_).getPass();
		            			} catch (Exception e) {
		            				setupPanel_.displayErrorMessage(e.getMessage());
		            			}
	    	                }
	    	       
	                	}
	                } catch (Exception ex)
	                {}
				}
				
				// On failure the use box is unchecked again and invert is disabled, so the row
				// goes back to unused.
				if (!successful)
				{
					setupPanel_.displayErrorMessage(Localizer.getString
														  ("Pass_Fail_Setup_Add_Input_Error"));
					use_.setSelected(false);
					invert_.setEnabled(use_.isSelected());
				}
            } else
            {
				try {
					// The source is remembered before unpatching, so a later switch-on can patch
					// to it again.
					patchSourcePortAddr_ = inputPort_.getPatchSource();
					inputPort_.setPatchSource(null);
					inputPort_.demote();
					// Clearing the invert port and unchecking the box leaves the row as an unused
					// row, which cannot be inverted.
					invertPort_ = null;
					invert_.setSelected(false);
					try {
						toolInstance_.run();
						((PassFailSetupPanel) setupPanel_).getPass();
					} catch (Exception e) {
						setupPanel_.displayErrorMessage(e.getMessage());
					}
				} catch (Exception ex) {
					setupPanel_.displayErrorMessage(Localizer.getString
														  ("Pass_Fail_Setup_Remove_Input_Error"));
				}
            }
		}
		
		/**
		 * Recomputes the result from the invert box, writes the invert state to the invert port,
		 * runs the tool and refreshes the results. The table only allows this on rows that have an
		 * invert port.
		 */
		public void updateResult() {
			if (invert_.isSelected()) {
				result_ = !current_;
			} else {
				result_ = current_;
			}
			
			try {
				invertPort_.setValue(new VTBoolean(invert_.isSelected()));
				toolInstance_.run();
				((PassFailSetupPanel) setupPanel_).getPass();
			} catch (Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}		
		}

	} // class Input

	/**  
	 * Class to render the table cells
	 */
	class InputCellRenderer extends DefaultTableCellRenderer {
		
		/**
		 * Shared panels reused for every cell that is painted; each use starts with removeAll, so
		 * a panel holds only the current row's component.
		 */
		private JPanel checkPanel_ = new JPanel();
		private JPanel buttonPanel_ = new JPanel();
		
		/**
		 * Constructor
		 */
		public InputCellRenderer() {
			super();
			checkPanel_.setBackground(Color.WHITE);
			checkPanel_.setBorder(new EmptyBorder(-7, 0, -5, 0));
			((FlowLayout) checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
			
			buttonPanel_.setBackground(Color.WHITE);
			buttonPanel_.setBorder(new EmptyBorder(-6, 5, -6, 5));
			buttonPanel_.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) buttonPanel_.getLayout()).setAlignment(0);
	
		}

		/**
		 * Return the renderer for the table cell at [row, col]
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

		    // The default renderer runs first to get a label; the column branches below then
		    // replace its text, icon and alignment, or swap in a panel.
		    JComponent comp = (JComponent)super.getTableCellRendererComponent
		        (table, value, isSelected, hasFocus, row, column);
			// Converted to the model index, although with reordering turned off the two indices
			// agree.
			column = table.convertColumnIndexToModel(column);

            if (table instanceof InputTable) {
            	
            	Input input = ((InputTableModel) table.getModel()).getInput(row);
            	
				comp.setForeground(Color.BLACK);
				comp.setBackground(Color.WHITE);
                comp.setToolTipText("");
            	
                if (column == USE_COL)
                {
                	// Rows outside the task get a new remove button and a new panel built on every
                	// call, disabled while an add is pending.
                	if (input.isOutsideTask())
                	{
	                	JButton removeButton = new JButton();
						Class clazz = getClass();
						ImageIcon removeIcon = new ImageIcon(clazz.getResource
								("images/RemovePort.png"));
		               	removeButton.setIcon(removeIcon);
		               	removeButton.setText("");
		               	removeButton.setMargin(new Insets(1, 0, 1, -1));
		               	removeButton.setEnabled(!isAddingTool_);
		               	
		               	JPanel whitePanel = new JPanel();
		               	whitePanel.setBackground(Color.WHITE);
		               	whitePanel.setBorder(new EmptyBorder(-5, 0, -6, 0));
		               	buttonPanel_.removeAll();
		               	buttonPanel_.add(removeButton);
		               	whitePanel.add(buttonPanel_);

		               	whitePanel.setToolTipText(Localizer.getString
												("Pass_Fail_Setup_Remove_Port_Tooltip"));
		                comp = whitePanel;

                	} else
                	{
                		
						checkPanel_.removeAll();
						
						// The row's own use check box is placed in the shared panel just for
						// painting.
						JCheckBox checkBox = input.getUse();
		                checkBox.setHorizontalAlignment(JCheckBox.CENTER);
		                checkBox.setOpaque(false);
		                checkBox.setEnabled(!isAddingTool_);
		                
		                checkPanel_.setToolTipText(Localizer.getString
									("Pass_Fail_Setup_In_Use_Tooltip"));
						checkPanel_.add(checkBox);

		                comp = checkPanel_;
                	
                	}
				} else if (column == NAME_COL) {
				    // A name N is shown as "[N]" in blue when the row is in use, and plain in
				    // black otherwise.
				    if (input.getUse().isSelected()) {
						((JLabel) comp).setText("[" + input.getLocalizedName() + "]");
					    ((JLabel) comp).setForeground(Color.BLUE);
				    } else {
						((JLabel) comp).setText(input.getLocalizedName());
					    ((JLabel) comp).setForeground(Color.BLACK);
				    }
					((JLabel) comp).setIcon(null);
					((JLabel) comp).setHorizontalAlignment(JLabel.LEFT);
					if (!ToolSetupSupport.useSystemFont()) {
					    ((JLabel) comp).setFont(BaseSetupPanel.PLAIN_FONT);
					}
                    ((JLabel) comp).setToolTipText(Localizer.getString
												("Pass_Fail_Setup_In_Task_Inputs_Tooltip"));
				} else if (column == TYPE_COL) {
                    ((JLabel) comp).setIcon(input.getIcon());
                    ((JLabel) comp).setText("");
                    ((JLabel) comp).setHorizontalAlignment(JLabel.CENTER);
				} else if (column == CURRENT_COL) {
				    // CURRENT and RESULT draw only the scaled pass or fail icon, centered and with
				    // no text.
				    if (input.getCurrent()) {
				        ((JLabel) comp).setIcon(passIcon_);
				    } else {
				        ((JLabel) comp).setIcon(failIcon_);
				    }
                    ((JLabel) comp).setText("");
                    ((JLabel) comp).setHorizontalAlignment(JLabel.CENTER);
				} else if (column == INVERT_COL) {

					checkPanel_.removeAll();
					
					JCheckBox checkBox = input.getInvert();
	                checkBox.setHorizontalAlignment(JCheckBox.CENTER);
	                checkBox.setOpaque(false);
	                
                	// The invert box of a row outside the task is enabled whenever no add is
                	// pending; other rows also need the use box checked.
                	if (input.isOutsideTask())
                	{
                		checkBox.setEnabled(!isAddingTool_);

                	} else
                	{
	                    checkBox.setEnabled(!isAddingTool_ && input.getUse().isSelected());
                	
                	}
                    checkPanel_.setToolTipText(Localizer.getString
												("Pass_Fail_Setup_Invert_Tooltip"));
					checkPanel_.add(checkBox);
	                comp = checkPanel_;
					
				} else if (column == RESULT_COL) {
				    if (input.getResult()) {
				        ((JLabel) comp).setIcon(passIcon_);
				    } else {
				        ((JLabel) comp).setIcon(failIcon_);
				    }
                    ((JLabel) comp).setText("");
                    ((JLabel) comp).setHorizontalAlignment(JLabel.CENTER);
				}

		    }

			return comp;
		}

		/**
		 * @see javax.swing.table.DefaultTableCellRenderer#setValue(Object)
		 */
		protected void setValue(Object value) {
			// Ignores null and copies text only from JLabel values. No column returns a JLabel, so
			// for text columns the label's text is set in getTableCellRendererComponent.
			if (value == null)
				return;

			if (value instanceof JLabel) {
				JLabel label = (JLabel) value;
				setText(label.getText());
				
				
			}
		}

	}
	
	
	/**  
	 * Editor for the table
	 */
	class InputCellEditor extends DefaultCellEditor implements ActionListener {
		
		/**
		 * One check box and one remove button serve both editable columns; the cell being edited
		 * decides which one is returned and what it shows.
		 */
		private JPanel checkPanel_ = new JPanel();
		private JCheckBox checkBox_ = new JCheckBox();
		private JPanel buttonPanel_ = new JPanel();
		private JButton removeButton_ = new JButton();
		/**
		 * The edited cell, set by getTableCellEditorComponent. While the row is still -1,
		 * actionPerformed changes nothing and only stops editing.
		 */
		private int editingRow_ = -1;
		private int editingCol_ = -1;
		private InputTable table_;
 	
		/**
		 * Constructor
		 */
		InputCellEditor() {
			// The check box given to the superclass is never shown, because
			// getTableCellEditorComponent always returns this class's own panels.
			super(new JCheckBox());
			// A single click starts editing, so one click both opens the editor and toggles the
			// box.
			setClickCountToStart(1);
			checkPanel_.setBackground(Color.WHITE);
			checkPanel_.setBorder(new EmptyBorder(-7, 0, -5, 0));
			((FlowLayout) checkPanel_.getLayout()).setAlignment(FlowLayout.CENTER);

			// The check box and the remove button both send their clicks to this editor's
			// actionPerformed.
			checkBox_.addActionListener(this);
			checkBox_.setHorizontalAlignment(JCheckBox.CENTER);
			checkBox_.setBackground(Color.WHITE);
			checkPanel_.add(checkBox_);
			
			buttonPanel_.setBackground(Color.WHITE);
			buttonPanel_.setBorder(new EmptyBorder(-6, 5, -6, 5));
			buttonPanel_.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout) buttonPanel_.getLayout()).setAlignment(0);

			removeButton_.addActionListener(this);
			Class clazz = getClass();
			ImageIcon removeIcon = new ImageIcon(clazz.getResource
												 ("images/RemovePort.png"));
           	removeButton_.setIcon(removeIcon);
           	removeButton_.setText("");
           	removeButton_.setMargin(new Insets(1, 0, 1, -1));
			ImageIcon removeIcon1 = new ImageIcon(clazz.getResource
					("images/RemovePort.png"));
           	removeButton_.setSelectedIcon(removeIcon1);

			
			buttonPanel_.add(removeButton_, BorderLayout.CENTER);
		}

		/**
		 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
		                                             boolean isSelected, int row, int column)
		{
			// Records the cell and returns a panel set to match the row's Input. Other columns get
			// null, since only USE and INVERT use this editor.
			Component component = null;
			if (table instanceof InputTable)
			{
				
				Input input;
								
				// The column is stored as a view index; it matches the model index because
				// reordering is turned off.
				editingRow_ = row;
				editingCol_ = column;
				table_ = (InputTable) table;
				
				input = ((InputTableModel) table_.getModel()).getInput(editingRow_);
				
				// In the USE column, rows outside the task get the remove button and other rows
				// get the check box set to the row's use state.
				if (editingCol_ == USE_COL) {
					if (input.isOutsideTask()) {
						removeButton_.setEnabled(!isAddingTool_);
						buttonPanel_.setToolTipText(Localizer.getString
										("Pass_Fail_Setup_Remove_Port_Tooltip"));
						component = buttonPanel_;
					} else {
						checkBox_.setSelected(input.getUse().isSelected());
						checkBox_.setEnabled(!isAddingTool_);
						checkPanel_.setToolTipText(Localizer.getString
											("Pass_Fail_Setup_In_Use_Tooltip"));
		                component = checkPanel_;
					}
				} else if (editingCol_ == INVERT_COL) {	
					// The invert box follows the same enable rule as the renderer, so the editor
					// looks the same as the painted cell.
					checkBox_.setSelected(input.getInvert().isSelected());
					checkPanel_.setToolTipText(Localizer.getString
										("Pass_Fail_Setup_Invert_Tooltip"));						
					
		            if (input.isOutsideTask())
		            {
		            	checkBox_.setEnabled(!isAddingTool_);
		            } else {
		            	checkBox_.setEnabled(!isAddingTool_ &&
		            				input.getUse().isSelected());
		            }
		            component = checkPanel_;
				}
			}
				
			return component;
		}
		
		/**
		 * @see javax.swing.DefaultCellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {
			// Always null, because actionPerformed writes changes into the Input itself.
			// AbstractTableModel's setValueAt does nothing with the value it is given.
			return null;
		}

		/**
		 * @see javax.swing.DefaultCellEditor#isCellEditable(java.util.EventObject)
		 */
		public boolean isCellEditable(EventObject anEvent) {
			// A mouse-move event counts as able to start editing; every other event uses the
			// default one-click rule.
			if (anEvent instanceof MouseEvent) {
				if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED) {
					return true;
				} else
					return super.isCellEditable(anEvent);
			} else
				return super.isCellEditable(anEvent);
		}				
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			// Applies the click to the edited row's Input, fires the matching table event and then
			// always stops editing, so the renderer paints the row again.
			if (editingRow_ >= 0)
			{
				Input input = ((InputTableModel) table_.getModel()).getInput(editingRow_);
				
				if (editingCol_ == USE_COL) {
					// The remove button on a row outside the task turns use off, which demotes its
					// port, and then deletes the row from the live vector. That is why a full
					// data-changed event is fired rather than a row update.
					if (input.isOutsideTask()) {
						input.getUse().setSelected(false);
						input.updateInUse();
	                	((InputTableModel) table_.getModel()).getData().remove(editingRow_);
						((InputTableModel) table_.getModel()).fireTableDataChanged();
					} else {
						// The editor's check box state is copied into the row's own box before
						// updateInUse reads it.
						input.getUse().setSelected(((JCheckBox) event.getSource()).isSelected());
						input.updateInUse();
						((InputTableModel) table_.getModel()).fireTableRowsUpdated(editingRow_, editingRow_);						
					}
				} else if (editingCol_ == INVERT_COL) {
					// Copied the same way, and then updateResult writes the state to the invert
					// port and reruns the tool.
					input.getInvert().setSelected(((JCheckBox) event.getSource()).isSelected());
					input.updateResult();
					((InputTableModel) table_.getModel()).fireTableRowsUpdated(editingRow_, editingRow_);
				}
			}
			
			// Ends editing in every case, including when no row was edited yet.
			fireEditingStopped();
		}
	}
    
	/**
	 * Display page with the base's port table, plus chart controls that read and write the tool's
	 * ChartChunk.
	 */
	class PassFailDisplayPane extends BaseDisplayPane
	{
	    private JPanel chartBox_;
        private JCheckBox chartResultsCheck_;
        private JTextField chartLabelText_;
		
	    /**
	     * @param setupPanel
	     * @param toolOutput
	     */
	    public PassFailDisplayPane(BaseSetupPanel setupPanel, ToolSetupSupport.ToolOutput toolOutput)
	    {
	        // The base builds the table panel and scroll pane that are resized below.
	        super(setupPanel, toolOutput);
			
	        setBorder(new EmptyBorder(-5, -2, 0, 2));
			
			/*******************  add the Run Display tab *********************/
			
		    /*********************** chart ****************************/
		    chartBox_  = new JPanel();
		    JPanel chartRow = new JPanel();
		    chartRow.setBorder(new EmptyBorder(-5, 0, -5, 0));
		    chartBox_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		    chartRow.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
		    if (!ToolSetupSupport.useSystemFont()) {
		        chartBox_.setPreferredSize(new Dimension(410, 50));
		    }
		    Font borderFont = chartBox_.getFont();
		    if (!ToolSetupSupport.useSystemFont()) {
			borderFont = BaseSetupPanel.BOLD_FONT;
		    }
		    CompoundBorder boxBorder =
			BorderFactory.createCompoundBorder
			(BorderFactory.createTitledBorder
			 (BorderFactory.createEtchedBorder(), Localizer.getString
			  ("Pass_Fail_Setup_Display_Chart_BorderTitle"), TitledBorder.LEFT, TitledBorder.TOP,
			  borderFont, Color.BLACK), new EmptyBorder(-5,-5,-3,0));
		    chartBox_.setBorder(boxBorder);
		    chartBox_.setLayout(new VerticalFlowLayout());
		    ((VerticalFlowLayout) chartBox_.getLayout()).setAlignment(0);
		    ((FlowLayout) chartRow.getLayout()).setAlignment(FlowLayout.LEFT);
		    chartBox_.add(chartRow);
			
		    //modify preferred size
		    if (!ToolSetupSupport.useSystemFont()) {
			tablePanel_.setPreferredSize(new Dimension(440, 203));
		    }
		    
		    // The scroll pane's size is set whatever font is used, while the table panel's size is
		    // set only when the system font is off.
		    scrollPane_.setPreferredSize(new Dimension(420, 133));
            
		    this.add(chartBox_);

	        chartResultsCheck_ = new JCheckBox(Localizer.getString
	                ("Pass_Fail_Setup_Chart_Results"));
		    if (!ToolSetupSupport.useSystemFont()) {
			chartResultsCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
		    }
	        chartResultsCheck_.setToolTipText(Localizer.getString
	                ("Pass_Fail_Setup_Chart_Results_Tooltip"));
	        // Clicking the check box stores the chart-shown flag in the chunk right away.
	        chartResultsCheck_.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent e) {
	        		setChartDisplayed();
	        	}
	        });
	        chartRow.add(chartResultsCheck_);
            
	        //add a spacer
	        chartRow.add(Box.createHorizontalStrut(30));

            JLabel chartLabel = new JLabel(Localizer.getString
                    ("Pass_Fail_Setup_Chart_Label"));
		    if (!ToolSetupSupport.useSystemFont()) {
			chartLabel.setFont(BaseSetupPanel.PLAIN_FONT);
		    }
            chartLabel.setToolTipText(Localizer.getString
                    ("Pass_Fail_Setup_Chart_Label_Tooltip"));
	        chartRow.add(chartLabel);
            
	        chartLabelText_ = new JTextField();
	        chartLabelText_.setHorizontalAlignment(JTextField.LEFT);
		    if (!ToolSetupSupport.useSystemFont()) {
			chartLabelText_.setFont(BaseSetupPanel.PLAIN_FONT);
		    }
		    if (!ToolSetupSupport.useSystemFont()) {
		        chartLabelText_.setPreferredSize(new Dimension(100, 20));
		    } else {
		        chartLabelText_.setPreferredSize
			(new Dimension(100, chartLabelText_.getPreferredSize().height));
		    }
	        chartLabelText_.setText(Localizer.getString
                    ("Tool_Setup_Display_Enter_Label"));
	        // The label is stored both when Enter is pressed and when the field loses focus, so
	        // leaving the field by tabbing still saves it.
	        chartLabelText_.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                setChartLabel();
	            }
	        });
	        chartLabelText_.addFocusListener(new FocusListener() {
	            public void focusGained(FocusEvent e) { }
	            public void focusLost(FocusEvent e) {
	                setChartLabel();		            }
	        });
	        chartRow.add(chartLabelText_);
		    
	    }
        
	    /**
	     * Get the chunk chart settings from the tool 
	     */
        void getChartSettings() {
            // Loads the check box and label from the chunk; when the tool has no chunk, both
            // controls keep their current state.
            PassFailTool.ChartChunk chartChunk =
                ((PassFailTool)toolInstance_).getChartChunk();
            
            if (chartChunk != null) {
                chartResultsCheck_.setSelected(chartChunk.getDisplayChart());
                chartLabelText_.setText(chartChunk.getChartLabel());
            }
        }

        /**
         * Store whether the results chart is displayed
         */
        void setChartDisplayed() {
            PassFailTool.ChartChunk chartChunk =
                ((PassFailTool)toolInstance_).getChartChunk();
            
            if (chartChunk != null) {
	            // Writes only when the value has changed.
	            if (chartChunk.getDisplayChart() != chartResultsCheck_.isSelected())
	                chartChunk.setDisplayChart(chartResultsCheck_.isSelected());
            }
        }

        /**
         * Set the chart label
         */
        void setChartLabel() {
            PassFailTool.ChartChunk chartChunk =
                ((PassFailTool)toolInstance_).getChartChunk();
            
            if (chartChunk != null) {
             
                // Writes only when the text differs from the stored label.
                if (!chartChunk.getChartLabel().equals(chartLabelText_.getText()))
                    chartChunk.setChartLabel(chartLabelText_.getText());
            }
        }

	    /**
	     * @see zenriria.BaseDisplayPane#updateTableSelections(boolean)
	     */
	    protected void updateTableSelections(boolean addingItems) {
			//Add the inputs and outputs
			Tool tool = toolInstance_.getVdcommActualTool();
            // Builds the display items, or updates them, in a fixed order: tool inputs, then
            // outputs, then the Reset action. When addingItems is true, items are appended; when
            // it is false, the existing items are updated by position, so the order and the
            // skipped ports must be the same in both kinds of call.
            Runnable1.PortChunk portChunk = toolInstance_.getPortChunk();
			Runnable1.ToolActionChunk actionChunk = toolInstance_.getToolActionChunk();
			
			ErrorTypeHolder eth = new ErrorTypeHolder();
			
			// Position of the next existing item when updating. For inputs it advances even when
			// the property is missing; for outputs it advances only when the property exists.
			int itemNum = 0;

			PortDescription[] inputs = tool.getInputs(eth);
			// If the tool reports an error while listing inputs or outputs, that whole list is
			// skipped.
			if (eth.value == ErrorType.kOk) {
				
				for (int i = 0; i < inputs.length; i++)
				{
					PortDescription port = inputs[i];
					
					// The input image and invert ports such as "Invert Input" are left out of the
					// display table.
					if (port.getName().equals("Input Image")) continue;
					if (port.getName().startsWith("Invert Input")) continue;
	
					try {
						PropertyReference propRef = toolInstance_.getProperty(port.getName());
						if (propRef != null) {
						
							Port1 port1 = (Port1) propRef.getProperty();
							VTBase vtValue = port1.getValue();
							boolean selected = false;
                            boolean readOnly = false;
                            
							String label = Localizer.getString("Tool_Setup_Display_Enter_Label");
					        // Without an entry in the port chunk, a port is not selected and gets
					        // the localized default label; a null stored label also falls back to
					        // that default.
					        if (portChunk != null && portChunk.containsPort(port.getName())) {
						        selected = portChunk.isShowOnRunDisplay(port.getName());
								label = portChunk.getRunDisplayLabel(port.getName());
							if (label == null)
							    label = Localizer.getString("Tool_Setup_Display_Enter_Label");
							readOnly = portChunk.isReadOnlyInputOnDisplay(port.getName());
					        }
					        
							// New items for inputs are created as inputs; those whose names start
							// with "Input" also show the name of their patch source.
							if (addingItems) {
							    DisplayItem item = new DisplayItem(propRef,
							            port.getName(),
							            port1.getLocalizedName(),
							            label,
							            vtValue.toString(), false, selected);
							    
							    //Input ports on the task should have the source added to the name
							    if (port.getName().startsWith("Input"))
							        item.setShowSourcePatchName(true);
							    
							    item.setReadOnly(readOnly);
							    displayItems_.add(item);
							} else {
								// Only the label, selection and read-only state are refreshed, so
								// the item's port and names stay as first created.
								DisplayItem item = displayItems_.get(itemNum);
								item.setLabel(label);
								item.setSelected(selected);
								item.setReadOnly(readOnly);
							}
						}
						itemNum++;
						
					} catch (Exception ex) { setupPanel_.displayErrorMessage(ex.getMessage()); }
				}
			}
			
			//add the outputs
			PortDescription[] outputs = tool.getOutputs(eth);
			
			if (eth.value == ErrorType.kOk) {
				for (int i = 0; i < outputs.length; i++)
				{
					PortDescription port = outputs[i];

					//Skip the ROI origin output
					if (port.getName().equals("Perpendicular ROI Origin")) continue;
	
					try {
						PropertyReference propRef = toolInstance_.getProperty(port.getName());
						if (propRef != null) {
						
							Port1 port1 = (Port1) propRef.getProperty();
							VTBase vtValue = port1.getValue();
							boolean selected = false;
						
							String label = Localizer.getString("Tool_Setup_Display_Enter_Label");
					        if (portChunk != null && portChunk.containsPort(port.getName())) {
						        selected = portChunk.isShowOnRunDisplay(port.getName());
								label = portChunk.getRunDisplayLabel(port.getName());
								if (label == null)
									label = Localizer.getString("Tool_Setup_Display_Enter_Label");
					        }
							
							// Output items are created with the output flag set and have no
							// read-only state.
							if (addingItems) {
							    displayItems_.add(new DisplayItem(propRef,
							            port.getName(),
							            port1.getLocalizedName(),
							            label,
							            vtValue.toString(), true, selected));
							} else {
								DisplayItem item = displayItems_.get(itemNum);
								item.setLabel(label);
								item.setSelected(selected);
							}
							itemNum++;
						}
					} catch (Exception ex) { setupPanel_.displayErrorMessage(ex.getMessage()); }
				}

			}
            
            //Add the Reset action
            if (((Tool1) toolInstance_).isToolResetable()) {
			    // The Reset action appears only when the tool can be reset, and its chunk entry
			    // supplies the selection and label in the same way as for ports.
			    boolean selected = false;
				String label = Localizer.getString("Tool_Setup_Display_Enter_Label");
                String actionName = new String("Reset");
                String localizedActionName = Localizer.getString("Reset");
                if (actionChunk != null && actionChunk.containsAction(actionName)) {
				        selected = actionChunk.isShowOnRunDisplay(actionName);
						label = actionChunk.getRunDisplayLabel(actionName);
					if (label == null)
					    label = Localizer.getString("Tool_Setup_Display_Enter_Label");
					}
				if (addingItems) 
				    displayItems_.add(new DisplayItem(actionName, localizedActionName,
				            label, selected));
				else {
					// Updated at the position that follows the last port item.
					DisplayItem item = displayItems_.get(itemNum);
					item.setLabel(label);
					item.setSelected(selected);
			    }
            }
		}
	    
	    /**
	     * @see zenriria.BaseDisplayPane#setDefaults(vdi.Runnable1)
	     */
	    public void setDefaults(Runnable1 toolInstance) {
			// Resets the run display choices: every port is hidden first, then each port named in
			// toolOutput_, which the panel built with getToolOutput, is added if needed and shown.
			if (toolInstance != null && toolInstance instanceof Runnable1) {
				Runnable1 runnable = toolInstance;

				Runnable1.PortChunk portChunk = runnable.getPortChunk();
                // Clearing first means only the ports listed in toolOutput_ are shown afterwards.
                portChunk.clearAllShowOnRunDisplay();
                if (toolOutput_ != null) {
                    Vector ports = toolOutput_.getAllPortNames();
                    for (int i=0; i < ports.size(); i++) {
                        String portName = (String)ports.get(i);
                        if (!portChunk.containsPort(portName))
                            portChunk.addPort(portName);
						portChunk.setShowOnRunDisplay(portName, true);
					}
                }
			}
			
            // Clears every action's show flag, so the Reset action starts hidden on the run
            // display.
            Runnable1.ToolActionChunk actionChunk = toolInstance.getToolActionChunk();
            actionChunk.clearAllShowOnRunDisplay();
	    }
	    
	}
	
}
