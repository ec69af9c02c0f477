/*
 * Shows the model's parts lists in a combo box that is disabled whenever the model is empty,
 * drawing each entry with a check-mark icon if it equals the model's selected item and another
 * icon otherwise. The model passed in must be a PartsListModel, because both the renderer and
 * contentsChanged cast to it. In face-lift mode every content change also rebuilds the frame's
 * parts-list menu from the model, with one item per entry that selects that entry when chosen.
 * destruct puts back the UI and renderer the box had before its custom renderer was installed.
 */
package zaltavio;

import common.ConsoleUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.plaf.ComboBoxUI;

public class PartsListComboBox extends JComboBox {
    
    /**
     * Field initialisers run after super(model), so these capture the UI and renderer the
     * JComboBox constructor installed, before setRenderer replaces the renderer.
     */
    private ComboBoxUI prevUI_ = getUI();
    private ListCellRenderer prevRenderer_ = getRenderer();
    
    public PartsListComboBox (ComboBoxModel model)
    {
        super (model);
        setRenderer (new Renderer_ ());
        // Goes through the override below, so a box built on an empty model starts disabled.
        setEnabled (true);
        setToolTipText (Localizer.getString ("Load"));
    }

    void destruct ()
    {
        setUI (prevUI_);
        setRenderer (prevRenderer_);
        removeAll ();
        
        prevUI_ = null;
        prevRenderer_ = null;
    }
    
    /**
     * Example: with 0 entries the box is disabled even for true; with 3 entries it follows b.
     */
    public void setEnabled (boolean b)
    {
        ComboBoxModel model = getModel ();
        if (model.getSize () > 0) {
            super.setEnabled (b); }
        else {
            super.setEnabled (false); }
    }

    public void contentsChanged (ListDataEvent event)
    {
        super.contentsChanged (event);
        // Re-checks enablement against the model size after every change.
        setEnabled (true);
        
        if(ConsoleUtils.getInstance().isFaceLiftOn()){
        	// The menu is cleared and rebuilt from scratch on each change, so it always matches
        	// the model's current order.
        	JMenu partsListMenu = VpmFrame.getVpmFrame().getPartsListMenu();
        	partsListMenu.removeAll();
        	
        	PartsListModel model = (PartsListModel) getModel();
        	Object selectedValue = model.getSelectedItem();
            // A null selection becomes "", so no item gets the check icon unless an element prints
            // as "".
            String selectedvalueString = selectedValue != null? selectedValue.toString(): "";
            
            // Check icon
            ImageIcon checkIcon = new ImageIcon(Localizer.getImageIcon("zaltavio/images/Apply.png")
                    .getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
      
            for (int i = 0; i <model.getSize(); i++){
            	JMenuItem item = new JMenuItem(model.getElementAt(i).toString());
            	// Matching is by text, so two entries with the same text would both show the check
            	// icon.
            	if(item.getText().equals(selectedvalueString)){
            		item.setIcon(checkIcon);
            	}else{
            		item.setIcon(null);
            	}
            	
            	// Items go in in model order into an emptied menu, so an item's position in the
            	// popup equals its model index.
            	partsListMenu.add(item);
            	// add event listener to each menu item
            	item.addActionListener(new ActionListener (){
            		public void actionPerformed(ActionEvent e)
            		{
            			PartsListModel model = (PartsListModel) getModel();
            			JMenu partsListMenu = VpmFrame.getVpmFrame().getPartsListMenu();
            			// Example: choosing the third menu item gives index 2 and selects model
            			// element 2.
            			int index = partsListMenu.getPopupMenu().getComponentIndex((JMenuItem)e.getSource());
            			model.setSelectedItem(model.getElementAt(index));
                    }      			
            	});
            }
        }
    }

    public void intervalAdded (ListDataEvent event)
    {
        super.intervalAdded (event);
        setEnabled (true);
        int index = event.getIndex0();
        // Selects the first newly inserted entry: adding entries at index 4 selects index 4.
        setSelectedIndex (index);
    }

    public void intervalRemoved (ListDataEvent event)
    {
        super.intervalRemoved (event);
        setEnabled (true);
    }

    public void setPromptHightlight (boolean highlight)
    {
        // Opening the popup is the highlight; false closes it.
        if (highlight) {
            showPopup (); }
        else {
            hidePopup (); }
    }

//-----------------------------------------------------------------------------
    
    private class Renderer_ extends JLabel implements ListCellRenderer {
        /**
         * Both icons are scaled to 16 by 16 pixels.
         */
        private static final int SMALL_ICON_WIDTH = 16;
        private static final int SMALL_ICON_HEIGHT = 16;

	private ImageIcon loadedIcon_;
	private ImageIcon unloadedIcon_;
	
        Renderer_ ()
        {
            loadIcons ();
            
            setHorizontalAlignment (SwingConstants.LEFT);
            setVerticalAlignment (SwingConstants.CENTER);
        }
    
        public Component getListCellRendererComponent (JList list, Object value,
                int index, boolean isSelected, boolean hasFocus)
        {
            String valueString = value != null? value.toString(): "";

            // The list model is cast to PartsListModel to read its selection.
            PartsListModel model = (PartsListModel)list.getModel();
            Object listSelectedValue = model.getSelectedItem();
            String listSelectedValueString = listSelectedValue != null? listSelectedValue.toString(): "";

            // With the 3D look and feel the renderer reuses itself as the cell; otherwise a new
            // JLabel is built for every call.
            if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                setOpaque (true);
                setText (valueString);
                if (valueString.equals("")) {
                    setIcon (null); }
                else if (valueString.equals(listSelectedValueString)) {
                    setIcon (loadedIcon_); }
                else {
                    setIcon (unloadedIcon_); }
                
                if (isSelected) {
                    setBackground (SystemColor.textHighlight);
                    setForeground (SystemColor.textHighlightText); }
                else {
                    setBackground (Color.WHITE);
                    setForeground (Color.BLACK); }
    
                return this; }

            JLabel comp = new JLabel ();
            comp.setHorizontalAlignment (SwingConstants.LEFT);
            comp.setVerticalAlignment (SwingConstants.CENTER);
            // JComboBox renders its closed display area with index -1, so only popup cells are
            // opaque and the closed box keeps its own background.
            if (index >= 0) {
                comp.setOpaque (true); }
                
            // An empty or null value gets no icon at all.
            if (valueString.equals("")) {
                comp.setIcon (null); }
            else if (valueString.equals(listSelectedValueString)) {
                comp.setIcon (loadedIcon_); }
            else {
                comp.setIcon (unloadedIcon_); }

            if (isSelected) {
                comp.setBackground (SystemColor.textHighlight);
                comp.setForeground (SystemColor.textHighlightText); }
            else {
                comp.setBackground (Color.WHITE);
                comp.setForeground (Color.BLACK); }

            if (value != null) {
                comp.setText (value.toString()); }
            else {
                comp.setText (null); }

            return comp;
        }
        
        private void loadIcons ()
        {
            // Loaded at full size, then replaced by smoothly scaled copies.
            loadedIcon_ = Localizer.getImageIcon("zaltavio/images/checkMark.png");
            unloadedIcon_ = Localizer.getImageIcon("zaltavio/images/closeProgram.png");

            Image image = loadedIcon_.getImage();
            loadedIcon_ = new ImageIcon (image.getScaledInstance (
                SMALL_ICON_WIDTH, SMALL_ICON_HEIGHT, Image.SCALE_SMOOTH));
            
            image = unloadedIcon_.getImage();
            unloadedIcon_ = new ImageIcon (image.getScaledInstance (
                SMALL_ICON_WIDTH, SMALL_ICON_HEIGHT, Image.SCALE_SMOOTH));
            
        }
    }
}
