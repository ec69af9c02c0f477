/*
 * Builds the setup screen for a StringBuilderTool: a table of input ports with run, reset, reorder
 * and add controls, and below it a format editor for whichever port is selected. A selection
 * change in InputPortTable reaches valueChanged, which calls processSelectedTableItem; that
 * updates the move buttons and hands the selected port to FormatConfigPanel.portSelected.
 * portSelected picks a format panel from the port's data type code and fills it with the tool's
 * format string for that port. Pressing Enter in the default panel's text field writes the edited
 * string back to the tool and reruns it. All of these parts share the enclosing
 * stringBuilderToolInstance_ and the flags held by StringBuilderSetupPanel.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import vdi.Runnable1;
import vdi.StringBuilderTool;

import vdm.DataType;

public class StringBuilderSetup extends BaseToolSetup{

	/**
	 * The tool that every nested panel talks to: portSelected reads format strings from it,
	 * DefaultFormatPanel writes them back, and the Reset button calls reset on it.
	 */
	protected StringBuilderTool stringBuilderToolInstance_;
	
	/**
	 * Preferred height in pixels of the Inputs panel; createInputsPanel uses it whether or not the
	 * system font is in use. It is static and not final, so a change here affects every instance
	 * created afterwards.
	 */
	static int TABLE_HEIGHT_FULL = 110;

	class StringBuilderSetupPanel extends BaseSetupPanel {
		
		
		/**
		 * Set to true only while enterCardPanel or processSelectedTableItem is rebuilding the
		 * view, and set back to false once that work is done.
		 */
		private boolean disableToolRun_;
		private PassFailLabel dynamicPassFailStatus_;
		private DynamicInputsPanel dynamicInputsPanel_;
		private JPanel outputPanel_;
		private JPanel outputHeaderPanel_;
		private FormatConfigPanel formatConfigPanel_;
		InputPortTable inputPortTable_;
		InputPortTableModel inputPortTableModel_;
		/**
		 * While this is true, processSelectedTableItem leaves the enabled state of the move
		 * buttons unchanged.
		 */
		boolean isLinkingPort_;
		
		private class DynamicInputsPanel extends JPanel implements
				iToolSetupCard, ListSelectionListener {

			DynamicInputsPanel() {
				// Alignment 0 and a vertical gap of 0 stack the child panels tightly, in the order
				// they were added.
				setLayout(new VerticalFlowLayout());
				((VerticalFlowLayout) getLayout())
						.setAlignment(0);
				((VerticalFlowLayout) getLayout()).setVgap(0);
				if (!ToolSetupSupport.useSystemFont()) {
					// A negative inset draws the contents one pixel further up and left when the
					// custom plain font is used.
					setBorder(new EmptyBorder(-1, -1, 0, 0));
				}
				createPanels();
			}

			JButton testButton_;
			JButton resetButton_;
			JButton addInputButton_;
			JLabel moveLabel_;
			JButton moveUpButton_;
			JButton moveDownButton_;
			JScrollPane tableScrollPane_;

			JPanel inputsPanel_;
			private JPanel passFailPanel_;

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void setToolInstance(Runnable1 toolInstance) {
			}

			/**
			 * Disables the Add, move, Reset and Run buttons together, so the table and the tool
			 * cannot change while this mode is active.
			 */
			private void enterPatchMode() {
				addInputButton_.setEnabled(false);
				moveDownButton_.setEnabled(false);
				moveUpButton_.setEnabled(false);
				resetButton_.setEnabled(false);
				testButton_.setEnabled(false);
			}

			/**
			 * Turns the buttons back on, but the move buttons again depend on the selected row.
			 * With 3 rows and row 0 selected, Up stays disabled because 0 > 0 is false, and Down
			 * is enabled because 0 < 2.
			 */
			private void exitPatchMode() {
				addInputButton_.setEnabled(true);
				int selRow = inputPortTable_.getSelectedRow();
				int rowCount = inputPortTable_.getRowCount();
				moveUpButton_.setEnabled(selRow > 0);
				moveDownButton_.setEnabled(selRow < (rowCount - 1));
				resetButton_.setEnabled(true);
				testButton_.setEnabled(true);
			}

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// While the user is still dragging through rows, intermediate events are skipped,
				// so the format panel is rebuilt only once for the final selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				processSelectedTableItem();
			}

			private void processSelectedTableItem() {
				int selRow = inputPortTable_.getSelectedRow();
				int rowCount = inputPortTable_.getRowCount();
				if (!isLinkingPort_) {
					moveUpButton_.setEnabled(selRow > 0);
					moveDownButton_.setEnabled(selRow < (rowCount - 1));
				}
				// A selected row of -1, meaning nothing is selected, becomes a null port, and
				// portSelected then shows an empty format area.
				InputPort port = (selRow >= 0) ? inputPortTableModel_.getPort(selRow) : null;
				disableToolRun_ = true;
				formatConfigPanel_.portSelected(port);
				disableToolRun_ = false;
			}

			@Override
			public void enterPanel() {
				readToolInputs();
				readToolOutputs();
			}

			@Override
			public void exitPanel() {
				
			}

			@Override
			public void enterCardPanel() {
				// Removing all children and adding them back in this fixed order keeps the
				// pass/fail row on top, then the inputs table, the format editor, and the output
				// panels.
				disableToolRun_ = true;
				removeAll();
				add(passFailPanel_);
				add(inputsPanel_);
				add(formatConfigPanel_);
				add(outputPanel_);
				add(outputHeaderPanel_);
				// The port list is reloaded before the selection is set, so initializeSelection
				// works on the current rows.
				readToolInputs();
				readToolOutputs();
				inputPortTable_.initializeSelection();
				// Called directly here so the move buttons and the format editor match whatever
				// selection initializeSelection leaves in place.
				processSelectedTableItem();
				disableToolRun_ = false;
			}

			@Override
			public void exitCardPanel() {
			

			}

			@Override
			public void imageChanged(int newImageVersion) {
				// A new image version can change the tool's inputs and results, so both are read
				// again.
				readToolInputs();
				readToolOutputs();
			}

			private void createPanels() {
				createPassFailPanel();
				// createInputsPanel also creates inputPortTable_ and inputPortTableModel_, so it
				// must run before anything that uses the table.
				inputsPanel_ = createInputsPanel();
				formatConfigPanel_ = new FormatConfigPanel();
				add(passFailPanel_);
				add(inputsPanel_);
				add(formatConfigPanel_);
				add(outputPanel_);
				add(outputHeaderPanel_);
			}

			private void createPassFailPanel() {
				passFailPanel_ = new JPanel(new BorderLayout());
				// The negative top and bottom insets pull the button row in by two pixels on each
				// side.
				passFailPanel_.setBorder(new EmptyBorder(-2, 0, -2, 0));
				JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
				JLabel l = new JLabel(Localizer.getString("Pass/Fail"));
				if (!ToolSetupSupport.useSystemFont())
					l.setFont(PLAIN_FONT);
				testButton_ = new JButton(Localizer.getString("Run"));
				testButton_
						.setToolTipText(Localizer
								.getString("StringBuilderSetup_RunPB_ToolTip"));
				if (!ToolSetupSupport.useSystemFont()) {
					testButton_.setFont(PLAIN_FONT);
					testButton_.setPreferredSize(new Dimension(58, 21));
				} else {
					testButton_.setPreferredSize(new Dimension(60, 25));
				}
                testButton_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Run and Reset both trigger an update with false; Reset first clears the
                        // tool's state.
                        runAndUpdate(false);
                    }
                });
				resetButton_ = new JButton(Localizer.getString("Reset"));
				resetButton_.setToolTipText(Localizer
						.getString("StringBuilderSetup_ResetPB_ToolTip"));
				if (!ToolSetupSupport.useSystemFont()) {
					resetButton_.setFont(PLAIN_FONT);
					resetButton_.setPreferredSize(new Dimension(58, 21));
				} else {
					resetButton_.setPreferredSize(new Dimension(75, 25));
				}
                resetButton_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        stringBuilderToolInstance_.reset();
                        StringBuilderSetupPanel.this.update(false);
                    }
                });
				p.add(l);
				p.add(dynamicPassFailStatus_);
				p.add(testButton_);
				p.add(resetButton_);
				passFailPanel_.add(p, BorderLayout.WEST);
				moveLabel_ = new JLabel(Localizer
						.getString("Switch_Setup_Reorder")
						+ ":");
				Class cls = getClass();
				ImageIcon upArrowIcon = new ImageIcon(cls
						.getResource("images/up_arrow.gif"));
				moveUpButton_ = new JButton();
				moveUpButton_.setIcon(upArrowIcon);
				moveUpButton_
						.setToolTipText(Localizer
								.getString("StringBuilderSetup_MoveUp_ToolTip"));
				moveUpButton_.setPreferredSize(new Dimension(28, 21));
				moveUpButton_.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// A false argument moves the selected input up and true moves it down; the
						// Down button passes true.
						inputPortTable_.moveSelectedInput(false);
					}
				});
				ImageIcon downArrowIcon = new ImageIcon(cls
						.getResource("images/down_arrow.gif"));
				moveDownButton_ = new JButton();
				moveDownButton_.setIcon(downArrowIcon);
				moveDownButton_
						.setToolTipText(Localizer
								.getString("StringBuilderSetup_MoveDn_ToolTip"));
				moveDownButton_.setPreferredSize(new Dimension(28, 21));
				moveDownButton_.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						inputPortTable_.moveSelectedInput(true);
					}
				});
				addInputButton_ = new JButton(Localizer.getString("Add"));
				addInputButton_
						.setToolTipText(Localizer
								.getString("StringBuilderSetup_AddInput_ToolTip"));
				addInputButton_.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Adds a new port row through the table itself; the Add button does
						// nothing more than this.
						inputPortTable_.addInputPort();
					}
				});
				if (!ToolSetupSupport.useSystemFont()) {
					moveLabel_.setFont(PLAIN_FONT);
					addInputButton_.setFont(PLAIN_FONT);
					addInputButton_.setPreferredSize(new Dimension(58, 21));
				} else {
					addInputButton_.setPreferredSize(new Dimension(60, 25));
				}
				JPanel temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
				temp.add(moveLabel_);
				temp.add(moveUpButton_);
				temp.add(moveDownButton_);
				temp.add(addInputButton_);
				temp.setBorder(new EmptyBorder(-2, -2, -2, -2));
				passFailPanel_.add(temp, BorderLayout.EAST);
			}

			private JPanel createInputsPanel() {
				JPanel panel = new JPanel();
				Font borderPlainFont = panel.getFont(); 
				if (!ToolSetupSupport.useSystemFont()){
					borderPlainFont = PLAIN_FONT;
				}
				CompoundBorder border = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(BorderFactory
								.createEtchedBorder(),
								"Inputs",
								TitledBorder.LEFT,
								TitledBorder.TOP, borderPlainFont,
								Color.BLACK), new EmptyBorder(-3, 0, 0, 0));
				panel.setBorder(border);
				panel.setLayout(new BorderLayout());
				// The model is created first, then handed to the table, and then given a reference
				// back to the table, so the two can reach each other.
				inputPortTableModel_ = new InputPortTableModel();
				inputPortTable_ = new InputPortTable(inputPortTableModel_,
						dynamicInputsPanel_);
				inputPortTableModel_.setTable(inputPortTable_);
				tableScrollPane_ = new JScrollPane(inputPortTable_);
				tableScrollPane_.setBorder(new EmptyBorder(0, 0, 0, 0));
				// This listener is the link that sends table selection changes to valueChanged and
				// from there to the format editor.
				inputPortTable_.getSelectionModel().addListSelectionListener(
						this);
				if (!ToolSetupSupport.useSystemFont()) {
					panel.setPreferredSize(new Dimension(432, TABLE_HEIGHT_FULL));
				} else {
					panel.setPreferredSize(new Dimension(432, TABLE_HEIGHT_FULL));
				}
				panel.add(tableScrollPane_, BorderLayout.CENTER);
				return panel;
			}

           	private void readToolInputs() {
           		// Rebuilds the rows of the port table through the model's createInputPorts.
           		inputPortTableModel_.createInputPorts();
           	}

           	private void readToolOutputs() {
           		// The qualified this calls the outer panel's update, not Component.update, which
           		// this inner panel also inherits.
           		StringBuilderSetupPanel.this.update(false);
           	}

		}

		/**
		 * Holds at most one format editor at a time, chosen by the data type of the selected port.
		 * Each kind of editor is created the first time it is needed and then reused.
		 */
		private class FormatConfigPanel extends JPanel {
			
			
			private DefaultFormatPanel defaultFormatPanel_;
			private BooleanFormatPanel booleanFormatPanel_;
			private DateTimeFormatPanel dateTimeFormatPanel_;
			private IntegerFormatPanel integerFormatPanel_;

			private OriginFormatPanel originFormatPanel_;

			private PointFormatPanel pointFormatPanel_;

			private RectFormatPanel rectFormatPanel_;

			private RealFormatPanel realFormatPanel_;

			private StringFormatPanel stringFormatPanel_;

			private BooleanListFormatPanel booleanListFormatPanel_;

			private IntegerListFormatPanel integerListFormatPanel_;

			private OriginListFormatPanel originListFormatPanel_;

			private PointListFormatPanel pointListFormatPanel_;

			private RectListFormatPanel rectListFormatPanel_;

			private RealListFormatPanel realListFormatPanel_;

			private StringListFormatPanel stringListFormatPanel_;
			
			private FormatConfigPanel() {
				setLayout(new BorderLayout());
				setBorder(new EmptyBorder(0, 0, 0, 0));
				if (!ToolSetupSupport.useSystemFont()){
					setPreferredSize(new Dimension(500, 100));
					setMinimumSize(new Dimension(500, 100));
					setMaximumSize(new Dimension(500, 100));
				}
			}
			
			private void portSelected(InputPort port) {
				// Clearing the panel first ensures that only one editor is ever shown, including
				// when the new port is null.
				removeAll();
				if(null == port) {
					// revalidate and repaint are needed after removing or adding children, or the
					// old editor would stay on screen.
					revalidate();
					repaint();
					return;
				}
				String portName = port.getName();
				// The format string is looked up by port name, so two ports with the same name
				// would share one string.
				String formatStr = stringBuilderToolInstance_.getFormatString(portName);
				DataType type = port.getDataType();
				
				// Data type codes select the matching format panel
				switch(type.value()) {
				case 3:
					if (null == booleanFormatPanel_) {
						booleanFormatPanel_ = new BooleanFormatPanel();
					}
					add(booleanFormatPanel_, BorderLayout.CENTER);
					booleanFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 4:
					if (null == booleanListFormatPanel_) {
						booleanListFormatPanel_ = new BooleanListFormatPanel();
					}
					add(booleanListFormatPanel_, BorderLayout.CENTER);
					booleanListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 11:
					if (null == integerFormatPanel_) {
						integerFormatPanel_ = new IntegerFormatPanel();
					}
					add(integerFormatPanel_, BorderLayout.CENTER);
					integerFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 12:
					if (null == integerListFormatPanel_) {
						integerListFormatPanel_ = new IntegerListFormatPanel();
					}
					add(integerListFormatPanel_, BorderLayout.CENTER);
					integerListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 16:
					if (null == originFormatPanel_) {
						originFormatPanel_ = new OriginFormatPanel();
					}
					add(originFormatPanel_, BorderLayout.CENTER);
					originFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 17:
					if (null == originListFormatPanel_) {
						originListFormatPanel_ = new OriginListFormatPanel();
					}
					add(originListFormatPanel_, BorderLayout.CENTER);
					originListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 18:
					if (null == pointFormatPanel_) {
						pointFormatPanel_ = new PointFormatPanel();
					}
					add(pointFormatPanel_, BorderLayout.CENTER);
					pointFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 19:
					if (null == pointListFormatPanel_) {
						pointListFormatPanel_ = new PointListFormatPanel();
					}
					add(pointListFormatPanel_, BorderLayout.CENTER);
					pointListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 25:
					if (null == rectFormatPanel_) {
						rectFormatPanel_ = new RectFormatPanel();
					}
					add(rectFormatPanel_, BorderLayout.CENTER);
					rectFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 26:
					if (null == rectListFormatPanel_) {
						rectListFormatPanel_ = new RectListFormatPanel();
					}
					add(rectListFormatPanel_, BorderLayout.CENTER);
					rectListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 23:
					if (null == realFormatPanel_) {
						realFormatPanel_ = new RealFormatPanel();
					}
					add(realFormatPanel_, BorderLayout.CENTER);
					realFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 24:
					if (null == realListFormatPanel_) {
						realListFormatPanel_ = new RealListFormatPanel();
					}
					add(realListFormatPanel_, BorderLayout.CENTER);
					realListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 30:
					if (null == stringFormatPanel_) {
						stringFormatPanel_ = new StringFormatPanel();
					}
					add(stringFormatPanel_, BorderLayout.CENTER);
					stringFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				case 48:
					if (null == stringListFormatPanel_) {
						stringListFormatPanel_ = new StringListFormatPanel();
					}
					add(stringListFormatPanel_, BorderLayout.CENTER);
					stringListFormatPanel_.setFormatString(portName, formatStr);
					break;

				case 65:
					if (null == dateTimeFormatPanel_) {
						dateTimeFormatPanel_ = new DateTimeFormatPanel();
					}
					add(dateTimeFormatPanel_, BorderLayout.CENTER);
					dateTimeFormatPanel_.setFormatString(portName, formatStr);
					break;
					
				default:
					if (null == defaultFormatPanel_) {
						defaultFormatPanel_ = new DefaultFormatPanel();
					}
					add(defaultFormatPanel_, BorderLayout.CENTER);
					defaultFormatPanel_.setFormatString(portName, formatStr);
					break;
				}
					
				revalidate();
				repaint();
			}
			
			/**
			 * Edits a format string as free text in one field and sends it to the tool when the
			 * user presses Enter.
			 */
			private class DefaultFormatPanel extends JPanel implements ActionListener {
				
				
				private JTextField defaultFormatStringControl_;
				/**
				 * Guards actionPerformed while setFormatString is filling the field, so loading a
				 * port's string never writes it back to the tool.
				 */
				private boolean settingFormatString_;
				/**
				 * The port the field currently edits; it is set in setFormatString and used when
				 * the edit is saved.
				 */
				private String portName_;

				DefaultFormatPanel() {
					setLayout(new BorderLayout());

					Font borderPlainFont = this.getFont(); 
					if (!ToolSetupSupport.useSystemFont()){
						borderPlainFont = PLAIN_FONT;
					}
					CompoundBorder border = BorderFactory.createCompoundBorder(
							BorderFactory.createTitledBorder(BorderFactory
									.createEtchedBorder(),
									"Format String",
									TitledBorder.LEFT,
									TitledBorder.TOP, borderPlainFont,
									Color.BLACK), new EmptyBorder(0, 0, 0, 0));
					setBorder(border);
					
					defaultFormatStringControl_ = new JTextField();
					defaultFormatStringControl_.addActionListener(this);
					add(defaultFormatStringControl_, BorderLayout.NORTH);
					if (!ToolSetupSupport.useSystemFont()){
						defaultFormatStringControl_.setFont(PLAIN_FONT);
						// The width is fixed at 200 while the height is taken from the layout's
						// preferred height; both branches set the same size.
						setPreferredSize(new Dimension(200, super.getPreferredSize().height));
					} else {
						setPreferredSize(new Dimension(200, super.getPreferredSize().height));
					}
				}
				
				void setFormatString(String portName, String formatStr) {
					// The earlier value of the flag is saved and restored rather than cleared, so
					// a nested call does not drop the guard early.
					boolean prev = settingFormatString_;
					settingFormatString_ = true;
					portName_ = portName;
					defaultFormatStringControl_.setText(formatStr);
					settingFormatString_ = prev;
				}
				
				void updateFormatStringAndRun() {
					// The text is saved under portName_, which is the port that was loaded most
					// recently, and then the outer runAndUpdate reruns the tool.
					stringBuilderToolInstance_.setFormatString(portName_, defaultFormatStringControl_.getText());
					runAndUpdate();
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					if(settingFormatString_)
					{
						return;
					}
					
					// Only react to the format string field
					if(e.getSource() == defaultFormatStringControl_)
					{
						updateFormatStringAndRun();
					}
				}
				
			}
			
		}
		
	}
}
