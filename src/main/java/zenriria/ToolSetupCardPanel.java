package zenriria;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import vdi.Runnable1;

/**
*
*  Panel with a card layout for the CardPanel setup.  Controls which panel is on top using radio buttons
*
*/
public class ToolSetupCardPanel extends JPanel {
  
  // private variables
  private CardLayout cardLayout_;
  /**
   * Keyed by the untranslated button text, the same key the card was added to the layout under, so
   * it can be passed straight to CardLayout.show.
   */
  private Hashtable<String, HashcodeRadioButton> buttonHashTable_;
  private Hashtable<String, iToolSetupCard> panelHashTable_;
  private ButtonGroup buttonGroup_;
  private JPanel thisPanel_;
  private iToolSetupCard topPanel_ = null;
  
  /**
   *  Construct the CardPanel
   */
  public ToolSetupCardPanel () {
    // The panel owns its CardLayout; the cast below relies on the layout never being replaced.
    super(new CardLayout());
    cardLayout_ = (CardLayout) getLayout();
    buttonHashTable_ = new Hashtable<>(8);
    panelHashTable_ = new Hashtable<>(8);
    buttonGroup_ = new ButtonGroup();    
    // Kept so the anonymous listener can pass this panel to CardLayout.show without qualifying the
    // outer instance.
    thisPanel_ = this;
    setBorder(new EmptyBorder(0,-5,0,0));
  }
  
  /**
   *  Add a panel to the card panel
   *  @param newPanel Panel to add to the CardPanel
   *  @param radioButtonText radio button text, also the key for the hashtables
   *  @param radioButtonToolTip radio button tooltip
   */
  public void addPanel (iToolSetupCard newPanel, String radioButtonText, String radioButtonToolTip) {
    // A second card added with the same text replaces the hashtable entry but still adds another
    // button and layout child.
    panelHashTable_.put(radioButtonText, newPanel);    
    add((JPanel)newPanel,radioButtonText);
    ((JPanel)newPanel).setVisible(false);
    // Ordinal is the group size before adding, so buttons are numbered 0, 1, 2 in the order added,
    // e.g. the third card gets 2+1, stored as 2.
    HashcodeRadioButton radioButton = new HashcodeRadioButton(radioButtonText, buttonGroup_.getButtonCount()+1);
    radioButton.setToolTipText(Localizer.getString(radioButtonToolTip));    
    if (!ToolSetupSupport.useSystemFont()) radioButton.setFont(BaseSetupPanel.PLAIN_FONT);
    FontMetrics fontSizer = getFontMetrics(radioButton.getFont());
    int stringWidth = fontSizer.stringWidth(radioButton.getText());
    // If the preferred width leaves less than 6 pixels beyond text and margins, widen by 6 so the
    // text is not clipped, e.g. preferred 80, text 70, margins 2+2 gives 6, which is left alone.
    if ((radioButton.getPreferredSize().width - stringWidth - radioButton.getMargin().right - radioButton.getMargin().left)<6) { 
      radioButton.setPreferredSize(
          new Dimension(
            radioButton.getPreferredSize().width + 6, 
            radioButton.getPreferredSize().height
          )
      );      
    }
    radioButton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String hashCode;
        HashcodeRadioButton buttonPressed;
        buttonPressed = (HashcodeRadioButton) e.getSource();
        hashCode = buttonPressed.getHashcode();
        // The outgoing card is told it is leaving before the incoming card is told it is entering.
        if (topPanel_!=null) {
          topPanel_.exitCardPanel();
        }
        topPanel_ = panelHashTable_.get(hashCode);
        // The card is notified before it is shown.
        topPanel_.enterCardPanel();
        cardLayout_.show(thisPanel_, hashCode);
      }
    });
    buttonHashTable_.put(radioButtonText, radioButton);    
    buttonGroup_.add (radioButton);
  }
  
  /**
   *  Get the ButtonGroup
   *  @return ButtonGroup  - Button group of all radio buttons in the CardPanel
   */  
  public ButtonGroup getButtonGroup() {
    return buttonGroup_;
  }
  
  /**
   *  Returns the position (zero-based) of the selected radio button
   *  @return int The position (zero-based) of the selected radio button
   */  
  public int getSelectedOrdinal() {
    // Returns -1 when no button is selected or the group is empty.
    HashcodeRadioButton radioButton = null;
    boolean selected = false;
    int ordinal = -1;
    Enumeration e = buttonGroup_.getElements();
    while (e.hasMoreElements()) {
      radioButton = (HashcodeRadioButton)e.nextElement();
      selected = radioButton.isSelected();
      if (selected) {
        ordinal = radioButton.getOrdinal();
        break;
      }
    }    
    return ordinal;
  }
    
  /**
   *  Simulate a radio button click for the card specified
   *  @param int The ordinal of the card to be clicked
   */
  public void doClick(int ordinal) {
    HashcodeRadioButton radioButton = ordinalToButton(ordinal);
    if (radioButton!=null) {
      radioButton.doClick();
    }
  }
  
  /**
   *  Simulate a radio button press for the card specified
   *  @param String hash code for the card to be pressed
   */
  public void doClick(String hashCode) {
    HashcodeRadioButton radioButton = hashcodeToButton(hashCode);
    if (radioButton!=null) {
      radioButton.doClick();
    }
  }
  
  /**
   * Set the panel at zero-based location 
   * @param ordinal int ordinal number of the panel in the cardpanel's card stack 
   */  
  public void setTopCard (int ordinal) {
    HashcodeRadioButton radioButton = ordinalToButton(ordinal);
    if (radioButton!=null) {
      radioButton.setSelected(true);
    }
  }
  
  /**
   *  Enable or disable the radio button for a particular panel
   *  @param String hash code for the card to be pressed
   *  @param boolean Enable state
   */
  public void enablePanel (String hashCode, boolean enableState) {
    HashcodeRadioButton radioButton = buttonHashTable_.get(hashCode);
    if (radioButton!=null) {
      radioButton.setEnabled(enableState);
    }
    
  }
  
  /**
   *  Functions to be invoked when the panel is entered
   */
  public void enterPanel() {
    Enumeration e = panelHashTable_.elements();
    while (e.hasMoreElements()) {
      iToolSetupCard card = (iToolSetupCard) e.nextElement();
      card.enterPanel();
    } 
    // When nothing is selected the ordinal is -1, and ordinalToButton then yields the last button
    // added, so that card is clicked.
    doClick(getSelectedOrdinal());
  }
  
  /**
   *  Functions to be invoked when the panel is exited
   */  
  public void exitPanel() {
    // Only the selected card gets exitCardPanel, and it gets it before every card gets exitPanel.
    iToolSetupCard topPanel = ordinalToCard(getSelectedOrdinal());
    if (topPanel!=null) {
      topPanel.exitCardPanel();
    }
    Enumeration e = panelHashTable_.elements();
    while (e.hasMoreElements()) {
      iToolSetupCard card = (iToolSetupCard) e.nextElement();
      card.exitPanel();
    } 
  }
  
  /**
   *  Update the panel based upon whether the image is be altered by acquire image
   */
  public void imageChanged(int toolExecutionState) {
    iToolSetupCard topPanel = ordinalToCard(getSelectedOrdinal());
    if (topPanel!=null) {
      topPanel.imageChanged(toolExecutionState);
    }    
  }
  
  /**
   * Pass the current executive tool object to card panels
   * @param Runnable1 Tool to run
   */
  public void setToolInstance (Runnable1 toolInstance) {
    Enumeration e = panelHashTable_.elements();
    while (e.hasMoreElements()) {
      iToolSetupCard card = (iToolSetupCard) e.nextElement();
      card.setToolInstance(toolInstance);
    }     
  }
  
  /**
   *  Convert a zero-based ordinal location to a iToolSetupCard panel
   *  @param int zero-based ordinal
   */
  private iToolSetupCard ordinalToCard (int ordinal) {
    String hashCode;
    iToolSetupCard setupCard=null;
    HashcodeRadioButton radioButton = ordinalToButton(ordinal);
    if (radioButton!=null) {
      hashCode = radioButton.getHashcode();
      setupCard = panelHashTable_.get(hashCode);
    }
    return setupCard;
  }
  
  /**
   *  Convert a zero-based ordinal location to a HashcodeRadioButton
   *  @param int zero-based ordinal
   */
  private HashcodeRadioButton ordinalToButton (int ordinal) {
    // No match returns the last button enumerated, not null; null comes back only when the group
    // is empty.
    HashcodeRadioButton radioButton = null;
    Enumeration e = buttonGroup_.getElements();
    while (e.hasMoreElements()) {
      radioButton = (HashcodeRadioButton) e.nextElement();
      if (radioButton.getOrdinal() == ordinal) {
        break;
      }
    } 
    return radioButton;
  }

  /**
   *  Find the HashcodeRadioButton for a hash code
   *  @param String hashCode - hashcode key for the button
   */
  private HashcodeRadioButton hashcodeToButton (String hashCode) {
    // As with ordinalToButton, an unknown key yields the last button rather than null.
    HashcodeRadioButton radioButton = null;
    Enumeration e = buttonGroup_.getElements();
    while (e.hasMoreElements()) {
      radioButton = (HashcodeRadioButton) e.nextElement();
      if (radioButton.getHashcode().equals(hashCode)) {
        break;
      }
    } 
    return radioButton;
  }  
  
    
  /**
   *  Inner class to add a HashCode String to radio buttons
   */
  private class HashcodeRadioButton extends JToggleButton {
    private String hashCode_;
    private int buttonOrdinal_;
    /**
     * The untranslated text stays as the lookup key while the label shows the localized form.
     */
    HashcodeRadioButton (String text, int buttonIndex) {
      setText(Localizer.getString(text));
      hashCode_ = text;
      // Takes a one-based index and stores it zero-based.
      buttonOrdinal_ = buttonIndex-1;
      // Text sits left of the icon.
      setHorizontalTextPosition(SwingConstants.LEFT);
    }
    public String getHashcode() {
      return hashCode_;
    }
    public int getOrdinal() {
      return buttonOrdinal_;
    }
  }
}
