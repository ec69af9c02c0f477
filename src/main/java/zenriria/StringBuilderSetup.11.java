package zenriria;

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
import java.text.ParseException;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import vdi.Port1;
import vdi.StringBuilderTool;
import vdi.VDIValueType;
import vdi.VTBoolean;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTPoint;
import vdi.VTPortAddress;
import vdi.VTReal;
import vdi.VTRectangle;
import vdi.VTString;

import vdm.DataType;

public class StringBuilderSetup extends BaseToolSetup
{
  protected StringBuilderTool stringBuilderToolInstance_;

  static String LINK_PORT_BUTTON = "LinkPortButton"; //$NON-NLS-1$

  static int BUTTON_WIDTH = 17;

  static Color TABLE_FOREGROUND_COLOR = Color.BLACK;
  static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;
  static Color TABLE_BACKGROUND_COLOR = Color.WHITE;
  static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
  static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
  static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);

  static Color LINKED_SEL_TEXT_COLOR = new Color(223, 223, 255);
  static Color LINKED_TEXT_COLOR = new Color(95, 95, 191);
  
  /**
   * Panel for the StringBuilder tool.
   */
  class StringBuilderSetupPanel extends BaseSetupPanel
  {
    /** The panel used for displaying the format configuration panel. */
    private FormatConfigPanel formatConfigPanel_;

    /**
     * A boolean flag used to indicate whether an error message was already displayed due to an invalid value
     * entered into the text cell editor of the table.
     */
    boolean errorDisplayed_;

    /**
     * Table cell editor that uses a combo box to edit a table element.
     */
    private class ComboBoxEditor extends DefaultCellEditor
    {
      /**
       * Creates the combo box cell editor for the specified table element.
       */
      ComboBoxEditor(JComboBox combo)
      {
        super(combo);
        // A single click starts editing, so the combo box drops down without a double click.
        setClickCountToStart(1);
      }

      /**
       * Returns the combo box used for this editor.
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
        JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
        return editor;
      }
    }
 
    /**
     * Table cell renderer that uses a combo box to render a table element that accepts enumerated value type data.
     * 
     */
    private class ComboBoxRenderer extends JComboBox implements TableCellRenderer
    {
      /**
       * Create the renderer using the specified options.
       */
      ComboBoxRenderer(Vector options)
      {
        super(options);
        if (false == ToolSetupSupport.useSystemFont())
        {
          setFont(PLAIN_FONT);
        }
      }

      /**
       * Returns the renderer for the tool parameter at the specified row and column.
       */
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The renderer is shared by every cell it paints, so the selection is reset from the value
        // each time; a null value would throw here.
        getModel().setSelectedItem(value.toString());
        return this;
      }
    }

    /**
     * Table cell renderer that renders a row of buttons for linking a port.
     * 
     */
    private class LinkRowRenderer implements TableCellRenderer
    {
      private JToggleButton addLinkButton_;
      private AbstractButton linkButtons_[];

      /**
       * Create the renderer for showing the link button.
       */
      LinkRowRenderer()
      {
        addLinkButton_ = new JToggleButton();
        // The icon is loaded relative to this class.
        Class cls = getClass();
        ImageIcon linkIcon = new ImageIcon(cls.getResource("images/Link.png")); //$NON-NLS-1$
        addLinkButton_.setIcon(linkIcon);
        addLinkButton_.setBackground(TABLE_BACKGROUND_COLOR);
        addLinkButton_.setMargin(new Insets(0, 0, 0, 0));
        addLinkButton_.setName(LINK_PORT_BUTTON);

        linkButtons_ = new AbstractButton[1];
        linkButtons_[0] = addLinkButton_;
      }

      /**
       * Returns the renderer for the tool parameter at the specified row and column.
       */
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
          int row, int column)
      {
        // A new button panel is built on every paint so each cell gets its own layout around the
        // one shared toggle button.
        ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(linkButtons_, BUTTON_WIDTH);
        return valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
    }

    /**
     * Table cell editor for editing a text field in the table.
     * 
     */
    private class TextCellEditor extends DefaultCellEditor implements ActionListener
    {
      private JPanel panel_;
      private JTextField textField_;
      private InputPortTable table_;
      private int currRow_;
      private int currCol_;
      private boolean errorDisplayed_;
      private boolean processedLastEdit_;
      private boolean processingLastEdit_;

      /**
       * Creates the text cell editor for the specified table element.
       */
      TextCellEditor(InputPortTable table)
      {
        super(new JTextField());
        panel_ = new JPanel();
        panel_.setLayout(new BorderLayout());
        panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
        panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
            BorderFactory.createEmptyBorder(0, 0, 0, 0)));

        // A single click enters edit mode for names and values.
        setClickCountToStart(1);
        textField_ = (JTextField)getComponent();
        textField_.setHorizontalAlignment(JTextField.LEFT);
        table_ = table;
        textField_.addFocusListener(new FocusListener_());
        textField_.addKeyListener(new KeyListener_());
        textField_.addActionListener(this);

        if (false == ToolSetupSupport.useSystemFont())
        {
          textField_.setFont(PLAIN_FONT);
        }
      }

      /**
       * Process the last edit operation.
       */
      private void processLastEdit()
      {
        // processingLastEdit_ stops re-entry while updateEditing runs (for example a focus loss
        // caused by a dialog or a table refresh), and processedLastEdit_ stops the same text being
        // committed twice by both Enter and focus loss.
        if (false == processingLastEdit_ && false == processedLastEdit_)
        {
          try
          {
            processingLastEdit_ = true;
            updateEditing(currRow_, currCol_, textField_.getText());

            // Keep the edited row selected.
            table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
          }
          finally
          {
            // Set in finally so a failing update still counts as processed and is not retried on
            // every later focus change.
            processedLastEdit_ = true;
            processingLastEdit_ = false;
          }
        }
      }

      /**
       * Returns the text field cell editor for the specified table element.
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
        // While the table is in linking mode no editor is shown, so clicks go to the link handling
        // instead.
        if (table_.isLinking_)
        {
          return null;
        }
        currRow_ = row;
        currCol_ = column;
        // Freshly loaded text needs no commit; only a key typed afterwards clears this flag and
        // makes a later Enter or focus loss commit it.
        processedLastEdit_ = true;
        panel_.removeAll();
        panel_.setBorder(new EmptyBorder(0, 3, 0, 0));
        panel_.setBackground(TABLE_BACKGROUND_COLOR);
        panel_.setForeground(TABLE_FOREGROUND_COLOR);

        if (column == 1)
        {
          panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
          panel_.add(textField_, BorderLayout.CENTER);
          textField_.setText(value.toString());
          textField_.setBorder(new EmptyBorder(0, 3, 0, 0));
          textField_.setEditable(true);
        }
        else if (column == 5)
        {
          panel_.add(textField_, BorderLayout.CENTER);
          textField_.setMargin(new Insets(0, 3, 0, 0));
          textField_.setText(value.toString());
          textField_.setBorder(new EmptyBorder(0, 3, 0, 0));

          // Date and time values are read-only; set up the edit colors.
          InputPortTableModel model = (InputPortTableModel)table_.getModel();
          Port1 port1 = model.getPort(currRow_).getPort1();
          // Date and time values cannot be typed; the field is still shown so the value can be
          // read and selected.
          textField_.setEditable(port1.getType().getDataType() != DataType.kDateAndTime);
          textField_.setBackground(TABLE_EDIT_BACKGROUND_COLOR);
          textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
          textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR);
          textField_.setForeground(TABLE_FOREGROUND_COLOR);
        }

        if (isSelected)
        {
          panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,
              1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        }
        else
        {
          panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        }

        return panel_;
      }

      /**
       * Returns the panel in this class which contains the text field cell editor.
       */
      public Object getCellEditorValue()
      {
        // The editor value is the panel, not the text; the new text is pushed to the port directly
        // in updateEditing rather than through the table model.
        return panel_;
      }

      /**
       * Update a text cell based on new text that has been entered.
       */
      private void updateEditing(int row, int col, String newText)
      {
        InputPortTableModel model = (InputPortTableModel)table_.getModel();
        InputPort inputport = model.getPort(row);
        if (null == inputport)
        {
          return;
        }
        Port1 port1 = inputport.getPort1();
        if (col == 1)
        {
          // Modify a port's name.
          String prevPortName = port1.getLocalizedName();
          if (false == prevPortName.equals(newText))
          {
            // Attempt to rename the port.
            try
            {
              // Renaming goes through the tool, which may reject the name by throwing; the panel
              // is then rebuilt and the row's port fetched again because the refresh replaces the
              // model's ports.
              stringBuilderToolInstance_.setPortName(prevPortName, newText);
              StringBuilderSetupPanel.this.update(true);
              inputport = model.getPort(row);
              StringBuilderSetupPanel.this.formatConfigPanel_.portSelected(inputport);
            }
            catch (Exception e)
            {
              // The name change was rejected: cancel editing.
              cancelCellEditing();
            }
          }
        }
        else if (col == 5)
        {
          try
          {
            boolean updated = true;

            // Modify an input value
            VDIValueType type = port1.getType();
            // Each handled case compares with the current text first, so an unchanged value does
            // not rerun the tool; unhandled types are left unchanged.
            switch (type.getDataType().value())
            {
              case 11:
                VTInteger vtVal = (VTInteger)port1.getValue();
                String prev = vtVal.get();
                if (newText.equals(prev))
                {
                  updated = false;
                }
                else
                {
                  vtVal.set(newText);
                  port1.setValue(vtVal, true);
                }
                break;
              case 30:
                VTString vtStr = (VTString)port1.getValue();
                String prevStr = vtStr.get();
                if (newText.equals(prevStr))
                {
                  updated = false;
                }
                else
                {
                  vtStr.set(newText);
                  port1.setValue(vtStr, true);
                }
                break;
              case 16:
                VTOrigin vtOrigin = (VTOrigin)port1.getValue();
                String prevOrigin = vtOrigin.get();
                if (newText.equals(prevOrigin))
                {
                  updated = false;
                }
                else
                {
                  vtOrigin.set(newText);
                  port1.setValue(vtOrigin, true);
                }
                break;
              case 18:
                VTPoint vtPoint = (VTPoint)port1.getValue();
                String prevPoint = vtPoint.get();
                if (newText.equals(prevPoint))
                {
                  updated = false;
                }
                else
                {
                  vtPoint.set(newText);
                  port1.setValue(vtPoint, true);
                }
                break;
              case 25:
                VTRectangle vtRectangle = (VTRectangle)port1.getValue();
                String prevRectangle = vtRectangle.get();
                if (newText.equals(prevRectangle))
                {
                  updated = false;
                }
                else
                {
                  vtRectangle.set(newText);
                  port1.setValue(vtRectangle, true);
                }
                break;
              case 23:
                VTReal vtReal = (VTReal)port1.getValue();
                String prevReal = vtReal.get();
                if (newText.equals(prevReal))
                {
                  updated = false;
                }
                else
                {
                  vtReal.set(newText);
                  port1.setValue(vtReal, true);
                }
                break;
              default:
                updated = false;
                break;
            }

            if (updated)
            {
              StringBuilderSetupPanel.this.runAndUpdate();
            }
          }
          catch (ParseException pe)
          {
            // A parse failure is marked processed without a message, so the bad text is dropped
            // quietly and not committed again on focus loss.
            processedLastEdit_ = true;
          }
          catch (Exception e)
          {
            processedLastEdit_ = true;
            // errorDisplayed_ is held true while the message dialog is up so the focus loss it
            // causes does not commit the same bad text again and show a second dialog.
            errorDisplayed_ = true;
            StringBuilderSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
            errorDisplayed_ = false;
          }
        }
      }

      /**
       * Listener to handle focus events to the text field used for editing the table.
       */
      private class FocusListener_ implements FocusListener
      {
        private String text_;

        /**
         * Called when the text field gains focus.
         */
        public void focusGained(FocusEvent e)
        {
          text_ = textField_.getText();
        }

        /**
         * Called when the text field loses focus.
         */
        public void focusLost(FocusEvent e)
        {
          String text = textField_.getText();
          // Commit on focus loss when the text differs from what it was on focus gain, or when
          // keys were typed since the last commit even if the text ended up the same.
          if (false == text.equals(text_) || false == processedLastEdit_)
          {
            // Process this as the text field lost focus.
            if (false == errorDisplayed_)
            {
              processLastEdit();
            }
          }
        }
      }

      /**
       * Listener for key events on the text field.
       */
      private class KeyListener_ implements KeyListener
      {
        /**
         * Called after a key is pressed: do nothing.
         */
        public void keyPressed(KeyEvent e)
        {
        }

        /**
         * Called after a key is released: do nothing.
         */
        public void keyReleased(KeyEvent e)
        {
        }

        /**
         * Called after a key is typed: reset the flag to indicate the last text edit has not yet been processed.
         */
        public void keyTyped(KeyEvent e)
        {
          // Any typed key marks the text as uncommitted; keyTyped is used because it fires once
          // per character, not for modifier or arrow keys.
          processedLastEdit_ = false;
        }
      }

      /**
       * Action listener to handle edit events on the text field.
       */
      public void actionPerformed(ActionEvent e)
      {
        // Enter commits the edit, unless an error dialog from this editor is still showing.
        if (false == errorDisplayed_)
        {
          processLastEdit();
        }
      }
    }

    /**
     * Table cell renderer to display a row in the table which has a text value.
     */
    private class TextCellRenderer extends JPanel implements TableCellRenderer
    {
      private JLabel label_;
      private Vector options_;
      /**
       * Create the renderer for showing text values.
       */
      TextCellRenderer()
      {
        this.setLayout(new BorderLayout());
        label_ = new JLabel();
        label_.setHorizontalAlignment(JLabel.LEFT);
        label_.setOpaque(true);
        if (false == ToolSetupSupport.useSystemFont())
        {
          label_.setFont(PLAIN_FONT);
        }
        options_ = new Vector();
        options_.add(Localizer.getString("True"));
        options_.add(Localizer.getString("False"));
      }

      /**
       * Returns the renderer for the tool parameter at the specified row and column.
       */
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
          int row, int column)
      {
        // get the VDI port for the row so we can configure the renderable display for the value field
        InputPortTableModel model = (InputPortTableModel)table.getModel();
        // The port is looked up by view row, so this assumes the table is not sorted or filtered
        // away from model order.
        Port1 port1 = model.getPort(row).getPort1();
        this.removeAll();
        label_.setBorder(new EmptyBorder(0, 3, 0, 0));
        label_.setText("");
        if (isSelected)
        {
          label_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
          label_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
          this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
              BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        }
        else
        {
          this.setBorder(new EmptyBorder(0, 0, 0, 0));
          label_.setBackground(TABLE_BACKGROUND_COLOR);
          label_.setForeground(TABLE_FOREGROUND_COLOR);
        }
        if (column == 1)
        {
          this.add(label_, BorderLayout.CENTER);
          label_.setText(value.toString());
          // Patched (linked) ports show their name in the linked colour, lighter when the row is
          // selected.
          if (null != port1 && port1.isPatched())
          {
            if (isSelected)
            {
              label_.setForeground(LINKED_SEL_TEXT_COLOR);
            }
            else
            {
              label_.setForeground(LINKED_TEXT_COLOR);
            }
          }
        }
        else if (column == 5 && null != port1)
        {
          // Render the port value field.
          if (port1.isPatched())
          {
            // Render the current value and the source linked address
            if (isSelected)
            {
              label_.setForeground(LINKED_SEL_TEXT_COLOR);
            }
            else
            {
              label_.setForeground(LINKED_TEXT_COLOR);
            }
            VTPortAddress portAddress = port1.getPatchSource();
            try
            {
              if (null == portAddress)
              {
                // A patched port with no known source shows only its value; with a source it shows
                // "value [source address]".
                label_.setText(port1.getValue().toString());
              }
              else
              {
                label_.setText(port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
              }
            }
            catch (Exception e)
            {
              // If the port value cannot be read, the model's cell value is shown instead.
              label_.setText(value.toString());
            }
            this.add(label_, BorderLayout.CENTER);
          }
          else
          {
            // Boolean ports are drawn as a combo box to match the combo editor used for them in
            // selectEditor.
            boolean boolSwitch = port1.getType().getDataType() == DataType.kBoolean;
            if (boolSwitch)
            {
              // Boolean values are shown in a combo box.
              ComboBoxRenderer combo = new ComboBoxRenderer(options_);
              try
              {
                VTBoolean boolVal = (VTBoolean)port1.getValue();
                if (boolVal.getAsBoolean())
                {
                  // Index 0 is "True" and 1 is "False", in the order options_ is filled.
                  combo.setSelectedIndex(0);
                }
                else
                {
                  combo.setSelectedIndex(1);
                }

              }
              catch (Exception e)
              {
                // Leave the combo box selection unchanged.
              }
              this.add(combo, BorderLayout.CENTER);
              this.setBorder(new EmptyBorder(0, 0, 0, 0));
            }
            else
            {
              if (null != value)
              {
                label_.setText(value.toString());
              }
              else
              {
                label_.setText("");
              }
              this.add(label_, BorderLayout.CENTER);
            }
          }
        }
        label_.setEnabled(true);
        return this;
      }
    }

    /**
     *  Editor for rows in the table which contain a value object for inputs to the tool.
     */
    private class ValueRowEditor implements TableCellEditor
    {
      private TableCellEditor editor_;
      private InputPortTable table_;
      private int currRow_;
      private int currCol_;
      private TextCellEditor textEd_;
      private JComboBox combo_;

      private JComboBox createValueComboBox(){
        Vector options = new Vector();
        options.add(Localizer.getString("True"));
        options.add(Localizer.getString("False"));
        JComboBox valueComboBox = new JComboBox(options);
        if (false == ToolSetupSupport.useSystemFont())
        {
          valueComboBox.setFont(PLAIN_FONT);
        }
        return valueComboBox;
      }
      /**
       *  Creates the value cell editor for the specified table.
       */
      ValueRowEditor(InputPortTable table)
      {
        table_ = table;

        // -1 until the first editor selection; the combo listener must not fire before
        // selectEditor has set a real row.
        currRow_ = -1;

        combo_ = createValueComboBox();

        combo_.addActionListener(new ActionListener()
        {
          /**
           * Invoked when an action occurs.
           */
          public void actionPerformed(ActionEvent e)
          {
            Object source = e.getSource();
            if (source instanceof JComboBox)
            {
              JComboBox comboBox = (JComboBox)source;
              InputPortTableModel model = (InputPortTableModel)table_.getModel();
              Port1 port1 = model.getPort(currRow_).getPort1();
              try
              {
                VTBoolean boolVal = (VTBoolean)port1.getValue();
                // Index 0 maps to true and 1 to false, matching the option order in
                // createValueComboBox.
                if (comboBox.getSelectedIndex() == 0)
                {
                  boolVal.set(true);
                }
                else
                {
                  boolVal.set(false);
                }
                port1.setValue(boolVal);
                StringBuilderSetupPanel.this.runAndUpdate();
              }
              catch (Exception vtex)
              {
                // Do nothing.
              }
            }
          }
        });
      }

      /**
       *  Returns the cell editor control that was used to edit the row.
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
        // Relies on isCellEditable or shouldSelectCell having called selectEditor first, since
        // editor_ is null until then.
        return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
      }

      /**
       * Returns the currently set cell editor value object.
       */
      public Object getCellEditorValue()
      {
        if (null != editor_)
        {
          return editor_.getCellEditorValue();
        }
        else
        {
          return null;
        }
      }

      /**
       * Attempts to stop cell editing.
       */
      public boolean stopCellEditing()
      {
        if (null != editor_)
        {
          return editor_.stopCellEditing();
        }
        else
        {
          return true;
        }
      }

      /**
       * Attempts to cancel cell editing.
       */
      public void cancelCellEditing()
      {
        if (null != editor_)
        {
          editor_.cancelCellEditing();
        }
      }

      /**
       * Returns true if the cell is editable based on the event.
       */
      public boolean isCellEditable(EventObject anEvent)
      {
        selectEditor(anEvent);
        // Mouse-move events report editable so hovering never starts the delegate's click-count
        // check; selectEditor has already run for the hovered cell.
        if (null != anEvent && anEvent instanceof MouseEvent
            && ((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
        {
          return true;
        }
        // If selectEditor failed before any editor was chosen, editor_ is still null and this
        // throws.
        return editor_.isCellEditable(anEvent);
      }

      /**
       * Add the specified cell editor listener to this cell editor.
       */
      public void addCellEditorListener(CellEditorListener l)
      {
        if (null != editor_)
        {
          editor_.addCellEditorListener(l);
        }
      }

      /**
       * Removes the specified cell editor listener from this cell editor.
       */
      public void removeCellEditorListener(CellEditorListener l)
      {
        if (null != editor_)
        {
          editor_.removeCellEditorListener(l);
        }
      }

      /**
       *  Returns true if the cell should be selected.
       */
      public boolean shouldSelectCell(EventObject anEvent)
      {
        if (null == editor_)
        {
          selectEditor(anEvent);
        }
        return editor_.shouldSelectCell(anEvent);
      }

      /**
       *  Selects the cell editor based on the event in order to reuse the cell editor for editing a particular row and
       *  cell.
       */
      private void selectEditor(EventObject anEvent)
      {
        try
        {
          if (anEvent instanceof MouseEvent)
          {
            // A mouse event picks the cell under the pointer; row or column is -1 when the point
            // is outside the table.
            currRow_ = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
            currCol_ = table_.columnAtPoint(((MouseEvent)anEvent).getPoint());
          }
          else
          {
            currRow_ = table_.getSelectionModel().getAnchorSelectionIndex();
            currCol_ = 1;
          }
          boolean useComboBox = false;
          if (currCol_ == 5)
          {
            InputPortTableModel model = (InputPortTableModel)table_.getModel();
            Port1 port1 = model.getPort(currRow_).getPort1();
            if (port1.getType().getDataType() == DataType.kBoolean)
            {
              useComboBox = true;
              // A fresh ComboBoxEditor wraps the shared combo_ each time, so the combo's selection
              // and action listener stay the same across rows; only currRow_ tells the listener
              // which port to change.
              editor_ = new ComboBoxEditor(combo_);
              try
              {
                // Sync the combo to the port value before editing; setSelectedIndex fires the
                // action listener, which writes the same value back and reruns the tool.
                VTBoolean boolVal = (VTBoolean)port1.getValue();
                if (boolVal.getAsBoolean())
                {
                  combo_.setSelectedIndex(0);
                }
                else
                {
                  combo_.setSelectedIndex(1);
                }
              }
              catch (Exception e)
              {
                StringBuilderSetup.this.setupPanel_.displayErrorMessage(e.getMessage());
              }
            }
          }
          {
            if (false == useComboBox)
            {
              if (null == textEd_)
              {
                textEd_ = new TextCellEditor(table_);
              }
              else
              {
                // Reusing the text editor for a new cell first commits any pending typed text
                // against the row and column it was started on, before those are overwritten by
                // the next getTableCellEditorComponent call.
                textEd_.processLastEdit();
              }
              editor_ = textEd_;
            }
          }
        }
        catch (Exception e)
        {
          // Ignore exceptions while selecting the cell editor.
        }
      }
    }

  }
}
