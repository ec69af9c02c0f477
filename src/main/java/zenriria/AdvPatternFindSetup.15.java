/*
 * Supplies the cell renderer and editors for a three-column table of minimum pass scores inside a
 * pattern-find setup tool. The renderer draws each cell as one centered label and tints the score
 * column of rows that match the pass/fail panel's selected failing or passing model. Edits go
 * through ValueRowEditor, which lazily creates one TextCellEditor and forwards every editor call
 * to it. TextCellEditor commits a typed score on Enter, on focus loss or when the next edit
 * begins. It accepts only decimals from 0 to 100, writes them to the ScoresTableModel, and reopens
 * the score cell on the same row when input is rejected. The table's errorDisplayed_ flag is state
 * shared by these paths; it stops them from committing again while an error is being handled.
 */
package zenriria;

import common.ConsoleUtils;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener, ShapeFindModelEventListener {
	/**
	 * Holds the selected failing and passing row indices; both the renderer and the editor compare
	 * each row against them to pick score colors.
	 */
	private PatternFindPassFailPanel passFailPanel_;
	
	/**
	 * Read once from the current look and feel when the class loads; UIManager returns null for an
	 * absent key, and unselected number and name cells would then inherit their background.
	 */
	public static Color TABLE_LIGHT_DISABLED_BACKGROUND_COLOR = UIManager.getColor("InternalFrame.borderLight");
	
	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	public static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	
	public static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;
	/**
	 * These two colors serve as the background of unselected score cells and as the border line of
	 * the score editor.
	 */
	public static final Color SELECTED_FAILING_MODEL_COLOR = new Color(255, 124, 122);
	public static final Color SELECTED_PASSING_MODEL_COLOR = new Color(205, 240, 116);
	
	public static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);
	public static Color TABLE_FOREGROUND_COLOR = Color.BLACK;
	
	
	public class TextCellRenderer extends JPanel implements TableCellRenderer {
		private JLabel numLabel_;
		private JLabel nameLabel_;
		private JLabel scoreLabel_;
		
		public TextCellRenderer() {
			this.setLayout(new BorderLayout());
			
			numLabel_ = new JLabel();
			numLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			numLabel_.setOpaque(true);
			numLabel_.setBorder(new EmptyBorder(0, 3, 0, 3));
			
			nameLabel_ = new JLabel();
			nameLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			nameLabel_.setOpaque(true);
			nameLabel_.setBorder(new EmptyBorder(0, 3, 0, 3));
			
			scoreLabel_ = new JLabel();
			scoreLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			scoreLabel_.setOpaque(true);
			scoreLabel_.setBorder(new EmptyBorder(0, 3, 0, 3));
		}
		
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			ScoresTableModel model = (ScoresTableModel) table.getModel();
			
			// One panel instance renders every cell, so the previous cell's label is removed
			// first; only this column's label then remains as a child.
			this.removeAll();

			switch (column) {
				case 0:
					numLabel_.setText("");
					if (isSelected) {
						numLabel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						numLabel_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
						
						// A selected cell gets a 1-pixel line around the whole panel, while its
						// label carries the selection colors.
						setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						setBorder(new EmptyBorder(0, 0, 0, 0));
						numLabel_.setBackground(TABLE_LIGHT_DISABLED_BACKGROUND_COLOR);
						numLabel_.setForeground(TABLE_FOREGROUND_COLOR);
					}
					
					add(numLabel_, BorderLayout.CENTER);
					numLabel_.setText((String) model.getValueAt(row, column));
					numLabel_.setEnabled(true);
					break;
				case 1:
					nameLabel_.setText("");
					if (isSelected) {
						nameLabel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						nameLabel_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
						
						setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						setBorder(new EmptyBorder(0, 0, 0, 0));
						nameLabel_.setBackground(TABLE_LIGHT_DISABLED_BACKGROUND_COLOR);
						nameLabel_.setForeground(TABLE_FOREGROUND_COLOR);						
					}
					
					add(nameLabel_, BorderLayout.CENTER);
					nameLabel_.setText((String) model.getValueAt(row, column));
					nameLabel_.setEnabled(true);
					break;
				case 2:
					scoreLabel_.setText("");
					if (isSelected) {
						scoreLabel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						scoreLabel_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
						
						setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						setBorder(new EmptyBorder(0, 0, 0, 0));
						// The failing index is tested first, so a row equal to both indices shows
						// the failing color.
						if (row == passFailPanel_.selectedFailingModel_) {
							scoreLabel_.setBackground(SELECTED_FAILING_MODEL_COLOR);
						} else if (row == passFailPanel_.selectedPassingModel_) {
							scoreLabel_.setBackground(SELECTED_PASSING_MODEL_COLOR);
						} else {
							scoreLabel_.setBackground(TABLE_EDIT_BACKGROUND_COLOR);
						}
						
						scoreLabel_.setForeground(TABLE_FOREGROUND_COLOR);
					}
					
					add(scoreLabel_, BorderLayout.CENTER);
					scoreLabel_.setText((String) model.getValueAt(row, column));
					scoreLabel_.setEnabled(true);
					break;
			}
							
			return this;
		}
	}
	
	
	/**
	 * Wraps the DefaultCellEditor text field in a bordered panel and commits its text through
	 * processLastEdit instead of leaving that to the table.
	 */
	private class TextCellEditor extends DefaultCellEditor implements ActionListener {
		private JPanel panel_ = new JPanel();
		private JTextField textField_;
		private MinPassScoresTable table_;
		
		private int currRow_;
		private int currCol_;
		
		/**
		 * processedLastEdit_ is true when there is no uncommitted typing; processingLastEdit_
		 * blocks re-entry while a commit runs.
		 */
		private boolean processedLastEdit_;
		private boolean processingLastEdit_;
		
		TextCellEditor(MinPassScoresTable table) {
			super(new JTextField());
			panel_.setLayout(new BorderLayout());
			panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
			panel_.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
					BorderFactory.createEmptyBorder(0, 0, 0, 0)));

			this.setClickCountToStart(1);
			textField_ = (JTextField) getComponent();
			textField_.setHorizontalAlignment(SwingConstants.CENTER);
			table_ = table;
			
			textField_.addFocusListener(new FocusListener_());
			textField_.addKeyListener(new KeyListener_());
			
			textField_.addActionListener(this);
		}
		
		
		/**
		 * The commit can be reached from Enter, from focus loss and from the next edit's
		 * selectEditor, and it runs at most once per typed change. The finally block marks it done
		 * even if updateEditing throws.
		 */
		private void processLastEdit() {
			if (!processingLastEdit_ && !processedLastEdit_) {
				try {
					processingLastEdit_ = true;
					
					updateEditing(currRow_, currCol_, textField_.getText());
					
					// select the edited row
					table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
				} finally {
					processedLastEdit_ = true;
					processingLastEdit_ = false;
				}
			}
		}
		
		
		public Component getTableCellEditorComponent(
				JTable	table, Object value,
				boolean	isSelected,
				int		row,
				int		column) {
			currRow_ = row;
			currCol_ = column;
			// A fresh edit counts as already processed, so focus loss with no key typed does not
			// commit; keyTyped clears the flag.
			processedLastEdit_ = true;
			
			panel_.removeAll();
			panel_.setBorder(new EmptyBorder(0, 3, 0, 0));
			
			panel_.setForeground(TABLE_FOREGROUND_COLOR);
			
			panel_.add(textField_, BorderLayout.CENTER);
			textField_.setMargin(new Insets(0, 3, 0, 0));
			// Value must be non-null; the field starts with its string form.
			textField_.setText(value.toString());			
			textField_.setBorder(new EmptyBorder(0, 3, 0, 0));
			textField_.setEditable(true);
			textField_.setBackground(TABLE_EDIT_BACKGROUND_COLOR);
			textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
			textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR);
			textField_.setForeground(TABLE_FOREGROUND_COLOR);
			
			Color lineColor = TABLE_SEL_BORDER_COLOR;
			
			// For example, if the row being edited is passFailPanel_.selectedPassingModel_, the
			// editor border is drawn in the passing green instead of the selection blue.
			if (row == passFailPanel_.selectedFailingModel_) {
				lineColor = SELECTED_FAILING_MODEL_COLOR;
			} else if (row == passFailPanel_.selectedPassingModel_) {
				lineColor = SELECTED_PASSING_MODEL_COLOR;
			}
			
			panel_.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(lineColor, 1),
					BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			
			return panel_;
		}
		
		
		public Object getCellEditorValue() {
			return panel_;
		}
		
		
		/**
		 * Parses the text against the current model value, checks it lies in 0 to 100, then stores
		 * it or schedules a retry. Editing is always stopped before returning.
		 */
		private void updateEditing(int row, int col, String newText) {
			ScoresTableModel model = (ScoresTableModel) table_.getModel();
			
			// Cleared before validation so that earlier error state does not suppress this
			// commit's outcome.
			table_.errorDisplayed_ = false;
			try {
				ConsoleUtils consoleUtils = ConsoleUtils.getInstance();

				String currVal = (String) model.getValueAt(row, col);
				
				// A null result means the text did not parse; the current value and the "###0.##"
				// pattern are passed alongside it.
				Number val = consoleUtils.formatTextToDecimal(
						Localizer.getString("Setup_Error_Title"), textField_,
						Double.valueOf(currVal),
						"###0.##");

				if (val != null) {
					// For example, "42.5" passes and is written to the model as 42.5, while "150"
					// fails and takes the retry branch.
					if (consoleUtils.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, textField_,
							Double.valueOf(currVal),
							0.0, 100.0,
							"###0.##")) {
						
						textField_.setText(consoleUtils.formatDecimalToText(val.doubleValue(),
								"###0.##"));
						
						model.setValueAt(val.doubleValue(), row, col);
					} else {
						// The flag stays set until the deferred task runs. That task waits for the
						// current event to finish, then stops editing and reopens column 2 on the
						// same row; any focus loss or Enter in between is ignored.
						table_.errorDisplayed_ = true;
						final int selRow = row;
						
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								stopCellEditing();
								table_.setRowSelectionInterval(selRow, selRow);
								table_.editCellAt(selRow, 2);
								table_.errorDisplayed_ = false;
							}
						});
					}
				} else {
					table_.errorDisplayed_ = true;
					final int selRow = row;
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							stopCellEditing();
							table_.setRowSelectionInterval(selRow, selRow);
							table_.editCellAt(selRow, 2);
							table_.errorDisplayed_ = false;
						}
					});
				}
			} catch (Exception e) {
				// A thrown exception is shown as a message and marks the edit processed, so later
				// focus loss does not repeat it.
				processedLastEdit_ = true;
				table_.errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(e.getMessage());
				table_.errorDisplayed_ = false;
			}
			
			stopCellEditing();
		}
		
		/**
		 * Remembers the text present when focus arrives, so focus loss can tell whether the user
		 * changed it.
		 */
		private class FocusListener_ implements FocusListener {
			private String text_;
			
			public void focusGained(FocusEvent event) {
				text_ = textField_.getText();
			}
			
			public void focusLost(FocusEvent event) {
				String text = textField_.getText();
				
				boolean cancelling = false;
				
				// A Cancel click is recognized only by comparing the button text with the
				// localized "Cancel" string.
				if (event.getOppositeComponent() instanceof JButton && 
						((JButton) event.getOppositeComponent()).getText().equals(Localizer.getString("Cancel"))) {
					cancelling = true;
				}

				// && binds tighter than ||, so changed text commits even when Cancel took focus.
				// Unchanged text commits only after a keystroke, and only if focus did not go to
				// Cancel. No commit happens while an error is being handled.
				if ((!text.equals(text_) || !processedLastEdit_  && !cancelling) && !table_.errorDisplayed_) {
					processLastEdit();
				}
				
				stopCellEditing();
			}
		}
		
		
		private class KeyListener_ implements KeyListener {
			public void keyPressed(KeyEvent event) {}
			public void keyReleased(KeyEvent event) {}
			public void keyTyped(KeyEvent event) {
				// Any typed key marks the edit as uncommitted and clears a pending error state.
				processedLastEdit_ = false;
				table_.errorDisplayed_ = false;
			}
		}
		
		
		/**
		 * Fires when Enter is pressed in the text field.
		 */
		public void actionPerformed(ActionEvent e) {
			if (!table_.errorDisplayed_) {
				processLastEdit();
			}
		}
		
		
		/**
		 * Marks the edit processed after cancelling, so the focus loss that follows does not
		 * commit the discarded text.
		 */
		public void cancelCellEditing() {
			super.cancelCellEditing();
			processedLastEdit_ = true;
			table_.errorDisplayed_ = false;
		}
	}
	
	
	/**
	 * Forwards to a TextCellEditor that is created on first use. Its null-guarded methods answer
	 * harmlessly before that creation.
	 */
	private class ValueRowEditor implements TableCellEditor {
		private MinPassScoresTable table_;
		private TextCellEditor editor_;
		
		
		ValueRowEditor(MinPassScoresTable table) {
			table_ = table;
		}
		
		
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// No null check here; this relies on isCellEditable having run first and created the
			// editor, as JTable.editCellAt does.
			return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		
		
		public Object getCellEditorValue() {
			if (null != editor_) return editor_.getCellEditorValue();
			return null;
		}
		
		
		public boolean stopCellEditing() {
			if (null != editor_) return editor_.stopCellEditing();
			return true;
		}
		
		
		public void cancelCellEditing() {
			if (null != editor_) editor_.cancelCellEditing();
		}
		
		
		public boolean isCellEditable(EventObject anEvent) {
			selectEditor(anEvent);
			// Mouse-move events are reported as editable without asking the inner editor.
			if (anEvent != null && anEvent instanceof MouseEvent 
					&& ((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED) {
				return true;
			}
			return editor_.isCellEditable(anEvent);
		}
		
		
		public void addCellEditorListener(CellEditorListener l) {
			if (null != editor_) editor_.addCellEditorListener(l);
		}
		
		
		public void removeCellEditorListener(CellEditorListener l) {
			if (null != editor_) editor_.removeCellEditorListener(l);
		}
		
		
		public boolean shouldSelectCell(EventObject anEvent) {
			if (null == editor_) selectEditor(anEvent);
			return editor_.shouldSelectCell(anEvent);
		}
		
		
		/**
		 * The first call creates the editor. Later calls commit any pending edit before a new one
		 * starts, and exceptions from that commit are dropped.
		 */
		private void selectEditor(EventObject anEvent) {
			try {
				if (editor_ == null) {
					editor_ = new TextCellEditor(table_);
				} else {
					editor_.processLastEdit();
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
