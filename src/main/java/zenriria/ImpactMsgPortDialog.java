/*
 * A modal dialog for adding or editing an input or output message port: it edits the port's name,
 * its data type, a list maximum for list types and, for input ports, a starting value. The
 * constructor builds a grid form and records the previous values. Listeners check each entry when
 * Enter is pressed or focus leaves the field. OK copies the fields into portName_, portTypeIndex_
 * and portValue_, sets modifiedPort_ and disposes, while Cancel and Escape only dispose. Getters
 * expose both the new and the previous values, and a type change swaps the value widget and turns
 * the list-max field on or off.
 */
package zenriria;

import common.ConsoleUtils;

import framework.StringValue;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdi.Tool1;
import vdi.VDIMutableValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTInteger;

import vdm.DataType;

public class ImpactMsgPortDialog extends JDialog
{
   private JButton okButton_ = new JButton(Localizer.getString("OK"));
   private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));

   /**
    * Grid rows are 0 name, 1 type, 2 list max, 3 value (input ports only) and 4 buttons;
    * handleTypeCB swaps the widget in row 3 between valueText_ and booleanCB_.
    */
   JPanel generalSection_;
   /**
    * When true the title reads Input, the value row is shown, and previous and new values are
    * computed; when false portValue_ and previousPortValue_ stay null.
    */
   private boolean sendMsg_;
   private JTextField nameText_;
   private JComboBox typeCB_;
   private JComboBox booleanCB_;
   private JTextField valueText_;
   private JLabel valueLabel_;
   private JTextField listMaxText_;
   private JLabel maxLabel_;
   /**
    * Set to true only by an accepted OK click, so isModified stays false after Cancel, Escape or
    * closing the window.
    */
   private boolean modifiedPort_;
   private String portName_;
   private int portTypeIndex_;
   private int previousPortTypeIndex_;
   /**
    * Holds a Boolean, Double or Integer matching the selected type; for any other type it stays
    * null.
    */
   private Object portValue_;
   private Object previousPortValue_;
   private DataType[] types_;
   /**
    * The starting value; its text is restored into valueText_ whenever handleValueEntry rejects an
    * entry.
    */
   private VTBase vtValue_;
   /**
    * Re-set from the combo's text by handleTypeCB and handleValueEntry, so getPortType reports the
    * type last processed, not the one at OK time.
    */
   private VDIMutableValueType defaultPortType_;
   /**
    * Raised by a failed value check and cleared after every OK click, accepted or not.
    */
   private boolean badValue_;
   private Tool1 tool_;
   /**
    * The original name; an entry equal to it skips the duplicate check, and it is written back
    * when a duplicate is found.
    */
   private String nameValue_;
   /**
    * Changed only by handleListMaxEntry, and only to a value that passes the 1 to 256 range check.
    */
   private int maxListValue_;
   private int previousMaxListValue_;
   /**
    * Raised while the duplicate-name error pane is showing, so focus changes caused by that pane
    * cannot start a second check.
    */
   private boolean errorDisplayed_;

   ImpactMsgPortDialog(JFrame frame, Tool1 tool, boolean sendMsg, boolean addPort,
                                           String name, DataType[] types, DataType initialType, VTBase value, int maxListLimit)
   {
      // Passing true makes the dialog modal, so it blocks input to the owner frame while it is
      // shown.
      super(frame, true);
      setResizable(false);

      sendMsg_ = sendMsg;
      types_ = types;
      vtValue_ = value;
      nameValue_ = name;
      tool_ = tool;
      maxListValue_ = maxListLimit;
      // Both start equal, so the caller can compare them afterward to see whether the list maximum
      // was changed.
      previousMaxListValue_ = maxListValue_;

      enableEvents(AWTEvent.WINDOW_EVENT_MASK);

      // The title combines mode and direction; for example addPort true with sendMsg false gives
      // the localized "Add Output".
      String title = "";
      if (addPort)
         title = Localizer.getString("Add") + " ";
      else
         title = Localizer.getString("Edit") + " ";

      if (sendMsg)
         title += Localizer.getString("Input");
      else
         title += Localizer.getString("Output");

      setTitle(title);

      getContentPane().setLayout(new BorderLayout());

      JPanel mainPanel = new JPanel();
      CompoundBorder mainborder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                                                                                                      "", TitledBorder.LEFT, TitledBorder.TOP, mainPanel.getFont(), Color.BLACK),
                                                                     new EmptyBorder(10, 10, 0, 10));
      mainPanel.setBorder(mainborder);
      mainPanel.setLayout(new BorderLayout());

      generalSection_ = new JPanel();
      generalSection_.setLayout(new GridBagLayout());
      mainPanel.add(generalSection_, BorderLayout.CENTER);

      JLabel nameLabel = new JLabel(Localizer.getString("Name") + ":");
      nameText_ = new JTextField(name);
      nameText_.setPreferredSize(new Dimension(115, 22));
      // Enter and focus loss both run the duplicate-name check, so an entry is checked even if the
      // user tabs away.
      nameText_.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
               {
                   handleNameEntry();
               }
         });
      nameText_.addFocusListener(new FocusListener()
         {
             public void focusGained(FocusEvent e)
               {
               }
             public void focusLost(FocusEvent e)
               {
                   handleNameEntry();
               }
         });
      JLabel typeLabel = new JLabel(Localizer.getString("Type") + ":");
      // Finds initialType with equals; if it is absent, index stays 0 and the first type is
      // selected.
      int index = 0;
      for (int i = 0; i < types.length; i++)
      {
         if (types[i].equals(initialType))
         {
            index = i;
            break;
         }
      }

      // The combo entries come from getLegalValues, and the code indexes types_ by the combo's
      // selected index, which assumes both lists share one order.
      defaultPortType_ = new VDIMutableValueType(types[index], types);
      previousPortTypeIndex_ = index;

      String[] dataTypes = defaultPortType_.getLegalValues();

      typeCB_ = new JComboBox(dataTypes);
      // The selection is set before the listener is added, so it does not trigger handleTypeCB or
      // handleListMax.
      typeCB_.setSelectedIndex(index);
      typeCB_.setPreferredSize(new Dimension(115, 22));
      typeCB_.addActionListener(new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent e)
                                    {
                                        handleTypeCB(false);
                                        handleListMax();
                                    }
                                });
      // Index 0 means true and index 1 means false; the constructor and the OK handler both rely
      // on this mapping.
      String[] booleanTypes = {Localizer.getString("true"),
                               Localizer.getString("false")};
      booleanCB_ = new JComboBox(booleanTypes);
      booleanCB_.setSelectedIndex(0);
      booleanCB_.setPreferredSize(new Dimension(115, 22));
      booleanCB_.addActionListener(new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent e)
                                       {
                                       }
                                });
      valueLabel_ = new JLabel(Localizer.getString("Value") + ":");
      // The field starts with the value's own text, which handleTypeCB(true) keeps rather than
      // resetting to zero.
      valueText_ = new JTextField(value.toString());
      valueText_.setPreferredSize(new Dimension(115, 22));
      valueText_.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
                handleValueEntry();
            }
         });
      valueText_.addFocusListener(new FocusListener()
         {
             public void focusGained(FocusEvent e)
               {
               }
             public void focusLost(FocusEvent e)
               {
                   handleValueEntry();
               }
         });

      // The list-max text starts empty; handleListMax fills it at the end of the constructor when
      // a list type is selected.
      maxLabel_ = new JLabel(Localizer.getString("Send_Msg_Setup_List_Max") + ":");
      listMaxText_ = new JTextField("");
      listMaxText_.setPreferredSize(new Dimension(115, 22));
      listMaxText_.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
                handleListMaxEntry();
            }
         });
      listMaxText_.addFocusListener(new FocusListener()
         {
             public void focusGained(FocusEvent e)
               {
               }
             public void focusLost(FocusEvent e)
               {
                   handleListMaxEntry();
               }
         });
      // Passing true sets up row 3 and the enabled state without clearing the starting value text.
      handleTypeCB(true);
      // The previous value is boxed the same way the OK handler boxes the new one, so the two
      // compare directly; the casts assume vtValue_'s class matches the selected type.
      if (sendMsg_)
      {
         if (types_[typeCB_.getSelectedIndex()] == DataType.kBoolean)
         {
            if (((VTBoolean) vtValue_).getAsBoolean() == true)
               booleanCB_.setSelectedIndex(0);
            else
               booleanCB_.setSelectedIndex(1);
            previousPortValue_ = new Boolean(booleanCB_.getSelectedIndex() == 0);
         }
         else if (types_[typeCB_.getSelectedIndex()] == DataType.kReal)
         {
            // The Real value is parsed from its text form, for example "2.5" becomes Double 2.5.
            previousPortValue_ = new Double(vtValue_.toString());
         }
         else if (types_[typeCB_.getSelectedIndex()] == DataType.kInteger)
         {
            previousPortValue_ = new Integer(((VTInteger) vtValue_).getAsInt());
         }
      }

      generalSection_.add(nameLabel,
         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 10, 10), 0, 0));
      generalSection_.add(nameText_,
         new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 10, 10), 0, 0));
      generalSection_.add(typeLabel,
         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 10, 10), 0, 0));
      generalSection_.add(typeCB_,
         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 10, 10), 0, 0));
      generalSection_.add(maxLabel_,
         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 10, 10), 0, 0));
      generalSection_.add(listMaxText_,
         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 0, 10, 10), 0, 0));
      // Only input ports get the value row; output dialogs show just name, type and list max.
      if (sendMsg)
      {
         generalSection_.add(valueLabel_,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 10, 10), 0, 0));
         if (types[typeCB_.getSelectedIndex()] == DataType.kBoolean)
         {
            generalSection_.add(booleanCB_,
               new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(0, 0, 10, 10), 0, 0));
         }
         else
         {
            generalSection_.add(valueText_,
               new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(0, 0, 10, 10), 0, 0));
         }
      }

      JPanel buttonPanel = new JPanel();
      // The button row spans both grid columns and is centered with 20 pixels of space above it.
      generalSection_.add(buttonPanel,
         new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
         GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(20, 0, 0, 0), 0, 0));
      buttonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

      okButton_.addActionListener(new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent e)
                                       {
                                           // accept only when no entry error is pending
                                           if (!badValue_ && !errorDisplayed_ && !ConsoleUtils.getInstance().isErrorDisplayed())
                                           {
                                              // The index refers to the combo's order, which the
                                              // code treats as matching types_.
                                              portName_ = nameText_.getText();
                                              portTypeIndex_ = typeCB_.getSelectedIndex();
                                              if (sendMsg_)
                                              {
                                                  if (types_[typeCB_.getSelectedIndex()] == DataType.kBoolean)
                                                  {
                                                      // Selected index 0 maps to Boolean.TRUE and index 1
                                                      // to Boolean.FALSE.
                                                      portValue_ = new Boolean(booleanCB_.getSelectedIndex() == 0);
                                                  }
                                                  else if (types_[typeCB_.getSelectedIndex()] == DataType.kReal)
                                                   {
                                                       portValue_ = new Double(valueText_.getText());
                                                   }
                                                   else if (types_[typeCB_.getSelectedIndex()] == DataType.kInteger)
                                                   {
                                                       // An integer NumberFormat reads from the start of
                                                       // the text and stops at the first character it
                                                       // cannot use. For example "3.7" gives 3, "12abc"
                                                       // gives 12, and "abc" throws, which the catch turns
                                                       // into 0.
                                                       NumberFormat integerFormat = NumberFormat.getIntegerInstance();
                                                       String stringValue = valueText_.getText();
                                                       // unparsable text falls back to 0
                                                       try {
                                                           Number number = integerFormat.parse(stringValue);
                                                           portValue_ = new Integer(number.intValue());
                                                       } catch (Exception ex) {
                                                           portValue_ = new Integer(0);
                                                       }
                                                   }
                                              }
                                              // Only this path sets the flag; it signals the
                                              // caller to apply the getters' values.
                                              modifiedPort_ = true;
                                              dispose();
                                           }
                                           // The flag is cleared on every click, so a later click
                                           // is blocked only by a new failed value check or by the
                                           // displayed-error flags.
                                           badValue_ = false;
                                       }
                                });
      // Cancel leaves modifiedPort_ false, and it also leaves any list maximum already accepted by
      // handleListMaxEntry in place.
      cancelButton_.addActionListener(new ActionListener()
                                   {
                                       public void actionPerformed(ActionEvent e)
                                           {
                                               dispose();
                                           }
                                   });
      buttonPanel.add(okButton_);
      buttonPanel.add(cancelButton_);

      KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
      Action escapeAction = new AbstractAction()
                            {
                               public void actionPerformed(ActionEvent e)
                                  {
                                     dispose();
                                  }
                            };
      // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
      // whichever field has focus.
      getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                   .put(escapeKeyStroke, "ESCAPE");
      getRootPane().getActionMap().put("ESCAPE", escapeAction);

      getContentPane().add(mainPanel, BorderLayout.CENTER);

      // All fields have fixed preferred sizes, so the text set by handleListMax afterward does not
      // change the packed size.
      pack();

      // This runs once here and again on every type change, so the list-max field always matches
      // the selected type.
      handleListMax();
   }

   private void handleNameEntry()
   {
     // Skips the check when the name is unchanged, or when an error pane from this check is
     // already showing.
     if (nameText_.getText().equals(nameValue_) || errorDisplayed_)
         return;
         
      // A result other than -1 means the tool already has a property with this name, so the entry
      // is rejected.
      int propIndex = tool_.indexOfProperty(nameText_.getText());
      if (propIndex != -1)
      {
         errorDisplayed_ = true;
         Object[] options = {Localizer.getString("OK")};
         JOptionPane pane = new JOptionPane(nameText_.getText() + " " +
             Localizer.getString("Send_Msg_Setup_Existing_Port_Name_Error"),
             JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
             options, options[0]);
         JDialog dialog = pane.createDialog(this, Localizer.getString("Setup_Error_Title"));
         // The error pane is placed at the dialog's lower-right corner so it does not cover the
         // form.
         dialog.setLocation(getX() + getWidth(), getY() + getHeight());
         // The pane's dialog is modal, so the name is restored and the flag cleared only after the
         // user dismisses it.
         dialog.setVisible(true);
         nameText_.setText(nameValue_);
         errorDisplayed_ = false;
      }
   }

   private void handleValueEntry()
   {
      boolean successful = true;
      badValue_ = false;
      try
      {
         // A fresh value of the selected type is built, and the text goes through its StringValue
         // set and get; the field then shows the stored form of the value. Any exception marks the
         // entry bad, while types whose values are not StringValue accept any text.
         defaultPortType_.set((String) typeCB_.getSelectedItem());
         DataType newDataType = defaultPortType_.getDataType();
         VTBase newValueBase = VTBase.createFromDataType(newDataType);
         if (newValueBase instanceof StringValue)
         {
            ((StringValue) newValueBase).set(valueText_.getText());
            valueText_.setText(((StringValue) newValueBase).get());
         }
      }
      catch (Exception e)
      {
         successful = false;
      }
      if (!successful)
      {
         badValue_ = true;
         Object[] options = {Localizer.getString("OK")};
         JOptionPane pane = new JOptionPane(Localizer.getString("Send_Msg_Setup_Value_Error"),
             JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
             options, options[0]);
         JDialog dialog = pane.createDialog(this, Localizer.getString("Setup_Error_Title"));
         dialog.setLocation(getX() + getWidth(), getY() + getHeight());
         dialog.setVisible(true);
                   // The text falls back to the starting value, not to the last valid entry.
                   valueText_.setText(vtValue_.toString());
        }
   }

   private void handleListMaxEntry()
   {
      ConsoleUtils consoleUtils = ConsoleUtils.getInstance();

      // The text is checked against the "###0" pattern with the current maximum as the fallback; a
      // null result leaves maxListValue_ unchanged.
      Number val = consoleUtils.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), listMaxText_,
                                         new Double (maxListValue_), "###0");
      if (val != null)
      {

         // Only a value from 1 to 256 is stored; for example 64 becomes the new maximum, while 300
         // or 0 keeps the old one.
         if (consoleUtils.isIntegerTextInRange(Localizer.getString("Setup_Error_Title"), val,
                                                listMaxText_, maxListValue_, 1, 256))
         {

            maxListValue_ = val.intValue();
         }
      }
   }

   public void getCurrentPortValue()
   {
   }

   public boolean isModified()
   {
      // True only after an accepted OK click.
      return (modifiedPort_);
   }

   public String getPortName()
   {
      // Null unless OK was accepted, since only the OK handler assigns it.
      return (portName_);
   }

   public String getPreviousPortName()
   {
      // Returns the name passed to the constructor, which never changes.
      return (nameValue_);
   }

   public int getPortTypeIndex()
   {
      return (portTypeIndex_);
   }

   public int getPreviousPortTypeIndex()
   {
      return (previousPortTypeIndex_);
   }

   public DataType getPortType()
   {
      // Reads the mutable type directly, so the result can reflect a type chosen before Cancel.
      return (defaultPortType_.getDataType());
   }

   public int getListPortMax()
   {
      // Valid entries update this value immediately, so it can differ from getPreviousListPortMax
      // even when the dialog was cancelled.
      return (maxListValue_);
   }

   public int getPreviousListPortMax()
   {
      return (previousMaxListValue_);
   }

   public Object getPortValue()
   {
      // Null for output dialogs, for types other than Boolean, Real and Integer, or when OK was
      // not accepted.
      return (portValue_);
   }

   public Object getPreviousPortValue()
   {
      return (previousPortValue_);
   }


   private void handleTypeCB(boolean initializing)
   {
      // The value field is enabled only when the selected type's value class is a StringValue; an
      // exception here leaves it disabled.
      boolean enableValueText = false;
      try
      {
         defaultPortType_.set((String) typeCB_.getSelectedItem());
         DataType newDataType = defaultPortType_.getDataType();
         VTBase newValueBase = VTBase.createFromDataType(newDataType);
         if (newValueBase instanceof StringValue)
            enableValueText = true;
      }
      catch (Exception e)
      {
      }

      // Row 3 shows the boolean combo for Boolean and the text field for every other type;
      // removing the absent one first keeps a single widget in that cell.
      if (sendMsg_)
      {
         if (types_[typeCB_.getSelectedIndex()] == DataType.kBoolean)
         {
            generalSection_.remove(valueText_);
            generalSection_.add(booleanCB_,
               new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(0, 0, 10, 10), 0, 0));
         }
         else
         {
            generalSection_.remove(booleanCB_);
            generalSection_.add(valueText_,
               new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(0, 0, 10, 10), 0, 0));
         }

         valueLabel_.setEnabled(enableValueText);
         valueText_.setEnabled(enableValueText);
         // On a user type change the text is cleared, then set to "0" for Integer or "0.0" for
         // other text-editable types. This replaces text that may not be valid for the new type.
         if (!initializing)
         {
            valueText_.setText("");
            if (enableValueText)
            {
               if (types_[typeCB_.getSelectedIndex()] == DataType.kInteger)
                  valueText_.setText("0");
               else
                  valueText_.setText("0.0");
            }
         }
      }
      // Revalidating after removing and adding a component makes the grid lay out the new row 3
      // widget, and repainting shows it.
      generalSection_.revalidate();
      generalSection_.repaint();
   }

   private void handleListMax()
   {
      // Only the three list types use a maximum; for them the field is enabled and shows the
      // current limit, for example "16", and for other types it is disabled and blank.
      if (types_[typeCB_.getSelectedIndex()] == DataType.kIntegerList ||
          types_[typeCB_.getSelectedIndex()] == DataType.kBooleanList ||
          types_[typeCB_.getSelectedIndex()] == DataType.kRealList)
      {
         maxLabel_.setEnabled(true);
         listMaxText_.setEnabled(true);
         Integer max = new Integer(maxListValue_);
         listMaxText_.setText(max.toString());
      }
      else
      {
         maxLabel_.setEnabled(false);
         listMaxText_.setEnabled(false);
         listMaxText_.setText("");
      }

   }
}
