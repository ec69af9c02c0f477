package zenriria;

import common.ShapeFindModelPanel;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTShapeFindModelList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTShapeFindModelList;

/**
 * Panel for the Model Matrix.
 */
public class PatchableShapeFindModelPanel extends JPanel implements SetupListener
{
  /** Our integrated ShapeFindModelPanel */
  protected ShapeFindModelPanel shapeFindModelPanel_;

  /** Panel that indicates if the port is patched or not */
  protected LinkPanel linkPanel_;

  /** The host tool instance */
  protected Runnable1 toolInstance_;

  /** The setup notifier to pass along the the link panel */
  protected SetupNotifier setupNotifier_;

  /** True while this panel is registered with the setup notifier */
  protected boolean listenesrEnabled_ = false;

  /** The port this panel edits */
  protected String port_;
  
  /** Button used to float the panel */
  protected JButton floatButton_;

  /**
   * Constructor for the PatchableShapeFindModelPanel
   * @param toolInstance a handle back to the host tool
   * @param setupNotifier a handle back to the setupnotifier
   * @param port type of list this panel edits
   * @param floatButton button used to float the panel
   */
  PatchableShapeFindModelPanel (Runnable1 toolInstance,
                                SetupNotifier setupNotifier,
                                String port,
                                JButton floatButton)
  {
    // These must be set before createPanel, which uses setupNotifier_ and floatButton_.
    toolInstance_ = toolInstance;
    setupNotifier_ = setupNotifier;
    port_ = port;
    floatButton_ = floatButton;
    createPanel (toolInstance);
  } // constructor

  /**
   * Registers or unregisters this panel with the setup notifier
   * @param enable true to register, false to unregister
   */
  public void enableListeners (boolean enable)
  {
    // Track the listeners we have attached to make sure we don't have a double
    if (enable)
    {
      // The flag keeps the panel from being added twice and from being removed when it was never
      // added.
      if (!listenesrEnabled_)
      {
        setupNotifier_.addListener (this);
        listenesrEnabled_ = true;
      } // if
    } // if
    else
    {
      if (listenesrEnabled_)
      {
        setupNotifier_.removeListener (this);
        listenesrEnabled_ = false;
      } // if
    } // else
  } // enableListeners

  /**
   * Gets the integrated ShapeFindModelPanel
   * @return the ShapeFindModelPanel
   */
  public ShapeFindModelPanel getPanel ()
  {
    return shapeFindModelPanel_;
  } // getPanel

  /**
   * Gets the link panel
   * @return the LinkPanel showing the patch state
   */
  public LinkPanel getLinkPanel ()
  {
    return linkPanel_;
  } // getLinkPanel

  /**
   * Returns the frame that houses this panel.
   * @return the frame that houses this panel.
   */
  private JFrame getFrame ()
  {
    JFrame frame = null;
    Component c = this;
    while (c != null)
    {
      if (c instanceof JFrame)
      {
        frame = (JFrame)c;
        return frame;
      } // if
      c = c.getParent ();
    } // while
    
    return null;
  } // getFrame

  /** Refresh the panel */
  public void refresh ()
    throws NotGettableException
  {
    // Update the link panel
    linkPanel_.refresh ();
    // The port is fixed to "Pattern Model List"; port_ is not used here.
    PropertyReference propRef = toolInstance_.getProperty ("Pattern Model List");
    if (propRef != null)
    {
      Port1 port = (Port1)propRef.getProperty ();
      VTShapeFindModelList vtShapeFindModelList = (VTShapeFindModelList)port.getValue ();
      WTShapeFindModelList wtShapeFindModelList = (WTShapeFindModelList)vtShapeFindModelList.getAsWTBase ();
      
      if (wtShapeFindModelList != null)
      {
        int index = shapeFindModelPanel_.getSelectedIndex ();
        // A stale selection beyond the new list, or -1 for none, is reset to the first model.
        if (index >= wtShapeFindModelList.length() || index < 0)
        {
          index = 0;
        } // if
        shapeFindModelPanel_.setModel (wtShapeFindModelList, index);
      } // if
    } // if

    if (linkPanel_.isPatched ())
    {
      shapeFindModelPanel_.setEditable (false);
    } // if
    else
    {
      shapeFindModelPanel_.setEditable (true);
    } // else
  } // refresh

  /** Reset the tool instance */
  public void setToolInstance (Runnable1 toolInstance)
  {
    toolInstance_ = toolInstance;
    linkPanel_.setToolInstance (toolInstance);
  } // setToolInstance

  /** See superclass */
  @Override
  public void eventOccurred(SetupEvent event)
  {
    switch (event.getType ())
    {
      // Type 0 only locks editing; it does not refresh.
      case 0:
        shapeFindModelPanel_.setEditable (false);
        break;  
      // With no break, type 1 refreshes twice: once here and once in case 2.
      case 1:
        try
        {
          refresh ();
        } // try
        catch (Exception ex)
        {
          Logger.getLogger(PatchableShapeFindModelPanel.class.getName()).log(Level.SEVERE, null, ex);
        } // catch
        // falls through to refresh again
      case 2:
        try
        {
          refresh ();  
        } // try
        catch (Exception ex)
        {
          Logger.getLogger(PatchableShapeFindModelPanel.class.getName()).log(Level.SEVERE, null, ex);
        } // catch
        break;         
      default:
        break;
    } // switch
    return; 
  } // eventOccurred
  
  /**
   * Builds the layout of the panel
   * @param tool the tool instance
   */
  protected void createPanel (Runnable1 tool)
  {
    // Layout manager
    setLayout (new BorderLayout ());
    
    // Create the top, bottom panels
    JPanel topPanel = new JPanel (new BorderLayout ());
    JPanel floatButtonPanel = new JPanel (new BorderLayout ());

    // Create the model and link panels
    shapeFindModelPanel_ = new ShapeFindModelPanel ();
    linkPanel_ = new LinkPanel (tool, setupNotifier_, "Pattern Model List");
    // The negative top inset pulls the link panel up toward the titled border.
    linkPanel_.setBorder (new EmptyBorder (-5, 0, 5, 0));

    // Add to the top panel. Float button is positioned in floatButtonPanel for alignment.
    topPanel.add (linkPanel_, BorderLayout.WEST);
    floatButtonPanel.add (floatButton_, BorderLayout.EAST);
    topPanel.add (floatButtonPanel, BorderLayout.NORTH);

    // Create the compound border
    Font borderFont = getFont ();
    // The bold font is used unless the system font is in effect.
    if (!ToolSetupSupport.useSystemFont ()) borderFont = BaseSetupPanel.BOLD_FONT;
    CompoundBorder border = BorderFactory.createCompoundBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (),
                              Localizer.getString ("Adv_Pattern_Find_Setup_Pattern_Model_List"),
                              TitledBorder.LEFT,
                              TitledBorder.TOP,
                              borderFont,
                              Color.BLACK),
                                new EmptyBorder (-3, 0, 5, 5));
    // Add them all
    setMaximumSize (new Dimension (600, 300));
    setBorder (border);
    add (shapeFindModelPanel_, BorderLayout.CENTER);
    add (topPanel, BorderLayout.NORTH);
  } // createPanel
} // end class PatchableShapeFindModelPanel
