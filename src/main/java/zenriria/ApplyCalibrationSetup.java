/*
 * Builds and drives the setup screen for a calibration-applying tool: ApplyCalibrationSetup
 * creates an ApplyCalibrationSetupPanel whose card panel holds a general card, a port-setup card
 * and a display card, and it answers notifier events that start and end patching. The port-setup
 * card shows a Run button, a link panel for the "Calibration Info" port and a six-column port
 * table whose model turns the tool's input and output descriptions into Port rows. Custom
 * renderers and editors draw the delete, link, type and value cells, and their actions call back
 * into the setup panel, which runs the tool, rebuilds or refreshes the rows and points the image
 * panel at the selected image port. Linking state is shared through the outer fields
 * isLinkingPort_, isLinkingCalib_, linkingRow_ and portBeingLinked_. The selected card, the info
 * ordinal and the column widths are read from and written to a ToolSetupChunk_ as the panel is
 * created and left.
 */
package zenriria;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;

import framework.MethodReference;
import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultButtonModel;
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
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTImage;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTShapeList;

import vdi.ApplyCalibrationTool;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VDIMutableValueType;
import vdi.VDIValueType;
import vdi.VTBase;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTPoint;
import vdi.VTPointList;
import vdi.VTPortAddress;
import vdi.VTRectangle;
import vdi.VTRectangleList;
import vdi.VTShapeList;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Setup controller for an ApplyCalibrationTool; the inner panel, table, model, editor and renderer
 * classes all read and write the outer fields declared at the end of the class, so a single
 * instance of this class owns the whole screen state.
 */
public class ApplyCalibrationSetup extends BaseToolSetup
{
	protected ApplyCalibrationSetup(Tool1 vdiTool, SetupNotifier setupNotifier)
	{
       // The base constructor is expected to set toolInstance_ and setupNotifier_, which both
       // lines below rely on.
       super(vdiTool, setupNotifier);
       // legalTypes_ feeds every Port built by PortTableModel.createPorts; with no tool instance
       // it stays unset until setToolInstance supplies one.
       if (null != toolInstance_)
       {
          legalTypes_ = ((ApplyCalibrationTool)toolInstance_).getLegalDataTypes();
       }
		 // button width derived from the default font size
       javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
       // One button slot is the default font size plus 6 pixels, e.g. a 12-point font gives 18
       // pixels; this width sizes the three icon columns and places each button inside
       // ButtonPanelRenderer.
       buttonWidth_ = buttonPanel.getFont().getSize() + 6;
          
       // Building the panel also builds the PortSetupPanel, which assigns setupPanel_ during
       // construction, so the panel constructor can already reach its own table through
       // setupPanel_ before this assignment runs.
       setupPanel_ = new ApplyCalibrationSetupPanel(vdiTool, setupNotifier);
	}
	
	/**
	 * Returns its argument unchanged; the display card wraps ToolSetupSupport.createToolOutput in
	 * this call before handing the result to its base class.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput) {
	   return toolOutput;
	}
	
	
	void enterToolSetup()  {
		super.enterToolSetup();
	}
	


	/**
	 * Replaces the chunk with a fresh ToolSetupChunk_, lets the tool fill it, then pushes the
	 * stored card ordinal to the card panel, the info ordinal to the info panel and the three
	 * column widths into the fields that resize*Column(true) applies.
	 */
	private void readChunkData() {	
	   // A new instance each time, so values not found in the tool's stored chunk fall back to the
	   // ToolSetupChunk_ defaults (info ordinal 0, widths 150, 78 and 200).
	   toolSetupChunk_ = new ToolSetupChunk_();
	   ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
	   ((ApplyCalibrationSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
	   ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());
	   // These three widths are only stored here; they take effect when the caller follows up with
	   // resizeNameColumn, resizeTypeColumn and resizeValueColumn with init set to true.
	   portNameColWidth_            = ((ToolSetupChunk_)toolSetupChunk_).getNameColWidth();
	   portTypeColWidth_            = ((ToolSetupChunk_)toolSetupChunk_).getTypeColWidth();
	   portValueColWidth_           = ((ToolSetupChunk_)toolSetupChunk_).getValueColWidth();
	}

	void exitToolSetup()
	{
		super.exitToolSetup();
	}

   /**
    * Writes various setup related data to chunk. Saves info ordinal. 
    * Saves width of table columns.
    */         
	public void writeChunkData() {
	   // Mirror of readChunkData: the current card ordinal and the table's current preferred
	   // column widths go into the chunk, which is then written back to the tool; exitPanel calls
	   // this each time the panel is left.
	   toolSetupChunk_.setSetupOrdinal(((ApplyCalibrationSetupPanel)setupPanel_).getSetupOrdinal());
	   ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
	   ((ToolSetupChunk_) toolSetupChunk_).setNameColWidth(((ApplyCalibrationSetupPanel)setupPanel_).portTable_.getColumnModel().getColumn(NAME_COL).getPreferredWidth());
	   ((ToolSetupChunk_) toolSetupChunk_).setTypeColWidth(((ApplyCalibrationSetupPanel)setupPanel_).portTable_.getColumnModel().getColumn(TYPE_COL).getPreferredWidth());
      ((ToolSetupChunk_) toolSetupChunk_).setValueColWidth(((ApplyCalibrationSetupPanel)setupPanel_).portTable_.getColumnModel().getColumn(VALUE_COL).getPreferredWidth());
	   ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}


/**
 * Handles the patching and linking events of the setup.
 * The event data holds the name of the port concerned.
 */

public void eventOccurred(SetupEvent event)
{
	// handled decides whether the base class also sees the event; any case that does not set it,
	// or that fails before setting it, falls through to super.eventOccurred.
	ApplyCalibrationSetupPanel setupPanel = (ApplyCalibrationSetupPanel)setupPanel_;
	boolean handled = false;
	// The event type is a plain integer and the event data is the name of the port concerned; only
	// types 0, 1, 2 and 16 are handled here.
	switch (event.getType())
	{
	// Type 0 starts patching: card switching is disabled and the controls that could interfere
	// with the link are switched off, choosing the calibration set or the input-port set by
	// comparing the port name with "Calibration Info".
	case 0:
	{
		String portName = (String) event.getData();
		setupPanel.enterPatchMode(portName.equals("Calibration Info"));
		handled = true;
	}
	break;

	// Type 1 ends patching: the tool is re-run and its outputs reread so the table shows values
	// from the new link.
	case 1:
	{
		String portName = (String) event.getData();
		// Check if we were patching a calib -  refresh is necessary
		if (portName.equals("Calibration Info"))
		{
			// For the calibration port the tool only re-runs when the LinkPanel that raised the
			// event reports it is patched, so a cancelled calibration link does not trigger a run.
			try 
			{
				if (((LinkPanel)event.getSource()).isPatched_)
				{
				  toolInstance_.run();
				  portSetupPanel_.readToolOutputs();
				}
				handled = true;
			} catch (Exception e)
			{
			}
		}
		else
		{
			// Any other port always re-runs; if run throws, handled stays false and the base class
			// receives the event as well.
			try 
			{
				toolInstance_.run();
				portSetupPanel_.readToolOutputs();
				handled = true;
			} catch (Exception e)
			{
			}
		}

		// Runs whether or not the run succeeded, so the card buttons and port-card controls are
		// always re-enabled after a patch ends.
		setupPanel.exitPatchMode(portName.equals("Calibration Info"));
	}
	break;

	// Type 2 is only claimed for the calibration port; for table ports handled stays false and the
	// event goes to the base class.
	case 2:
	{
		String portName = (String) event.getData();
		if (portName.equals("Calibration Info"))
			{
			try {
				handled = true;
			} catch (Exception e)
			{
			}
			}
	}
	break;

	// Type 16 cancels a table link still in progress: finishLinkingPort(true) clears the linking
	// flags without firing the completion notification, and linkingRow_ returns to -1 so no row is
	// singled out any more.
	case 16:
	{
		if (isLinkingPort_)
			setupPanel.finishLinkingPort(true);
		linkingRow_ = -1;
	}
	break;

	default:
	}

	// Events this class does not claim, including failed ones, keep the default behaviour of the
	// base setup.
	if (!handled)
	  super.eventOccurred(event);
}

/**
 * Main setup panel; being an inner class it shares the outer linking flags, column widths,
 * legalTypes_ and error flag with the table classes.
 */
public class ApplyCalibrationSetupPanel extends BaseSetupPanel
{
	  /**
	   * Localization key for the general card's radio button, passed to
	   * ToolSetupCardPanel.addPanel.
	   */
	  private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

      /**
       * Localization key for the label of the port-setup card.
       */
      String setupButtonLabel_ = "Apply_Calib_Setup_Setup_Label";

		/**
		 * Display card; created in createPanels and added to the card panel as the third card.
		 */
		ApplyCalibrationDisplayPanel displayPanel_;

	   /**
	    * Assigned by PortSetupPanel.createPortsTablePanel, not by this class; isCellEditable in
	    * the model compares itself with this field to decide whether editing is allowed at all.
	    */
	   public PortTableModel portTableModel_;
	   /**
	    * Also assigned by PortSetupPanel while the port card is built; must not be replaced
	    * without calling portTableModel_.setTable, since the model uses its table for linking
	    * checks.
	    */
	   public PortTable portTable_;

	/**
	 * Order matters: createPanels builds the table, readChunkData loads the saved widths into the
	 * outer fields, and the three resize calls with init set to true then apply those widths
	 * instead of measuring the rows.
	 */
	public ApplyCalibrationSetupPanel(Tool1 vdiTool, SetupNotifier setupNotifier)
	{
    	  super(vdiTool, setupNotifier);
           
          // During this call the PortSetupPanel constructor points setupPanel_ at this object,
          // which is what makes the setupPanel_ casts below reach this panel's table.
          createPanels();
          // Also selects the saved card and info ordinals.
          readChunkData();  // get the width
          ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.resizeNameColumn(true);
          ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.resizeTypeColumn(true);
          ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.resizeValueColumn(true);
      }

      /**
       * The base class enters first, then the card panel, which lets the selected card refresh
       * itself.
       */
      public void enterPanel()
      {
		  super.enterPanel();
		  cardPanel_.enterPanel();
      }
   
      /**
       * The chunk is written while the table still has its current column widths; notification 4
       * is fired last with this panel as source.
       */
      public void exitPanel()
      {
 		  super.exitPanel();
		  // Saves the card ordinal, info ordinal and column widths.
		  writeChunkData();
		  cardPanel_.exitPanel();
	    setupNotifier_.fireNotification(4, this);
      }
   
      /**
       * Forwards image changes to the card panel so each card can refresh.
       */
      public void imageChanged(int entryType)
      {
		  super.imageChanged(entryType);
   		  cardPanel_.imageChanged(entryType);
      }
  
   /**
    * Create the lower half of the panel.
    */
      protected void addPanelLowerHalf()
      {
           // Wrapper that is placed in the bottom scroll pane; createLowerHalfPanel is called next
           // and the code after it relies on lowerHalf_ existing.
           lowerHalfOwner_ = new JPanel(new BorderLayout());
          
           createLowerHalfPanel();
         
	       // No right inset, because the card panel's own border adds 5 pixels on that side.
	       lowerHalf_.setBorder(new EmptyBorder(5, 5, 5, 0));
           lowerHalf_.setLayout(new BorderLayout());

	       // The card panel fills the whole lower half.
	       lowerHalf_.add(cardPanel_, BorderLayout.CENTER);

           cardPanel_.setBorder(new EmptyBorder(0, 2, 5, 5));
           
           splitPane_.setTopComponent(upperHalf_);
           // Scrolling wraps the owner panel, and the viewport gets the owner's background so any
           // space the content does not cover matches it.
           bottomScrollPane_ = new JScrollPane(lowerHalfOwner_);
           bottomScrollPane_.getViewport().setBackground(lowerHalfOwner_.getBackground());
           splitPane_.setBottomComponent(bottomScrollPane_);
      }
    
    
      /**
       * Swapping tools refreshes the legal data types, hands the tool to the cards and reapplies
       * the stored column widths, just as the constructor does.
       */
      protected void setToolInstance(Runnable1 toolInstance)
      {
       super.setToolInstance(toolInstance);
       
       // Without a tool instance the previous legalTypes_ array is kept.
       if (null != toolInstance_)
       {
    	   legalTypes_ = ((ApplyCalibrationTool)toolInstance_).getLegalDataTypes();
       }
       
       // The card panel passes the tool on to its cards, including the port card's link panel and
       // overwrite checkbox.
       cardPanel_.setToolInstance(toolInstance);
        
       // Rereads the chunk of the new tool, so widths and ordinals follow the tool that was just
       // set.
       readChunkData();  // get the width
       ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.resizeNameColumn(true);
       ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.resizeTypeColumn(true);
       ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.resizeValueColumn(true);
      }

      /**
       * The ordinal picks which card is on top; readChunkData calls this with the saved value.
       */
      void setSetupOrdinal(int ordinal) {	   
  	        cardPanel_.setTopCard(ordinal);
  	  }

  	  /**
  	   * Value written to the chunk by writeChunkData.
  	   */
  	  int getSetupOrdinal() {
  		  return cardPanel_.getSelectedOrdinal();
  	  }
  	
  	  /**
  	   * Disables every card-selection button so the user cannot leave the port card in the middle
  	   * of a patch, then disables the port-card controls for the kind of link being made.
  	   */
  	  private void enterPatchMode(boolean calibInfo){
  			Enumeration<AbstractButton> buttons = cardPanel_.getButtonGroup().getElements();
  			while (buttons.hasMoreElements()) 
  			{
  	        	buttons.nextElement().setEnabled(false);
  	        } 	
            // The calibration variant also sets isLinkingCalib_, which the table editors check to
            // refuse editing while the calibration port is being linked.
            if (calibInfo)
	            portSetupPanel_.isLinkingCalibPort(true);
            else
            	portSetupPanel_.isLinkingInputPort(true);
  	  }
  	
  	  /**
  	   * Reverse of enterPatchMode: all card buttons come back and the port-card controls are
  	   * re-enabled.
  	   */
  	  private void exitPatchMode(boolean calibInfo){
			Enumeration<AbstractButton> buttons = cardPanel_.getButtonGroup().getElements();
			while (buttons.hasMoreElements()) 
			{
	        	buttons.nextElement().setEnabled(true);
	        } 		
            if (calibInfo)
                portSetupPanel_.isLinkingCalibPort(false);
            else
                portSetupPanel_.isLinkingInputPort(false);
  	  }

      /**
       * Builds the info and image panels, the card panel with three cards in the order general,
       * port setup, display, and finally the upper and lower halves, which need the card panel to
       * exist.
       */
      private void createPanels()
      {
          // Stored in the outer infoPanel_ field, which readChunkData and writeChunkData cast to
          // BaseInfoPanel for the info ordinal.
          ApplyCalibrationSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Apply_Calib_Setup_Information_1", null, null, null);
	      imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
          
          // Must exist before any card is added and before addPanelLowerHalf places it.
          cardPanel_ = new ToolSetupCardPanel();
          
          // The general card shares imagePanel_, the same image panel that
          // checkForSelectedImagePort updates when an image port is selected in the table.
          BaseGeneralPane generalPane = new BaseGeneralPane(toolInstance_, setupNotifier_, false, imagePanel_, false, true);
          
          cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip"); 
          
          // Constructing the port card builds the port table and stores it and its model in this
          // panel.
          portSetupPanel_ = new PortSetupPanel(toolInstance_, this);
          
          cardPanel_.addPanel(portSetupPanel_, setupButtonLabel_, "Apply_Calib_Setup_Setup_Tooltip");

          // The display card needs the tool instance and this panel as its base setup panel.
          displayPanel_ = new ApplyCalibrationDisplayPanel(toolInstance_, this);
          
          /* add the display card*/
          cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
	      
          // Both halves are added only after all cards exist, since the lower half holds
          // cardPanel_.
          addPanelUpperHalf();
          addPanelLowerHalf();
      }
      
	/**
	 * create set to true rebuilds all rows from the tool's port lists; false only rereads the
	 * values of the rows already present.
	 */
	private void updateTables(boolean create) {
        try{
            // Rebuilding drops and recreates every Port object, so per-row linking flags on Port
            // reset as well.
            if (create)
               portTableModel_.createPorts();
     		else 
     		   portTableModel_.updateValues();
            // Keeps the image panel in step with the selected row after the rows or values
            // changed.
            checkForSelectedImagePort();
            ((ApplyCalibrationSetupPanel)setupPanel_).repaint();
	   } catch (Exception ex) {
		   // errorDisplayed_ is true only while the message is being shown, so focus-loss or
		   // action events raised in that time make MyTableCellEditor skip processLastEdit.
		   errorDisplayed_ = true;
		   setupPanel_.displayErrorMessage(ex.getMessage());
		   errorDisplayed_ = false;
	   } 

	}

	 /**
	  * Toggles table linking: if a link is already in progress it is completed, otherwise the
	  * selected row's port becomes the port being linked and notification 0 is fired with its name
	  * and value type.
	  */
	 private void handleLink() {
	        try{
	         // isLinkingPort_ is set below when linking starts and cleared by finishLinkingPort.
	         if (isLinkingPort_)
	           finishLinkingPort(false);
	         else {
	         	// With no row selected the index is -1, which makes getPort throw; the exception
	         	// lands in the catch and its message is shown.
	         	int selRow = portTable_.getSelectedRow();
	         	Port p = portTableModel_.getPort(selRow);   
	            patchPropName_ = p.getName();
	            patchValueType_ = VDIValueType.getTypeFor(p.getDataType());
	            // Set before firing the notification so that a callback made during it already
	            // sees the link in progress.
	            isLinkingPort_ = true;
	            portBeingLinked_ = p.getPort1();  
	   	        // patchPropName_ and patchValueType_ are reused when the link finishes, so the
	   	        // completion notification carries the same name and type.
	   	        setupNotifier_.fireNotification(0, this, patchPropName_, patchValueType_);
	        }
	       } catch (Exception ex) {
	    	   errorDisplayed_ = true;
	     	   setupPanel_.displayErrorMessage(ex.getMessage());
	     	   errorDisplayed_ = false;
	       }
	    }    
	    
	    /**
	     * Clears the linking state in three places, the outer flag, the table and the selected
	     * Port, and fires notification 1 unless cancelling.
	     */
	    private void finishLinkingPort(boolean cancelling) {
	        // Once false, PortSetupPanel.exitCardPanel and a later handleLink no longer treat a
	        // link as pending.
	        isLinkingPort_ = false;
	        portTable_.setLinking(false);
	        int selRow = portTable_.getSelectedRow();
	        Port p = portTableModel_.getPort(selRow);
	        p.setLinking(false);
            // Event type 16 passes true, so a cancelled link does not report completion.
            if (!cancelling)
        	    setupNotifier_.fireNotification(1, this, patchPropName_, patchValueType_);
            // Cleared last, so patchingComplete arriving after this point does nothing.
            portBeingLinked_ = null;
	    }
	    
	    /**
	     * Called with the chosen source port when patching ends; it only acts while a table port
	     * is being linked.
	     */
	    public void patchingComplete(Port1.Reference sourcePortReference) 
	    {
	       try
	       {
	          // Resolved first so its current value can be copied to the linked port.
	          Port1 patchSourcePort = sourcePortReference.getPort();
	    
	          // Null when no table link is in progress, for example when the calibration port is
	          // being patched instead.
	          if (null != portBeingLinked_)
	          {
	             // Patch source and value are set before finishLinkingPort because that call
	             // clears portBeingLinked_.
	             portBeingLinked_.setPatchSource(sourcePortReference);
	             portBeingLinked_.setValue(patchSourcePort.getValue());
	             finishLinkingPort(false);
	             // Re-runs the tool and refreshes the row values without rebuilding the rows.
	             runAndUpdate(false);
	             int row = portTable_.getSelectedRow();
	             // Starts editing the delete-link cell on the selected row so its remove button is
	             // live for the link just made.
	             portTable_.editCellAt(row, DELETE_LINK_ICON_COL);
	          }
	       }
	       catch (Exception ex) {
	    	   errorDisplayed_ = true;
	    	   setupPanel_.displayErrorMessage(ex.getMessage());  
	    	   errorDisplayed_ = false;

	       }
	    }

	    /**
	     * Shorthand for re-running the tool and refreshing values without rebuilding rows.
	     */
	    private void runAndUpdate() {
	    	 runAndUpdate(false);
	    } 

	    
	    /**
	     * Runs the tool, then updates the table even when the run failed, so the rows always
	     * reflect the tool's current values.
	     */
	    private void runAndUpdate(boolean create) {
	    	try {
	    		toolInstance_.run();
	    	} catch (Exception e) {
	    		// A run that fails with the message "No Image" is passed over silently; any other
	    		// failure is shown to the user.
	    		if (!e.getMessage().equals("No Image"))
	    		   {
	    	    	   errorDisplayed_ = true;
	    	    	   setupPanel_.displayErrorMessage(e.getMessage());   
	    	    	   errorDisplayed_ = false;
	    		   }
	    	}
	    	// Reached after success and after failure alike.
	    	update(create);
	    } 
	    
	    /**
	     * Same as updateTables except that it repaints only the table.
	     */
	    private void update(boolean create) {
			try{
				if (create)
				{
					portTableModel_.createPorts();
				}
				else
				{
	                portTableModel_.updateValues();
				}
	            portTable_.repaint();
				checkForSelectedImagePort();
			} catch (Exception e) {
	    	   errorDisplayed_ = true;
	    	   setupPanel_.displayErrorMessage(e.getMessage());   
	    	   errorDisplayed_ = false;
			}
	    }
        /*
          * check if there is an image port in the table - return true if there is one
        */
        public boolean checkForExistingImagePort() {
        	// Scans every row and returns true at the first port of type kGenericImage; an empty
        	// table gives false. The result decides whether the overwrite checkbox is shown.
        	WTImage wtImage = null; 
            int rows = portTable_.getRowCount();
            int i;
            boolean imagePortExists = false;
            // Uses the table's row count, which comes from the model's port list.
            for (i = 0; i < rows; i++)
            {
               if (portTableModel_.getPort(i).getDataType() == DataType.kGenericImage)
	            {
	            	imagePortExists = true;
	            	break;
	            }   	        	 
            }           
         return imagePortExists;
        }
	    
        /*
         * if the selsected row is image type, update the image panel with the
         * selected image
       */
       public void checkForSelectedImagePort() {
       	// Passes the selected row's image to the image panel; with no selection, a non-image row
       	// or a failure while reading the image, null is passed instead.
       	WTImage wtImage = null; 
           int selRow = portTable_.getSelectedRow();
           // getSelectedRow returns -1 when nothing is selected.
           if (selRow >= 0)
           {
               // Only rows whose data type is kGenericImage carry a VTImage value.
               if (portTableModel_.getPort(selRow).getDataType() == DataType.kGenericImage)
               {
               	try{
               		Port1 port =  portTableModel_.getPort(selRow).getPort1();
			        wtImage = ((VTImage) port.getValue()).getAsWTImage(); 
               	} catch (Exception ex) {
        	    	  errorDisplayed_ = true;
        	    	   setupPanel_.displayErrorMessage(ex.getMessage());   
        	    	   errorDisplayed_ = false;

          		}
      
               }  	             	   
            }  
            // Always called, so the image panel is refreshed on every selection change.
            imagePanel_.updateImage(wtImage);
       }
	       
	    /**
	     * Factory for the port table model; the table is attached separately through setTable.
	     */
	    public PortTableModel createPortTableModel() { 
	     return new PortTableModel();
	    }
	    
	    /**
	     * Links the model back to the new table, which isCellEditable and removePort need.
	     */
	    public PortTable createPortTable(PortTableModel model) {
	       PortTable portTable = new PortTable(model);
	       model.setTable(portTable);
	       return portTable;
	    }

}
/**
 * Display panel creates its data here 
 */
public class ApplyCalibrationDisplayPanel extends BaseDisplayPane implements iToolSetupCard 
{
	   /**
	    * Marks that the display card has been filled at least once; imageChanged only refreshes
	    * after that.
	    */
	   private boolean displaySetupInitialized_ = false;

	/**
	 * Keeps the tool instance for later updates and gives the base display pane the tool output
	 * built for this tool.
	 */
	public ApplyCalibrationDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
	{
		super(setupPanel);
 
		toolInstance_ = toolInstance;
		
		// The numeric argument chooses the tool output passed to the base display pane.
		super.setToolOutput(ApplyCalibrationSetup.getToolOutput(ToolSetupSupport.createToolOutput(187)));
		// Negative insets on the top and left pull the display content outward; only the right
		// side gets real padding.
		this.setBorder(new EmptyBorder(-5, -2, 0, 7));
	}

	/**
	 * The flag is cleared just before the test, so updateTable runs on every entry into the panel
	 * and the flag is then set again.
	 */
	public void enterPanel()
	{
		displaySetupInitialized_ = false;

		if (!displaySetupInitialized_)
		{
			updateTable(toolInstance_);		        
			displaySetupInitialized_ = true;
		}
	}

	public void exitPanel()
	{
	}

	/**
	 * Switching to this card only refreshes the displayed port values.
	 */
	public void enterCardPanel()
	{
		updatePortValues();		
	}

	public void exitCardPanel()
	{
	}

	/**
	 * Image changes before the first enterPanel are ignored, because the display table has not
	 * been filled yet.
	 */
	public void imageChanged(int entryType)
	{
		if (displaySetupInitialized_)
			updatePortValues();
	}

	   /**
	    * Stores the new tool for the next updateTable or updatePortValues call.
	    */
	   public void setToolInstance(Runnable1 toolInstance)
       {
           toolInstance_ = toolInstance;
       }
   
}

/**
 * Port-setup card: a Run button row and the calibration link panel are stacked at the top, and the
 * port table with its Add Ports button and overwrite checkbox fills the rest.
 */
public class PortSetupPanel extends JPanel implements iToolSetupCard
{
	/**
	 * True while the card rereads tool state, so the overwrite checkbox listener does not write
	 * the refreshed value back to the tool.
	 */
	boolean initializing_;
  	/**
  	 * The three sections built by createPanels.
  	 */
  	JPanel runButtonPanel_, calibLinkPanel_, portsTablePanel_;
  	private JButton runButton_;
  	private PatchableCheckBox overwriteCB_;
  	private JButton addPortsButton_;
  	private LinkPanel linkPanel_;

  	/**
  	 * Stores the panel in the enclosing setup's setupPanel_ before createPanels runs, because
  	 * createPortsTablePanel saves the new table and model into that panel through the field.
  	 */
  	public PortSetupPanel(Runnable1 vdiTool, final ApplyCalibrationSetupPanel setupPanel)
  	{
  		// From here on every setupPanel_ cast in the inner classes reaches this panel.
  		setupPanel_ = setupPanel;
  		// Builds the run row, the calibration link section and the port table.
  		createPanels();
  	}

	/**
	 * Full entry: rows are rebuilt from the tool (create is true).
	 */
	public void enterPanel() 
	{
		// Suppresses the overwrite checkbox listener while its state is refreshed.
		initializing_ = true;
		
		// Also refreshes the link panel and overwrite checkbox and sets the checkbox visibility.
		readToolInputs(true);
    
		readToolOutputs();
    	 
		initializing_ = false;
	}

	public void exitPanel(){ 
		}
	
	/**
	 * Returning to this card only refreshes the values of the existing rows.
	 */
	public void enterCardPanel()
	{
		initializing_ = true;
		readToolInputs(false);
    	readToolOutputs();
		initializing_ = false;
	}

   /**
    * after enter panel from image panel, we might come back in link mode
    * fix this.
    */
	public void exitCardPanel(){
		// if we are still in link mode, remove the link and correct the
		// associated state for the calib link panel the linking port 
		if (linkPanel_.isLinking()) linkPanel_.quitLinking();
		// Re-enabled unconditionally, since patch mode may have disabled it.
		linkPanel_.getLinkButton().setEnabled(true);
		// A table link left in progress is finished through handleLink, which completes the link
		// because isLinkingPort_ is still set.
		if (((ApplyCalibrationSetupPanel)setupPanel_).portTable_.isLinking())
		{
			((ApplyCalibrationSetupPanel)setupPanel_).portTable_.setLinking(false);
			int selRow = ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.getSelectedRow();
			Port p = ((PortTableModel)((ApplyCalibrationSetupPanel)setupPanel_).portTable_.getModel()).getPort(selRow);
			((ApplyCalibrationSetupPanel)setupPanel_).handleLink();
		}
	}


	public void imageChanged(int entryType) 
	{
		readToolInputs(false);
	}
	
    /**
     * Only the two widgets bound to tool properties need the new tool; the table reads the tool
     * through the outer toolInstance_.
     */
    public void setToolInstance(Runnable1 toolInstance)
    {
        linkPanel_.setToolInstance(toolInstance);
        overwriteCB_.setToolInstance(toolInstance);
    }

    /**
     * Lays out the card: the run row and the link section sit in a GridBag in the north and the
     * ports section takes the centre.
     */
    private void createPanels() 
    {
      runButtonPanel_ = createRunButtonPanel();
      calibLinkPanel_ = createCalibLinkPanel();
      portsTablePanel_ = createPortsTablePanel();
	  // Each row has weightx 1.0, anchor WEST and fill NONE, so the rows keep their preferred
	  // sizes and stay on the left edge.
	  JPanel outerSection = new JPanel();
      outerSection.setLayout(new GridBagLayout());
	  // add to the outer section the  top two panels 
	  outerSection.add(runButtonPanel_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	  // Second GridBag row, directly under the Run button row.
	  outerSection.add(calibLinkPanel_, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      // The table section in the centre takes all remaining height.
      setLayout(new BorderLayout());
      
      add(outerSection, BorderLayout.NORTH);
      add(portsTablePanel_, BorderLayout.CENTER);

      // Negative top and left insets pull the card content outward.
      setBorder(new EmptyBorder(-5, -2, 0, 0));
    }

  	/**
  	 * Builds the Run button; a click runs the tool, shows any failure, and then refreshes inputs
  	 * and outputs whether or not the run succeeded.
  	 */
  	private JPanel createRunButtonPanel() 
    {
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
       
      runButton_ = new JButton(Localizer.getString("Run"));
      runButton_.setToolTipText(Localizer.getString("Apply_Calib_Setup_Run_Tooltip"));
      // The refresh runs after the catch so the table always shows the tool's current state.
      runButton_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
                try {
                   toolInstance_.run();
                } catch (Exception ex) {
                   errorDisplayed_ = true;
                   setupPanel_.displayErrorMessage(ex.getMessage());
                   errorDisplayed_ = false;
                }
                // create is false, so rows are kept and only values are reread.
                readToolInputs(false);
                readToolOutputs();
              }
        });
     buttonPanel.add(runButton_);

      // The fixed 55 by 20 size is used only with the plain font; with the system font the button
      // takes its natural size.
      if (!ToolSetupSupport.useSystemFont()) {
    	  runButton_.setFont(BaseSetupPanel.PLAIN_FONT);
          runButton_.setPreferredSize(new Dimension(55, 20));
         
      }  
      return buttonPanel;
    }
    
    /**
     * Builds the titled section holding a LinkPanel for the "Calibration Info" port, the same name
     * eventOccurred compares with to tell calibration patching from table patching.
     */
    private JPanel createCalibLinkPanel() 
    {
      JPanel linkPanel = new JPanel();
      Font borderFont = getFont();
      // The bold font applies only when the system font is not in use.
      if (!ToolSetupSupport.useSystemFont())
           borderFont =  BaseSetupPanel.BOLD_FONT;
      
      // Etched titled border outside an empty border with negative insets, which pulls the link
      // panel closer to the edges.
      CompoundBorder border =
           BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Apply_Calib_Setup_Calibration_Information"),
                TitledBorder.LEFT, TitledBorder.TOP, 
                borderFont, Color.BLACK), 
                new EmptyBorder(0, -2, -5, -2));
      linkPanel.setBorder(border);
      if (!ToolSetupSupport.useSystemFont()) {
           // The section is 442 by 50 with the plain font and 575 by 75 with the system font; the
           // source field below is sized to match (301 by 18 or 400 by 20).
           linkPanel.setPreferredSize(new Dimension(442,50));
      }
      else {
          linkPanel.setPreferredSize(new Dimension(575,75));
      }
     
      // The LinkPanel reports through setupNotifier_, so starting and ending its link reach
      // eventOccurred with the port name as event data.
      linkPanel_ = new LinkPanel(toolInstance_, setupNotifier_, "Calibration Info");
      linkPanel_.getLinkButton().setToolTipText(Localizer.getString("Apply_Calib_Setup_Calibration_Information_Link_Tooltip"));
      linkPanel_.getUnLinkButton().setToolTipText(Localizer.getString("Apply_Calib_Setup_Calibration_Information_Unlink_Tooltip"));
      // With the plain font the link panel's border uses negative insets to fit the smaller
      // section.
      if (!ToolSetupSupport.useSystemFont()) {
           linkPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
           linkPanel_.getLinkSource().setPreferredSize(new Dimension(301,18));
      }
      else {
          linkPanel_.getLinkSource().setPreferredSize(new Dimension(400,20));
      }
      linkPanel.add(linkPanel_);

      return linkPanel;
   }

    /**
     * Builds the ports section: an Add Ports button and the overwrite checkbox above a scrolling
     * port table, and stores the table and its model in the setup panel.
     */
    private JPanel createPortsTablePanel() {
       JPanel portsPanel = new JPanel(new BorderLayout());
       Font borderFont = getFont();
       if (!ToolSetupSupport.useSystemFont())
              borderFont =  BaseSetupPanel.BOLD_FONT;
         
       CompoundBorder border =
            BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                   BorderFactory.createEtchedBorder(),
                   Localizer.getString("Apply_Calib_Setup_Ports"),
                   TitledBorder.LEFT, TitledBorder.TOP, 
                   borderFont, Color.BLACK), 
                   new EmptyBorder(0, 5, 5, 5));
       portsPanel.setBorder(border);

       JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
          
       addPortsButton_ = new JButton(Localizer.getString("Apply_Calib_Setup_Add_Ports"));            
       addPortsButton_.setToolTipText(Localizer.getString("Apply_Calib_Setup_Add_Ports_Tooltip"));
       // Add Ports executes the tool's "Add Ports" method and then rebuilds every row so the new
       // ports appear.
       addPortsButton_.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             try {
            	// Throws if the tool has no such method; the message is shown and the table is
            	// left as it was.
            	MethodReference ref = toolInstance_.getMethod("Add Ports");
             	ref.getMethod().execute();

                ((ApplyCalibrationSetupPanel)setupPanel_).updateTables(true);
					  
           } catch (Exception ex) {
        	   setupPanel_.displayErrorMessage(ex.getMessage()); 
           }
          }
       });
       buttonPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
       buttonPanel.add(addPortsButton_);
       portsPanel.add(buttonPanel, BorderLayout.NORTH);
          
	   overwriteCB_ = new PatchableCheckBox(Localizer.getString("Apply_Calib_Setup_Overwrite_Existing_Calib"), toolInstance_, "Overwrite existing calibration");
	   overwriteCB_.setToolTipText(Localizer.getString("Apply_Calib_Setup_Overwrite_Existing_Calib_TT"));
       buttonPanel.add(Box.createHorizontalStrut(8));
	   buttonPanel.add(overwriteCB_);
       // A checkbox change writes the value to the tool, re-runs it and refreshes the card;
       // nothing happens while initializing_ is set.
       overwriteCB_.addActionListener(new ActionListener() {
	         public void actionPerformed(ActionEvent e) {
	            // Skipped during refreshes, when the checkbox is only being set to match the tool.
	            if (!initializing_) {	
	               try {
				        // Writes the new value before the run so the run uses it.
				        overwriteCB_.writeToDevice();
	                    toolInstance_.run();
	                    readToolInputs(false);
	                    readToolOutputs();
	               } catch (Exception ex){
	 	        	  setupPanel_.displayErrorMessage(ex.getMessage());    
	                } 
	            }
	         }
	      });

       ((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_ = new PortTableModel();
       ((ApplyCalibrationSetupPanel)setupPanel_).portTable_ = new PortTable(((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_);
       ((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_.setTable(((ApplyCalibrationSetupPanel)setupPanel_).portTable_);
       // The table scrolls inside the centre of the ports section.
       JScrollPane portTableScrollPane = new JScrollPane(((ApplyCalibrationSetupPanel)setupPanel_).portTable_);
       portsPanel.add(portTableScrollPane, BorderLayout.CENTER);

       if (! ToolSetupSupport.useSystemFont()) {
            addPortsButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            overwriteCB_.setFont(BaseSetupPanel.PLAIN_FONT);
            addPortsButton_.setPreferredSize(new Dimension(75, 22));
       }
        
       return portsPanel;
    }

    /**
     * Refreshes the calibration link panel and the overwrite checkbox from the tool, updates the
     * table, and shows the checkbox only when some row is an image port.
     */
    private void readToolInputs(boolean create) {     
           try {
 	    	 // Any failure in these steps is shown and stops the remaining steps.
 	    	 linkPanel_.refresh();
		     overwriteCB_.refresh();
	         ((ApplyCalibrationSetupPanel)setupPanel_).updateTables(create);
	         // Rows must already be updated, since the check scans the model's port list.
	         overwriteCB_.setVisible(((ApplyCalibrationSetupPanel)setupPanel_).checkForExistingImagePort());
           } catch (Exception ex) {
        	  setupPanel_.displayErrorMessage(ex.getMessage()); 
           } 
     }

		 private void readToolOutputs() {
		 }
        
		 /**
		  * Sets isLinkingCalib_, which blocks the table's delete, link, type and value editors,
		  * and disables Add Ports and Run while the calibration port is being linked.
		  */
		 private void isLinkingCalibPort(boolean isLinking)
		 {
			 // The flag read by the table models and editors.
			 isLinkingCalib_ = isLinking;
			 portSetupPanel_.addPortsButton_.setEnabled(!isLinking);
			 // Unlink stays enabled only outside linking and only when the calibration port is
			 // already patched.
			 portSetupPanel_.linkPanel_.unLinkButton_.setEnabled(!isLinking && portSetupPanel_.linkPanel_.isPatched_);
			 portSetupPanel_.runButton_.setEnabled(!isLinking);
		 }
		 /**
		  * While a table port is being linked, the calibration link button is disabled as well, so
		  * only one link can be in progress; isLinkingCalib_ is not changed here.
		  */
		 private void isLinkingInputPort(boolean isLinking)
		 {
  		    portSetupPanel_.addPortsButton_.setEnabled(!isLinking);
  		    // Prevents starting a calibration link on top of a table link.
  		    portSetupPanel_.linkPanel_.linkButton_.setEnabled(!isLinking);
  		    portSetupPanel_.linkPanel_.unLinkButton_.setEnabled(!isLinking && portSetupPanel_.linkPanel_.isPatched_);
 			portSetupPanel_.runButton_.setEnabled(!isLinking);
		 }
}

//================================================================================
public class Port
{
    /**
     * The tool-side port this row shows; updateValues replaces it with a fresh reference after
     * each run.
     */
    Port1 port1_;
    /**
     * Row key: updateValues and findByName look ports up by this name.
     */
    String portName_;
    /**
     * Current type plus the legal types; TypeEditor builds its choices from it.
     */
    VDIMutableValueType dataType_;
    /**
     * Cached value shown in the value column; refreshed by updateValues and setValue.
     */
    VTBase value_;
    /**
     * Last patch state seen by isLinked; used only when there is no Port1.
     */
    boolean isLinked_;
    /**
     * True while this row's link button is toggled on; ButtonPanelRenderer shows it as the
     * toggle's selected state.
     */
    boolean isLinking_;

    /* string specific */
    int stringLength_;

    /**
     * Builds a row for one tool port, keeping the tool-side Port1 for live values and patch state.
     */
    Port(String name, DataType[] legalDataTypes, DataType dataType, VTBase value, Port1 port1)
    {
       port1_ = port1;
 
       portName_ = name;
    
       // The type is wrapped only if it appears in the legal list; otherwise dataType_ is left
       // null.
       for (int i = 0; i < legalDataTypes.length; i++) {
            if (   (  legalDataTypes[i]).equals(dataType)) 
            {
               // The mutable type keeps the full legal list so the type combo can offer every
               // legal type.
               dataType_ = new VDIMutableValueType(legalDataTypes[i], legalDataTypes);
               break;
         }
      }
      // May be null when the port value could not be read.
      value_ = value;
      isLinked_ = false;
      isLinking_ = false;    
      stringLength_ = 0;
   }

   public Port1 getPort1(){
       return port1_;
   }

   void setPort1(Port1 port1){
	   port1_=port1;
   }
   
   String getName()
   {
      return portName_;
   }
   
   public DataType getDataType()
   {
      return dataType_.getDataType();
   }

   VTBase getValue()
   {
	   return value_;
   }

   /**
    * Unpatched rows show the cached value (or null); patched rows show the live port value,
    * followed by the source address in square brackets when one is known.
    */
   String getDisplayValue()
   {  
      // Used when the port is not patched or when reading the live value fails.
      String value = (null != value_) ? value_.toString() : null;
      Port1 port1  = getPort1();

      // Patched ports read their value from Port1 rather than the cache, so the text shows what
      // the link supplies.
      if ((null != port1) && port1.isPatched())
      {
         VTPortAddress portAddress = port1.getPatchSource();
         try
         {
            // A patched port without a source address shows only its value.
            if (null == portAddress)
               value = port1.getValue().toString();
            else
               value = port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]"; 
         }
         catch (Exception e) 
         {
         }
      }   
      // resizeValueColumn measures this text to size the value column.
      return value;
   }


   
   /**
    * Refreshes the cached state from Port1 when there is one, so the result follows the tool even
    * after a patch made elsewhere.
    */
   boolean isLinked() 
   {    
      Port1 port1 = getPort1();
      if (null != port1)
      {
         // Without a Port1 the last cached value is returned.
         isLinked_ = port1.isPatched();
      }
      return isLinked_;
    }   

  void setLinking(boolean linking)
  {
      isLinking_ = linking;
  }

  boolean isLinking()
  {
      return isLinking_;
  }

  int getStringLength(){
	   return stringLength_;
  }
   
  void setValue(VTBase value){
	   value_ = value;
  }
   
  /**
   * Changes the type by its displayed name, pushes it to the tool and fires notification 15; any
   * failure is dropped silently and leaves the row unchanged.
   */
  void setDataType(String typeName){
	   try        
	   {
		   // Throws if the name is not among the legal values, ending the method before the tool
		   // is touched.
		   dataType_.set(typeName);
		   ((ApplyCalibrationTool)toolInstance_).setPortType(portName_,  dataType_);
		   // Notification 15 carries the setup panel and the tool.
		   setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
	   }
	   catch (Exception e) { }
  }
   
  /**
   * True only for kString rows.
   */
  boolean isStringDataType()
  {
	   return getDataType() == DataType.kString;
  }  
  
  void setStringLength(int val)
  {
	   stringLength_ = val;
  }

} // end Port define



/**
 * Table data model
 * 
 */
public class PortTableModel extends AbstractTableModel
{
	/**
	 * Table this model belongs to; isCellEditable checks its linking state and removePort
	 * revalidates it.
	 */
	PortTable table_;
	/**
	 * Rows in display order: inputs first, then outputs, as built by createPorts.
	 */
	ArrayList<Port> ports_ = new ArrayList<Port>();

   PortTableModel()
   {
      super();
   }

   /**
    * Name and type columns show strings, the value column shows the cached VTBase, and the three
    * icon columns get an empty string because their renderers draw buttons instead.
    */
   public Object getValueAt(int row, int col)   
   {          
      switch (col)
      {
         case NAME_COL: 
            return ports_.get(row).getName(); 
         case TYPE_COL: 
            return ports_.get(row).dataType_.get(); 
         case VALUE_COL: 
            return ports_.get(row).getValue(); 
         // Icon columns reach this branch.
         default:
            return "";
      }
   } 

   /**
    * Editing is allowed only for the model that the setup panel owns; each column then adds its
    * own rule based on linking state, port direction and patch state.
    */
   public boolean isCellEditable(int row, int col)
   {
       /* determine if cell editable */
		if ((this) == ((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_ )
		{
		       // getPort returns null for rows past the end, which makes the cell read-only.
		       Port port = getPort(row);

			   if (null == port)
				   return false;

		       switch (col)
		       {
		       // Only input ports can be deleted, and not while any link is in progress.
		       case DELETE_PORT_ICON_COL:
		    	   return !table_.isLinking() && !isLinkingCalib_ && ((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_.getPort(row).getPort1().isInput();
		       // A link can be removed only from a linked row and only while no link is in
		       // progress.
		       case DELETE_LINK_ICON_COL:
		    	   return port.isLinked() && !table_.isLinking() && !isLinkingCalib_;
		       // Always editable here; AddLinkEditor.isCellEditable applies the real checks for
		       // output rows and calibration linking.
		       case LINK_ICON_COL:
		    	   return true;
		       // Names can be edited on unpatched input ports while the table is not linking.
		       case NAME_COL:	    	   
		    	   if (   !table_.isLinking() 
		    		   && ((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_.getPort(row).getPort1().isInput() 
		    		   && !((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_.getPort(row).getPort1().isPatched())    	   
		    		   return true;
		    	   else
		    		   return false;
	       	   // Type and value cells are locked on linked rows and while the table is linking.
	       	   case TYPE_COL:
	        	   return !port.isLinked()  && !table_.isLinking();
		       case VALUE_COL:
		    	   return !port.isLinked() && !table_.isLinking();
		       default:
		           return false;
		       }
		}
        else
        {
            return false;        	
        }
	}

	/**
	 * Rebuilds every row from the tool: first the inputs whose type the tool lets the user set,
	 * then every output that has a property reference; the table is always told its data changed,
	 * even when no rows were found.
	 */
	public void createPorts()
	{
		// A new list, so existing Port objects and their per-row linking flags are dropped.
		ports_ = new ArrayList<Port>();
		// Only a vdcomm ApplyCalibrationTool yields rows; any other tool leaves the table empty.
		Tool basetool = toolInstance_.getVdcommActualTool();
		if (null != basetool && basetool instanceof vdcomm.ApplyCalibrationTool)
		{
	      vdcomm.ApplyCalibrationTool tool = (vdcomm.ApplyCalibrationTool) basetool;      
	      ErrorTypeHolder eth = new ErrorTypeHolder();

	      // The holder reports success; if the input list fails, no input rows are added but the
	      // outputs are still tried.
	      PortDescription portDescriptions[] = tool.getInputs(eth);
	      if (eth.value == ErrorType.kOk)
	      {	       
			  for (int i = 0; i < portDescriptions.length; i++)
			   {
			      String portName = portDescriptions[i].getName();
			      // Inputs without a property reference, or whose type cannot be set, get no row.
			      PropertyReference propRef = toolInstance_.getPropertyReferenceForPort(portName);
			      if (    (null != propRef) 
				      && (((ApplyCalibrationTool)toolInstance_).isPortTypeSettable(portName))) 
			      {	   
				      DataType portType = ((ApplyCalibrationTool) toolInstance_).getPortType(portName).getDataType();
			          Port1 port1 = (Port1) propRef.getProperty();
			          // Stays null when the port value cannot be read; the row is still added and
			          // shows an empty value.
			          VTBase value = null;
			          try 
			          {
			             value = port1.getValue();
			          } 
					  catch (NotGettableException e) 
					  {  
				      }
			          
				      // Every row is checked against the same legal type list held by the setup.
				      Port newPort = new Port(portName, legalTypes_, portType, value, port1);
			          ports_.add(newPort);
			      }
			   }
		  }

	      // The holder is reused, so its value now reflects the output query only.
	      portDescriptions =  tool.getOutputs(eth);
	      if (eth.value == ErrorType.kOk)
	      {
			  for (int i = 0; i < portDescriptions.length; i++)
			   {
			      String portName = portDescriptions[i].getName();	   			  
			      PropertyReference propRef = toolInstance_.getPropertyReferenceForPort(portName);
			      // Outputs need only a property reference; their type need not be settable.
			      if (null != propRef) 
			      {	   
				      DataType portType = ((ApplyCalibrationTool) toolInstance_).getPortType(portName).getDataType();
			          Port1 port1 = (Port1) propRef.getProperty();
			          VTBase value = null;
			          try 
			          {
			             value = port1.getValue();
			          } 
					  catch (NotGettableException e) 
					  {
				      }
			          
				      Port newPort = new Port(portName, legalTypes_, portType, value, port1);
			          ports_.add(newPort);
				  }
		      }
			}
		}
		// Fired even when nothing was found, so an empty tool clears the table.
		fireTableDataChanged();
	}

    public int getColumnCount() 
    {     
      return NUMBER_OF_COLUMNS;
    }

    /**
     * Returns the index of the first port with this name, or -1 for a null list, no match or any
     * failure during the scan.
     */
    int findByName(ArrayList<Port> ports, String name)
    {
        // A null list is treated as having no match.
        if (null == ports)
            return -1;
        
        try {
        	Iterator<Port> iter = ports.iterator();
        	// Starts at -1 and is increased before each comparison, so the first port gives index
        	// 0.
        	int index = -1;
        	
            while (iter.hasNext())
            {
                Port p = iter.next();
        	     ++index;
                if (name.equals(p.getName()))
                   return index;
             }
        }
        catch (Exception e)
        {
        }

        return -1;
    }

    /**
     * Rereads each row's Port1 and value by port name, since a run or refresh can replace the
     * tool-side port objects; the rows themselves and their order are kept.
     */
    void updateValues()
    {
        Iterator<Port> iter = ports_.iterator();

        while (iter.hasNext())
        {
			Port port = iter.next();
		    // Ports whose name the tool no longer knows keep their old Port1 and value.
		    PropertyReference propRef = toolInstance_.getPropertyReferenceForPort(port.getName());
            if (null == propRef)
            	continue;
            
		    Port1 port1 = (Port1) propRef.getProperty();
            // Replaced before reading so later patch and direction checks use the current port.
            port.setPort1(port1);
		    VTBase value = null;
		    try 
		    {
		        value = port1.getValue();
		    }
		    catch (NotGettableException e) 
		    {
		    }
		    
		    port.setValue(value);
        }
    }

    /**
     * Sets row values from a table of run results keyed by the full tool name, a colon and the
     * port name; entries of the six known result types are wrapped in their VT counterparts.
     */
    public void updateValues(Hashtable portValues)
    {
        if (null != portValues)
        {
            Iterator<Port> iter = ports_.iterator();

            while (iter.hasNext())
            {
                Object ele;
                Port port = iter.next();

                // A row whose key is missing gets null here, which matches none of the types below
                // and is skipped.
                ele = portValues.get(toolInstance_.getVdcommRunFullToolName() + ":" + port.portName_);

                // Each result type maps to exactly one VT wrapper; other types leave the row's
                // value unchanged.
                if (ele instanceof WTImage)
                {
                    WTImage wtImage = (WTImage) ele;
                    VTImage vtImage = new VTImage(wtImage);
                    port.setValue(vtImage);
                }
                else if (ele instanceof WTPoint)
                {
                    WTPoint wtPoint = (WTPoint) ele;
                    VTPoint vtPoint = new VTPoint(wtPoint);
                    port.setValue(vtPoint);
                }
                else if (ele instanceof WTPointList)
                {
                    WTPointList wtPointList = (WTPointList) ele;
                    VTPointList vtPointList = new VTPointList(wtPointList);
                    port.setValue(vtPointList);
                }
                else if (ele instanceof WTRect)
                {
                    WTRect wtRect = (WTRect) ele;
                    VTRectangle vtRect = new VTRectangle(wtRect);
                    port.setValue(vtRect);
                }
                else if (ele instanceof WTRectList)
                {
                    WTRectList wtRectList = (WTRectList) ele;
                    VTRectangleList vtRectList = new VTRectangleList(wtRectList);
                    port.setValue(vtRectList);
                }
                else if (ele instanceof WTShapeList)
                {
                    WTShapeList wtShapeList = (WTShapeList) ele;
                    VTShapeList vtShapeList = new VTShapeList(wtShapeList);
                    port.setValue(vtShapeList);
                }
                else 
                    continue;
 
            }
        }
    }

    /**
     * Called once after the table is created; until then the model has no table to check.
     */
    void setTable(PortTable table){
    	table_ = table;
    }

    /**
     * Rows at or past the end give null, which callers treat as no port; a negative row is still
     * passed to the list and throws.
     */
    public Port getPort(int row)
   {      
	   // Also covers an empty list: any non-negative row gives null.
	   if (ports_.size() > row)
	   {
         return ports_.get(row);
	   }
	   else
	   {
		   return null;
	   }
   } 

    
    public int getRowCount()
    {
       return ports_.size();
    }

    /**
     * Removes only the local row; callers then call updateTables(true), which rebuilds the rows
     * and fires the data-changed event.
     */
    void removePort(int index)
    {
        // Throws for an index out of range, before the table is revalidated.
        ports_.remove(index);
        table_.revalidate();
    }

}


/**
 * Port table definition
 * 
 */
public class PortTable extends JTable 
{     
	/**
	 * Editors and renderers for the two delete columns; the boolean passed at construction picks
	 * the link or port role.
	 */
	DeleteButtonEditor deleteLinkButtonEditor_;
	DeleteButtonRenderer deleteLinkButtonRenderer_;
	DeleteButtonEditor deletePortButtonEditor_;
	DeleteButtonRenderer deletePortButtonRenderer_;
    /**
     * Editor and renderer for the link toggle column.
     */
    AddLinkEditor addLinkButtonEditor_;
    AddLinkRenderer addLinkButtonRenderer_;
    /**
     * Type column: combo box for input rows, label for output rows.
     */
    TypeEditor typeEditor_;
    TypeRenderer typeRenderer_;
	/**
	 * While true, selection changes are ignored and ButtonPanelEditor only gives an editor on
	 * linkingRow_.
	 */
	boolean isLinking_;
	/**
	 * Name and value columns share the ValueRowEditor class but use separate instances.
	 */
	ValueRowEditor nameEditor_;
	ValueRowEditor valueEditor_;
	//
	// constructor
	PortTable(PortTableModel model)
	{
      // createDefaultTableHeader is called during this super call, which is why getTableHeader can
      // be cast to GroupableTableHeader below.
      super(model);
          
      // Column reordering is off because every renderer, editor and model method treats the column
      // constants as view positions.
      getTableHeader().setReorderingAllowed(false);
      if (!ToolSetupSupport.useSystemFont())
         getTableHeader().setFont(BaseSetupPanel.PLAIN_FONT);
      
      setCellSelectionEnabled(false);
      setRowSelectionAllowed(true);
      // Single row selection: every action works on getSelectedRow.
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Auto resize is off so the preferred widths set by the resize methods and the saved chunk
      // are kept as they are.
      setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
         
      // calculate the row height 
      tableRowHeight_ = TABLE_ROW_HEIGHT;
      // Rows are at least 18 pixels; a taller header font gives its height plus 4, e.g. a font
      // height of 16 keeps 18 and a height of 19 gives 23.
      if (getTableHeader().getFontMetrics(getTableHeader().getFont()).getHeight() > TABLE_ROW_HEIGHT)
         tableRowHeight_ = getTableHeader().getFontMetrics(getTableHeader().getFont()).getHeight() + 4; 

      // ButtonPanelRenderer reads tableRowHeight_ so button panels fill the row exactly.
      setRowHeight(tableRowHeight_);
         
      // true gives the delete-link role, false the delete-port role.
      deleteLinkButtonEditor_ = new DeleteButtonEditor(this, true);
      deleteLinkButtonRenderer_ = new DeleteButtonRenderer(true);
      deletePortButtonEditor_ = new DeleteButtonEditor(this, false);
      deletePortButtonRenderer_ = new DeleteButtonRenderer(false);
      addLinkButtonEditor_ = new AddLinkEditor(this);
      addLinkButtonRenderer_ = new AddLinkRenderer();
      typeEditor_ = new TypeEditor(this);
      typeRenderer_ = new TypeRenderer();
      
      // create a column group for the port column group (upper row in hearder)
      ColumnGroup nameGroup = new ColumnGroup(Localizer.getString("Name"));
      nameGroup.setToolTipText(Localizer.getString("Column_Tooltip"));
      ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Type"));
      ColumnGroup linkGroup = new ColumnGroup(Localizer.getString("Link"));
      ColumnGroup valueGroup = new ColumnGroup(Localizer.getString("Value"));
      valueGroup.setToolTipText(Localizer.getString("Column_Tooltip"));

      // remove the column headers, and let the column group header do the column names
      GroupableTableHeader header = (GroupableTableHeader) getTableHeader();
      // The grouped header sends an action with a null command and the column index as event ID,
      // and the matching column is then fitted to its content.
      header.addActionEventListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
                // Actions with a command are ignored here.
                if (null == e.getActionCommand())
                {
                   // the event id gives the column to resize
                   switch (e.getID())
                   {
                      // The delete-port icon column is fixed, so a request for it resizes the name
                      // column it shares a header group with.
                      case DELETE_PORT_ICON_COL:
                      case NAME_COL:
                    	  resizeNameColumn(false);
                          break;
                      // false means measure the current rows instead of using the saved width.
                      case TYPE_COL:
        	        	  resizeTypeColumn(false);
                          break;
                      case VALUE_COL:
                    	  resizeValueColumn(false);
                          break;
                    }   
                } // if actionCommand == null
            } 
         });
      
      // Each column gets its renderer, editor, preferred width and group header renderer; the
      // header values are nulled so only the group captions show.
      TableColumnModel tcm = getColumnModel();
 
      /* tell the table to use the renderer and the editor for the column */
      // add renderer that draws table cells default style
      // add the table default editor that allows the user to enter a value
      TableColumn column = tcm.getColumn(DELETE_PORT_ICON_COL);  // delete
      // This renderer and editor pair draws a button per row in the delete-port column.
      column.setCellRenderer(deletePortButtonRenderer_); // a combo of renderer and editor
      column.setCellEditor(deletePortButtonEditor_);
      // Icon columns are exactly one button slot wide and cannot be resized.
      column.setPreferredWidth(buttonWidth_);
      column.setHeaderRenderer(nameGroup.getHeaderRenderer());
      column.setResizable(false);
      // With no header value, the column's caption comes from the Name group that spans it.
      column.setHeaderValue(null);

      // The name column shares the Name group with the delete-port column.
      column = tcm.getColumn(NAME_COL);  // name
      column.setCellRenderer(new MyTableCellRenderer());
      nameEditor_ = new ValueRowEditor(this);
      column.setCellEditor(nameEditor_);
      column.setPreferredWidth(NAME_COL_MIN_WIDTH); 
      column.setHeaderRenderer(nameGroup.getHeaderRenderer());
      column.setHeaderValue(null);
      // Type column starts at its 78-pixel minimum; resizeTypeColumn widens it later.
      column = tcm.getColumn(TYPE_COL); // type
      column.setCellRenderer(typeRenderer_);
      column.setCellEditor(typeEditor_);
      
      column.setPreferredWidth(TYPE_COL_MIN_WIDTH);
      column.setHeaderRenderer(typeGroup.getHeaderRenderer());
      column.setHeaderValue(null);
      column.setResizable(true);
      
      // The delete-link and add-link columns form the Link group.
      column = tcm.getColumn(DELETE_LINK_ICON_COL);  // delete link
      column.setCellRenderer(deleteLinkButtonRenderer_);
      column.setCellEditor(deleteLinkButtonEditor_);
      column.setPreferredWidth(buttonWidth_);
      column.setHeaderRenderer(linkGroup.getHeaderRenderer());
      column.setHeaderValue(null);
      column.setResizable(false);
      
      // The link toggle column sits between the delete-link column and the value column.
      column = tcm.getColumn(LINK_ICON_COL);
      column.setCellRenderer(addLinkButtonRenderer_);
      column.setCellEditor(addLinkButtonEditor_);
      column.setPreferredWidth(buttonWidth_);
      column.setHeaderRenderer(linkGroup.getHeaderRenderer());
      column.setHeaderValue(null);
      column.setResizable(false);
      
      // Value column starts at 200 pixels.
      column = tcm.getColumn(VALUE_COL); // value 
      column.setCellRenderer(new MyTableCellRenderer());
      valueEditor_ = new ValueRowEditor(this);
      column.setCellEditor(valueEditor_);
      column.setPreferredWidth(VALUE_COL_MIN_WIDTH);
      column.setHeaderRenderer(valueGroup.getHeaderRenderer());
      column.setHeaderValue(null);
      
      // Group membership decides which columns each upper header cell spans: Name has two, Type
      // one, Link two and Value one.
      nameGroup.add(tcm.getColumn(DELETE_PORT_ICON_COL));
      nameGroup.add(tcm.getColumn(NAME_COL));
      typeGroup.add(tcm.getColumn(TYPE_COL));
      linkGroup.add(tcm.getColumn(DELETE_LINK_ICON_COL));
      linkGroup.add(tcm.getColumn(LINK_ICON_COL));
      valueGroup.add(tcm.getColumn(VALUE_COL));
      // Groups are registered in left-to-right column order.
      header.addColumnGroup(nameGroup);
      header.addColumnGroup(typeGroup);
      header.addColumnGroup(linkGroup);
      header.addColumnGroup(valueGroup);
      // Lays the header out again with the groups in place.
      header.revalidate();
	}

	void finishUp()
   {
   }

   /**
    * While a link is in progress the selection stays on the row being linked; the image panel is
    * synced either way.
    */
   public void changeSelection(final int rowIndex, final int columnIndex, boolean toggle, boolean extend)
   {
      // Blocking the selection keeps getSelectedRow pointing at the port that finishLinkingPort
      // and patchingComplete act on.
      if (!isLinking_)
         super.changeSelection(rowIndex, columnIndex, toggle, extend);
	  	((ApplyCalibrationSetupPanel)setupPanel_).checkForSelectedImagePort();
   }

   /**
    * init true applies the saved width; otherwise the width is the largest of the label width plus
    * 10 and each type name width plus 35; with no rows the column is left as it is.
    */
   void resizeTypeColumn(boolean init){
	   int maxColWidth = 0;

	   // The saved width comes from readChunkData.
	   if (init)
	   {
		   maxColWidth = portTypeColWidth_;
	   }
	   else
	   {
           int count = getRowCount();

           // An empty table keeps its current width.
           if (count < 1)
           	return;

           FontMetrics fm = getFontMetrics(getFont());

           // e.g. a label 30 pixels wide gives 40 to start with.
           maxColWidth = fm.stringWidth(Localizer.getString("Type_Column_Label")) + 10;

           PortTableModel  ptm = (PortTableModel)getModel();

           for (int i = 0; i < count; ++i)
           {
        	   Port port = ptm.getPort(i);
        	   String value = port.dataType_.get();

        	   if (null != value)
        	   {
        		   // e.g. a type name 60 pixels wide needs 95, which beats the label's 40.
        		   int valueWidth = fm.stringWidth(value) + 35;

        		   if (valueWidth > maxColWidth )
        			   maxColWidth = valueWidth;
        	   }
           }

	   }
       // The local is named nameColumn but holds the type column.
       TableColumn nameColumn = getColumnModel().getColumn(TYPE_COL);
       nameColumn.setPreferredWidth(maxColWidth);

       repaint();
   }

   /**
    * init true applies the saved width; otherwise the width is the larger of the label width plus
    * 10 and each port name width plus 15.
    */
   void resizeNameColumn(boolean init){
	   int maxColWidth = 0;

	   if (init)
	   {
		   maxColWidth = portNameColWidth_;
	   }
	   else
	   {
           int count = getRowCount();

           if (count < 1)
           	return;

           FontMetrics fm = getFontMetrics(getFont());

           // e.g. a label 40 pixels wide gives 50.
           maxColWidth = fm.stringWidth(Localizer.getString("Name_Column_Label")) + 10;

           PortTableModel  ptm = (PortTableModel)getModel();

           for (int i = 0; i < count; ++i)
           {
        	   Port port = ptm.getPort(i);
        	   String value = port.getName();

        	   if (null != value)
        	   {
        		   // e.g. a name 120 pixels wide needs 135 and wins over the label's 50.
        		   int valueWidth = 15 + fm.stringWidth(value);

        		   if (valueWidth > maxColWidth )
        			   maxColWidth = valueWidth;
        	   }
           }
	   }
       TableColumn nameColumn = getColumnModel().getColumn(NAME_COL);
       nameColumn.setPreferredWidth(maxColWidth);
       
       repaint();
   }

   /*
    * Sizes the value column to fit the displayed port values
    */
   void resizeValueColumn(boolean init){
           // init true applies the saved width; otherwise each row's display text width plus 10 is
           // compared, plus 35 more for unlinked rows of data type value 3, against the label
           // width plus 10.
           int maxColWidth = 0;

           // The saved width comes from readChunkData.
           if (init)
           {
        	   maxColWidth = portValueColWidth_;
           }
           else
           {
               int count = getRowCount();

               if (count < 1)
               	return;

               FontMetrics fm = getFontMetrics(getFont());

               // Starting width, e.g. a label 35 pixels wide gives 45.
               maxColWidth = fm.stringWidth(Localizer.getString("Value_Column_Label")) + 10;

               PortTableModel  ptm = (PortTableModel)getModel();

               for (int i = 0; i < count; ++i)
               {
            	   Port port = ptm.getPort(i);

            	   String value = port.getDisplayValue();

            	   if (null != value)
            	   {
            		   // Display text includes the bracketed source address for patched rows, so
            		   // linked rows are measured with it.
            		   int valueWidth = fm.stringWidth(value) + 10;

            		   // e.g. a 100-pixel text on such a row needs 110 plus 35, so 145.
            		   if (   (port.getDataType().value() == 3) 
            		       && !port.isLinked())
            			   valueWidth += 35;
            		   
            		   if (valueWidth > maxColWidth )
            			   maxColWidth = valueWidth;
            	   }
               }
           }
           TableColumn valueColumn = getColumnModel().getColumn(VALUE_COL);
           valueColumn.setPreferredWidth(maxColWidth);
           repaint();
   }

   /**
    * Supplies the grouped header that the constructor casts to and fills with column groups.
    */
   protected JTableHeader createDefaultTableHeader()
   {
       // Uses the table's own column model so the groups match its columns.
       return new GroupableTableHeader(columnModel);
   }

   /**
    * Deletes the selected input port on the tool side, rebuilds the rows and moves the selection
    * to the same index, or to the last row if that index is now past the end.
    */
   void removePort()
   {
       int selRow = getSelectedRow(); 
       // Nothing happens without a selection.
       if (selRow < 0)
           return;

       PortTableModel ptm = (PortTableModel) getModel();      
       Port1 port1 = ptm.getPort(selRow).getPort1();

       try
       {
    	   // Demoted on the tool before the row is removed locally; if demote throws, the row
    	   // stays and the fixed delete error message is shown.
    	   port1.demote();
           // The local removal is followed by a full rebuild from the tool just below.
           ptm.removePort(selRow);
           ((ApplyCalibrationSetupPanel)setupPanel_).updateTables(true);
           
           // Counted after the rebuild, so it reflects the tool's remaining ports.
           int count = ptm.getRowCount();
           
            // e.g. removing row 4 out of 5 leaves 4 rows, so the selection moves to row 3.
            if (selRow >= count)
                selRow = count-1;
     
            // When the last row was removed the count is 0, selRow becomes -1 and the selection is
            // cleared.
            if (selRow >= 0)
           	   getSelectionModel().setSelectionInterval(selRow, selRow);
                else
               	   getSelectionModel().clearSelection();
           
           ((ApplyCalibrationSetupPanel)setupPanel_).checkForSelectedImagePort();
        } 
        catch (Exception e) 
        {
    	   errorDisplayed_ = true;
            setupPanel_.displayErrorMessage(Localizer.getString("Send_Msg_Setup_Delete_Input_Error"));
    	   errorDisplayed_ = false;
        }
   }

   void addPort()
   {
   }


   /**
    * Starts editing the delete-port cell of row 0, then selects row 0, or clears the selection
    * when the table is empty.
    */
   void initializeSelection()
   {
      // The first column is the delete-port icon column.
      editCellAt(0, 0);  
      PortTableModel ptm = (PortTableModel)getModel();    
   
      // An empty table gets no selection.
      if (ptm.getRowCount() > 0)
         getSelectionModel().setSelectionInterval(0, 0);
      else
    	  getSelectionModel().clearSelection();
   }


   /**
    * Removes the selected row's patch by clearing its source, refreshes the tool and its ports,
    * and fires notification 2 with the tool, port name and data type; failures are shown to the
    * user.
    */
   void removeLink()
   {
      int currRow = getSelectedRow();      
      PortTableModel ptm = (PortTableModel) getModel();
      Port port  = ptm.getPort(currRow);
	  try
	  { 
	     String propName = port.portName_;
         Port1 port1 = port.getPort1();         
         // A null source removes the link on the tool side.
         port1.setPatchSource(null);	        
         // refresh the tool and its ports
         toolInstance_.refreshRunnableAndPorts();
		 // Fired only when the refresh succeeded.
		 setupNotifier_.fireNotification(2, toolInstance_, propName, port.getDataType());
       } catch (Exception ex) {
    	   errorDisplayed_ = true;
     	   setupPanel_.displayErrorMessage(ex.getMessage());
     	   errorDisplayed_ = false;
       }
       repaint();
    }

   boolean isLinking()
   {
      return isLinking_;
   }
   
   void setLinking(boolean isLinking)
   {
      isLinking_ = isLinking;
   }
      
}

/*
 * delete button editor for the table
 */
private class DeleteButtonEditor implements TableCellEditor
{	  
	   /**
	    * Table whose selection and model this editor reads.
	    */
	   private PortTable table_;
	   /**
	    * ButtonPanelEditor created by the first selectEditor call; every delegating method below
	    * needs it, and JTable asks isCellEditable, which calls selectEditor, before it asks for
	    * the editor component.
	    */
	   private TableCellEditor editor_;
       /**
        * The same button object is reused in every panel this editor builds; replacePanel moves
        * the action listener onto it each time.
        */
       private JButton deleteButton_ = new JButton();
       /**
        * Placeholder shown on rows where the action does not apply.
        */
       private JButton blankButton_ = new JButton();
       private AbstractButton buttons_[] = new AbstractButton[1];
       /**
        * true: the delete-link column (active on linked rows); false: the delete-port column
        * (active on input rows).
        */
       private boolean deleteLink_;

    DeleteButtonEditor(PortTable table, boolean deleteLink)
    {
               // Keeps the button armed while it is pressed, so a press that drifts off the small
               // icon before release still fires the action.
               DefaultButtonModel model = new DefaultButtonModel()
            {
                public void setArmed(boolean b) 
                {
                    boolean armed = b;
                    if (!armed && isPressed()) 
                    {
                        armed = true;
                     }
					
                    super.setArmed(armed);
                }

            };
            
    	       table_ = table;
               deleteLink_ = deleteLink;
               deleteButton_.setModel(model);
               // load the delete button 
        	   Class clas = this.getClass(); 	

               // The icon is loaded as a resource relative to this class.
               ImageIcon removeIcon = new ImageIcon(clas.getResource("images/RemovePort.png"));
               deleteButton_.setIcon(removeIcon);
               deleteButton_.setMargin(new Insets(0, 0, 0, 0));
           
               // The button name selects the action in ButtonPanelEditor.actionPerformed.
               if (deleteLink_)
               {
                   deleteButton_.setName(REMOVE_LINK_BUTTON);
                   deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Link_TT"));
               }
               else
               {
                   deleteButton_.setName(REMOVE_PORT_BUTTON);
                   deleteButton_.setToolTipText(Localizer.getString("Switch_Setup_Delete_Port_TT"));
               }
               deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
               // The blank button's name tells the renderers to paint it with the row colours.
               blankButton_.setName(BLANK_BUTTON);
               blankButton_.setBackground(TABLE_BACKGROUND_COLOR);  
               // for paint not to paint the button
               blankButton_.setContentAreaFilled(false);
               // Content area not filled but opaque, so only its background colour shows.
               blankButton_.setOpaque(true);
               blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));       
      }
      
      /**
       * Returns the button panel of the current ButtonPanelEditor.
       */
      public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column)
      {
          return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
      }
     
       public Object getCellEditorValue()
       {
           return editor_.getCellEditorValue();
       }
    
       public boolean stopCellEditing()
       {
           return editor_.stopCellEditing();
       }
     
       public void cancelCellEditing()
       {
           editor_.cancelCellEditing();
       }

       /**
        * Rebuilds the panel for the row under the event first; mouse-move events are accepted
        * outright, and other events go to ButtonPanelEditor, whose click count of 1 accepts a
        * single click.
        */
       public boolean isCellEditable(EventObject anEvent)
       {
           // Must run first so editor_ exists and shows the right button for this row.
           selectEditor(anEvent);
           if (anEvent instanceof MouseEvent)
           {
               if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
            	   return true;
               else 
            	   return editor_.isCellEditable(anEvent);
           }
           else
           {
               return editor_.isCellEditable(anEvent);
           }
       }
       /**
        * The default editor serves as a boiler plate for the rest
        */
       public void addCellEditorListener(CellEditorListener l)
       {
           editor_.addCellEditorListener(l);
       }

       public void removeCellEditorListener(CellEditorListener l)
       {
           editor_.removeCellEditorListener(l);
       }

       /**
        * If editor_ is still null the event is cast to MouseEvent and used to build the panel.
        */
       public boolean shouldSelectCell(EventObject anEvent)
       {
           if (null == editor_)
        	   selectEditor((MouseEvent) anEvent);
           
           return editor_.shouldSelectCell(anEvent);
       }


       /**
        * Picks the row from the mouse position or, for other events, the selection anchor, and
        * builds a one-button panel holding the delete button or the blank one.
        */
       private void selectEditor(EventObject anEvent)
       {
           int row;

           if (anEvent instanceof MouseEvent)
           {
              row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
	      }
          else
	      {
               row = table_.getSelectionModel().getAnchorSelectionIndex();
	      }			

           // select the delete end of the panel
           Vector<AbstractButton> buttons = new Vector<AbstractButton>();
            	   
           // Delete-link rows need an existing link; delete-port rows need an input port.
           if (deleteLink_)
           {
                   if (((PortTableModel)table_.getModel()).getPort(row).isLinked())
                      buttons.insertElementAt(deleteButton_, 0);
                   else
                      buttons.insertElementAt(blankButton_, 0);
           }
           else
           {
        	   Port port = ((PortTableModel)table_.getModel()).getPort(row);
               if (port.getPort1().isInput())
                   buttons.insertElementAt(deleteButton_, 0);
                else
                   buttons.insertElementAt(blankButton_, 0);       	               	  
           }

           // The one-element array is reused since one button always fits.
           buttons_ = buttons.toArray(buttons_);
            	   
           // A new panel per call; the editor is created once and later only given the new panel.
           ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, buttonWidth_);
           if (null == editor_)
        	   editor_ = new ButtonPanelEditor(new JCheckBox(), panel, table_);
           else
               ((ButtonPanelEditor)editor_).replacePanel(panel);
        }   
}/* end of delete link button editor */

/*
 * delete button renderer for the table
 */
private class DeleteButtonRenderer implements TableCellRenderer
{
	    /**
	     * Same naming and icon scheme as the editor, so the rendered button matches the one that
	     * becomes live on click.
	     */
	    private JButton deleteButton_ = new JButton();
	    private JButton blankButton_ = new JButton();
	    /**
	     * One-element array reused for every cell.
	     */
	    private AbstractButton buttons_[] = new AbstractButton[1];

	    private boolean deleteLink_;
	    /**
	     * Last component returned; a new panel is built for every cell that is painted.
	     */
	    private JComponent renderer_;

    /**
     * deleteLink has the same meaning as in DeleteButtonEditor.
     */
    DeleteButtonRenderer(boolean deleteLink)
    {
            deleteLink_ = deleteLink;
         
    		Class clas = this.getClass();

            // Same icon for both roles; only the name and the rule for when it shows differ.
            ImageIcon removeIcon = new ImageIcon(clas.getResource("images/RemovePort.png"));
            deleteButton_.setIcon(removeIcon);
            deleteButton_.setBackground(TABLE_BACKGROUND_COLOR);
            deleteButton_.setMargin(new Insets(0, 0, 0, 0));

            if (deleteLink_)
                   deleteButton_.setName(REMOVE_LINK_BUTTON);
            else
                   deleteButton_.setName(REMOVE_PORT_BUTTON);
            
            // Replaces the button made by the field initializer.
            blankButton_ = new JButton();
            blankButton_.setName(BLANK_BUTTON);
            blankButton_.setBackground(TABLE_BACKGROUND_COLOR); 

            // for paint not to paint the button
            blankButton_.setContentAreaFilled(false);
            blankButton_.setOpaque(true);
            blankButton_.setBorder(new EmptyBorder(0, 0, 0, 0));       
    }    

     /**
      * Draws the delete button or a blank placeholder for one row, using the same rules as
      * DeleteButtonEditor.selectEditor.
      */
     public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
     {
        // select the delete end of the panel
        Vector<AbstractButton> buttons = new Vector<AbstractButton>();
                 
        // Linked rows show the delete-link button.
        if (deleteLink_)
        {
              PortTableModel model = (PortTableModel)table.getModel(); 
              Port port = model.getPort(row);
              if (   port.isLinked())
                 buttons.insertElementAt(deleteButton_, 0);
              else
                 buttons.insertElementAt(blankButton_, 0); 
        }
        else
        {
        	Port port = ((PortTableModel)((PortTable)table).getModel()).getPort(row);
            if (port.getPort1().isInput())
                 buttons.insertElementAt(deleteButton_, 0);
             else
                 buttons.insertElementAt(blankButton_, 0); 
        }

        buttons_ = buttons.toArray(buttons_);
         
        // create your own renderer
        ButtonPanelRenderer panel = new ButtonPanelRenderer(buttons_, buttonWidth_);
        // The panel renders itself with the row colours for the current selection state.
        renderer_ = (JComponent)panel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return renderer_;
    }
}/* end of delete button renderer */

/*
 * add link button editor for the table
 */
private class AddLinkEditor implements TableCellEditor
{	  
	   /**
	    * Table used to build the ButtonPanelEditor.
	    */
	   private PortTable table_;
	   /**
	    * Created on the first selectEditor call; the delegating methods need it, and JTable calls
	    * isCellEditable, which creates it, before asking for the editor component.
	    */
	   private TableCellEditor editor_;
       /**
        * A toggle button, so its selected state can show that the row is being linked.
        */
       private JToggleButton linkButton_ = new JToggleButton();
         private AbstractButton buttons_[] = new AbstractButton[1];

    /**
     * Same press-keeps-armed model as the delete editor, applied to the link toggle.
     */
    AddLinkEditor(PortTable table)
    {
            DefaultButtonModel model = new DefaultButtonModel()
            {
                public void setArmed(boolean b) 
                {
                    boolean armed = b;
                    if (!armed && isPressed()) 
                    {
                        armed = true;
                     }
					
                    super.setArmed(armed);
                }

            };            
    	       table_ = table;
               linkButton_.setModel(model);
               // load the link button    		           
        	   Class clas = this.getClass(); 
               ImageIcon removeIcon = new ImageIcon(clas.getResource("images/Link.png"));
               linkButton_.setIcon(removeIcon);
               linkButton_.setMargin(new Insets(0, 0, 0, 0));
               // The name routes clicks to the link branch of ButtonPanelEditor.actionPerformed.
               linkButton_.setName(LINK_PORT_BUTTON);           
               linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
               linkButton_.setToolTipText(Localizer.getString("Switch_Setup_Add_Link_TT"));
      }
      
      public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column)
      {
          return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
      }
     
       public Object getCellEditorValue()
       {
           return editor_.getCellEditorValue();
       }
    
       public boolean stopCellEditing()
       {
           return editor_.stopCellEditing();
       }
     
       public void cancelCellEditing()
       {
           editor_.cancelCellEditing();
       }

       /**
        * Refuses rows that do not exist, output rows and any time the calibration port is being
        * linked; otherwise builds the panel and applies the same event rules as the delete editor.
        */
       public boolean isCellEditable(EventObject anEvent)
       {
           // verify you have a valid table row
           int row;
           if (anEvent instanceof MouseEvent)
           {
              row = ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.rowAtPoint(((MouseEvent)anEvent).getPoint());
	      }
          else
	      {
               row = ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.getSelectionModel().getAnchorSelectionIndex();
	      }

           // rowAtPoint gives -1 outside all rows, which is refused here.
           if (   (row < 0) 
        	  || isLinkingCalib_       	   
           	   || !((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_.getPort(row).getPort1().isInput())
		    return false;

           // Built only after the checks pass.
           selectEditor(anEvent);

           if (anEvent instanceof MouseEvent)
           {
               if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
            	   return true;
               else 
            	   return editor_.isCellEditable(anEvent);
           }
           else
           {
               return editor_.isCellEditable(anEvent);
           }
        }
       /**
        * The default editor serves as a boiler plate for the rest
        */
       public void addCellEditorListener(CellEditorListener l)
       {
           editor_.addCellEditorListener(l);
       }

       public void removeCellEditorListener(CellEditorListener l)
       {
           editor_.removeCellEditorListener(l);
       }

       public boolean shouldSelectCell(EventObject anEvent)
       {
           if (null == editor_)
        	   selectEditor((MouseEvent) anEvent);
           
           return editor_.shouldSelectCell(anEvent);
       }




       /**
        * The link column always shows the same toggle, so only the panel is rebuilt; once editor_
        * exists it is given the new panel.
        */
       private void selectEditor(EventObject anEvent)
       {   
           Vector<AbstractButton> buttonsEd = new Vector<AbstractButton>();
           buttonsEd.insertElementAt(linkButton_, 0);       	   
           buttons_ = buttonsEd.toArray(buttons_);              
           ButtonPanelRenderer valueButtonEdPanel = new ButtonPanelRenderer(buttons_, buttonWidth_);               
           if (null == editor_)
        	   editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_);
           else
               ((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
      }       
}

/*
 * add link button renderer for the table
 */
private class AddLinkRenderer implements TableCellRenderer
{
	    /**
	     * Renderer copy of the toggle; its selected state is set per row from Port.isLinking by
	     * ButtonPanelRenderer.
	     */
	    private JToggleButton linkButton_ = new JToggleButton();
        private AbstractButton buttons_[] = new AbstractButton[1];
        /**
         * Used for output rows, which cannot be linked.
         */
        private AbstractButton blankButtons_[] = new AbstractButton[1];

    /**
     * Both button arrays are built once here; only the choice between them changes per row.
     */
    AddLinkRenderer()
    {
                // load the link button
        	   Class clas = this.getClass(); 
               ImageIcon linkIcon = new ImageIcon(clas.getResource("images/Link.png"));
               linkButton_.setIcon(linkIcon);
               linkButton_.setBackground(TABLE_BACKGROUND_COLOR);
               linkButton_.setMargin(new Insets(0, 0, 0, 0));
               linkButton_.setName(LINK_PORT_BUTTON);
               buttons_ = new AbstractButton[] {linkButton_};
               JButton blankButton = new JButton();
               blankButton.setName(BLANK_BUTTON);
               blankButton.setBackground(TABLE_BACKGROUND_COLOR);  
               // for paint not to paint the button
               blankButton.setContentAreaFilled(false);
               blankButton.setOpaque(true);
               blankButton.setBorder(new EmptyBorder(0, 0, 0, 0));
               blankButtons_ = new AbstractButton[] {blankButton};     
    }    

     /**
      * Input rows show the link toggle, output rows a blank cell.
      */
     public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
     {
         // output ports get a blank button
         AbstractButton buttons[] = buttons_;
         // getPort returns null past the last row.
         Port port = ((PortTableModel)((PortTable)table).getModel()).getPort(row);
         if (!port.getPort1().isInput())
        	 buttons = blankButtons_;
        
         // create your own renderer
         ButtonPanelRenderer valueButtonPanel = new ButtonPanelRenderer(buttons, buttonWidth_);
         return valueButtonPanel.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
     }
}/* end of link button renderer */

/**
 * Read-only combo used to draw a boolean value as a True or False choice.
 */
private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
	
	    /**
	     * options holds the localized True and False strings.
	     */
	    ComboBoxRenderer(Vector options) {
        super(options);
        if (!ToolSetupSupport.useSystemFont())
        	setFont(BaseSetupPanel.PLAIN_FONT);
	    }

    /**
     * Selects the item equal to the cell value's text and returns itself as the painted component.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

		// Select the current value
		Port port = ((PortTableModel)((PortTable)table).getModel()).getPort(row);
	    // Throws on a null value.
	    this.getModel().setSelectedItem(value.toString());
	    return this;
    }
}

/**
 * Combo editor that starts on a single click and returns the combo as built by DefaultCellEditor.
 */
private class ComboBoxEditor extends DefaultCellEditor 
{
	    ComboBoxEditor(JComboBox combo)
	    {
	       super(combo);
	       // A single click opens the combo instead of the default two.
	       setClickCountToStart(1);
	    }

	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	    {
	        JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
	        return editor;
	    }
}

/**
 * Combo editor for the type column that opens on one click, only for unpatched input ports and
 * only when the calibration port is not being linked.
 */
private class TypeComboBoxEditor extends DefaultCellEditor 
{
	    TypeComboBoxEditor(JComboBox combo)
	    {
	       super(combo);
		   setClickCountToStart(1);
	    }
      
	    /**
	     * Row comes from the mouse position, or from the selection anchor for other events.
	     */
	    public boolean isCellEditable(EventObject anEvent)
	    {

	        int row;
           
	        if (anEvent instanceof MouseEvent)
	        {
	    	    row = ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.rowAtPoint(((MouseEvent)anEvent).getPoint());
	        }
		else
	        {
			row = ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.getSelectionModel().getAnchorSelectionIndex();
	        }
       
	    	// Every refusal condition returns false; anything else is editable.
	    	if (   (row < 0) 
	         	|| isLinkingCalib_       	   
	            || !((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_.getPort(row).getPort1().isInput()
	            || ((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_.getPort(row).getPort1().isPatched())
	    		return false;
	    	else 
	    		return true;
	    }

	    /**
	     * A selected cell gets a one-pixel border in the selection border colour.
	     */
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	    {
	        JComboBox editor = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
	        if (isSelected)
	           editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));	
	        else
   	           editor.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));	
	        return editor;
	    }
}

/**
 * Type column editor: each selectEditor builds a fresh combo of the row's legal types, and
 * choosing an item changes the port's type and rebuilds the table.
 */
private class TypeEditor implements TableCellEditor, ActionListener
{
    private TableCellEditor editor_;
    private PortTable table_;
    private int currRow_;
    private DefaultCellEditor defaultEd_;

    /**
     * currRow_ starts at -1 until an event selects a row.
     */
    TypeEditor(PortTable table)
    {
        table_ = table;
        currRow_ = -1;
        // Made here but not used by the methods shown.
        defaultEd_ = new DefaultCellEditor(new JTextField());
        defaultEd_.setClickCountToStart(1);
    }

    /**
     * Null until selectEditor has run.
     */
    public Component getTableCellEditorComponent(JTable table,
                                                             			     Object value,
                                                						     boolean isSelected,
                                                							 int row,
                                                							 int column)
    {
       if (null != editor_)
       {
           return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
       }
       else
       {
           return null;
       }
    }
     
     public Object getCellEditorValue()
     {
         return (null != editor_) ? editor_.getCellEditorValue() : null;
     }
    
     public boolean stopCellEditing()
     {
         return (null != editor_) ? editor_.stopCellEditing() : true;
     }
     
     public void cancelCellEditing()
     {
         if (null != editor_)
         {
            editor_.cancelCellEditing();
         }
     }

     /**
      * Always rebuilds the combo for the row under the event; mouse moves are accepted outright,
      * other events go to the combo editor.
      */
     public boolean isCellEditable(EventObject anEvent)
     {       
        selectEditor(anEvent);
           if (anEvent instanceof MouseEvent)
           {
               if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
            	   return true;
               else 
            	   return (null == editor_) ? false : editor_.isCellEditable(anEvent);
           }
           else
           {
               return (null == editor_) ? null : editor_.isCellEditable(anEvent);
           }
        }
       /**
        * The default editor serves as a boiler plate for the rest
        */
       public void addCellEditorListener(CellEditorListener l)
       {
           if (null != editor_)
              editor_.addCellEditorListener(l);
       }

       public void removeCellEditorListener(CellEditorListener l)
       {
           if (null != editor_)
              editor_.removeCellEditorListener(l); 
       }

       /**
        * Builds the editor first if none exists yet, casting the event to MouseEvent.
        */
       public boolean shouldSelectCell(EventObject anEvent)
       {
           if (null == editor_)
        	   selectEditor((MouseEvent) anEvent);
           
           return editor_.shouldSelectCell(anEvent);
       }

       
	   /**
	    * Applies the chosen type to the row stored by selectEditor, rebuilds the rows, reselects
	    * that row and updates the overwrite checkbox visibility; failures are ignored.
	    */
	   public void actionPerformed(ActionEvent event) {
		  Object source = event.getSource();
		  if (source instanceof JComboBox) {
		     JComboBox comboBox = (JComboBox)source;		   
		     try
		     {
		       // currRow_ is the row chosen in the last selectEditor call.
		       Port port = ((PortTableModel)table_.getModel()).getPort(currRow_);
		       // setDataType also pushes the type to the tool and fires notification 15.
		       port.setDataType((String)comboBox.getSelectedItem());
		       ((ApplyCalibrationSetupPanel)setupPanel_).updateTables(true);
		       // The rebuild fires a data change that clears the selection, so the edited row is
		       // selected again.
		       table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);		               
		       // A type change can add or remove the only image port, which decides whether the
		       // overwrite checkbox is shown.
		       portSetupPanel_.overwriteCB_.setVisible(((ApplyCalibrationSetupPanel)setupPanel_).checkForExistingImagePort());
		       
		     } catch (Exception e) {
		     }
		  }
		}

	    /**
	     * Builds a combo of the port's legal type names with the current type preselected.
	     */
	    private JComboBox getTypeComboBox(Port port)
	    {
	        JComboBox typeComboBox = new JComboBox(port.dataType_.getLegalValues());
	        if (!ToolSetupSupport.useSystemFont())
	             typeComboBox.setFont(BaseSetupPanel.PLAIN_FONT);
            // select the current type of the port
	        typeComboBox.setSelectedItem(port.dataType_.get());
            return typeComboBox;
	    }


       /**
        * Takes the row from the event, remembers it for actionPerformed and installs a new combo
        * editor for it.
        */
       private void selectEditor(EventObject e)
       {
           int row;

           if (e instanceof MouseEvent)
              row = table_.rowAtPoint(((MouseEvent)e).getPoint());
           else
              row = table_.getSelectionModel().getAnchorSelectionIndex();	

           // The row that actionPerformed will change.
           currRow_ = row;
           
           Port port = ((PortTableModel)table_.getModel()).getPort(currRow_);

           JComboBox cb = getTypeComboBox(port);
     	   // The listener is added after the current type is preselected, so building the combo
     	   // does not itself change the port type.
     	   cb.addActionListener(this); 
           // A new editor each time, so the combo always lists the current row's legal types.
           editor_ = new TypeComboBoxEditor(cb);
       } 
    }       

    private class TypeRenderer implements TableCellRenderer
    {
    	/**
    	 * Reused label for output rows.
    	 */
    	private JLabel label_ = new JLabel();
    	
    	TypeRenderer()
    	{
    		label_.setHorizontalAlignment(JLabel.LEFT);
    		label_.setOpaque(true);
	        if (!ToolSetupSupport.useSystemFont())
	        	label_.setFont(BaseSetupPanel.PLAIN_FONT);
    	}

        /**
         * Input rows are drawn as a combo showing their type; output rows are a label in the
         * linked text colours on the row background.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {
    		Port port = ((PortTableModel)table.getModel()).getPort(row);		      
 
       		// The combo only marks the cell as a choice; editing is done by TypeEditor.
       		if (port.getPort1().isInput())
    		{
       			JComboBox component = new JComboBox(port.dataType_.getLegalValues());
       	        if (!ToolSetupSupport.useSystemFont())
       	             component.setFont(BaseSetupPanel.PLAIN_FONT);
       	        // select the current type of the port
       	     	component.setSelectedItem(value.toString());
    	    	return component;
    		}    		
    		else
    		{
    	    	// Output types are read-only, hence the linked text colour.
    	    	label_.setText(value.toString());
    	    	label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
    	    	label_.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
    	        return label_;
    		}
        }
    }
    
	/**
	 * Editor for the name and value columns: a shared True/False combo for boolean values and a
	 * reused MyTableCellEditor text field for everything else.
	 */
	private class ValueRowEditor implements TableCellEditor
    {
        /**
         * Set by each selectEditor call to either the combo editor or textEd_.
         */
        private TableCellEditor editor_;
        private PortTable table_;
        /**
         * Row and column chosen by the last selectEditor call.
         */
        private int currRow_;
        private int currCol_;
        /**
         * Created once and reused, so a pending text edit can be applied before the editor moves
         * to another cell.
         */
        private MyTableCellEditor textEd_;
        private JComboBox combo_;
        
        /**
         * Index 0 is True and index 1 is False; the combo listener and selectEditor both rely on
         * this order.
         */
        private JComboBox createValueComboBox()
        {
            Vector options = new Vector();
            options.add(Localizer.getString("True"));
            options.add(Localizer.getString("False"));
            
            JComboBox valueComboBox = new JComboBox(options);
            if (!ToolSetupSupport.useSystemFont())
                 valueComboBox.setFont(BaseSetupPanel.PLAIN_FONT);
            return valueComboBox;
        }

        /**
         * The boolean combo and its listener are created once for this editor.
         */
        ValueRowEditor(PortTable table)
        {
            table_ = table;
            currRow_ = -1;
            combo_ = createValueComboBox();
            // Writes the combo choice into the boolean value of the row chosen by selectEditor,
            // then refreshes the row values.
            combo_.addActionListener(new ActionListener()
            {
			  public void actionPerformed(ActionEvent event) {
				  Object source = event.getSource();
				  if (source instanceof JComboBox) 
				  {
				     JComboBox comboBox = (JComboBox)source;
				     
				     PortTableModel model = (PortTableModel)table_.getModel(); 
				     Port1 port1  = model.getPort(currRow_).getPort1();
				     try 
				     {            
              		    VTBoolean boolVal = (VTBoolean)port1.getValue();
             		    // Index 0 means True, following createValueComboBox.
             		    if (comboBox.getSelectedIndex() == 0)
             		       boolVal.set(true);
               		    else
               		       boolVal.set(false);
             		    port1.setValue(boolVal);
	 	      	        ((ApplyCalibrationSetupPanel)setupPanel_).updateTables(false);		 	      	        
	          	      }
	    		     catch (Exception e) {
	    		    	 errorDisplayed_ = true;
		        	     setupPanel_.displayErrorMessage(e.getMessage()); 
		    	         errorDisplayed_ = false;
	          		}
				  }
				}
            });
        }

        /**
         * Returns the component of whichever editor selectEditor installed.
         */
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column)
        {
            return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
 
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

        public boolean stopCellEditing()
        {
            if (null != editor_)
            {
                return editor_.stopCellEditing();
            }
            return true;
        }

        public void cancelCellEditing()
        {
            if (null != editor_)
            {
                editor_.cancelCellEditing();
            }
        }

        /**
         * Refuses rows that do not exist, output rows, patched rows and any time the calibration
         * port is being linked; otherwise picks the editor for the row and column under the event.
         */
        public boolean isCellEditable(EventObject anEvent)
        {
            int row;
            if (anEvent instanceof MouseEvent)
            {
               row = ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.rowAtPoint(((MouseEvent) anEvent).getPoint());
            }
            else
            {
                row = ((ApplyCalibrationSetupPanel)setupPanel_).portTable_.getSelectionModel().getAnchorSelectionIndex();
            }
 
        	// rowAtPoint returns -1 outside all rows.
        	if (   (row < 0) 
        	    || isLinkingCalib_
        		|| !((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_.getPort(row).getPort1().isInput()
        	    || ((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_.getPort(row).getPort1().isPatched())
        	    return false;

            // Installs the combo or the text editor before the event is passed on.
            selectEditor(anEvent);

            if (anEvent != null && anEvent instanceof MouseEvent )
            {
                if (((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_MOVED)
                    return true;
                else
                    return editor_.isCellEditable(anEvent);
            }
            else
            {
                return editor_.isCellEditable(anEvent);
            }
        }

        /**
         * The default editor serves as a boiler plate for the rest
         */
        public void addCellEditorListener(CellEditorListener l)
        {
            if (null != editor_)
                editor_.addCellEditorListener(l);
        }

        public void removeCellEditorListener(CellEditorListener l)
        {
            if (null != editor_)
                editor_.removeCellEditorListener(l);
        }

        /**
         * Builds the editor first if none exists yet.
         */
        public boolean shouldSelectCell(EventObject anEvent)
        {
            if (null == editor_)
                selectEditor(anEvent);

            return editor_.shouldSelectCell(anEvent);
        }

        /**
         * Chooses the editor for the cell under the event: the boolean combo for boolean value
         * cells, otherwise the text editor, applying any text still pending from the previous
         * cell.
         */
        private void selectEditor(EventObject anEvent)
        {
           try {
              if (anEvent instanceof MouseEvent  )
              {
                currRow_ = table_.rowAtPoint(((MouseEvent) anEvent).getPoint());
                currCol_ = table_.columnAtPoint(((MouseEvent) anEvent).getPoint());
              }
              else
              {
                currRow_ = table_.getSelectionModel().getAnchorSelectionIndex();
                // Events without a position are treated as the name column, so they always get the
                // text editor.
                currCol_ = 1;
              }
   
               boolean useComboBox = false;
 
               // Only value cells of boolean ports use the combo.
               if (currCol_ == VALUE_COL)
               {
                   PortTableModel model = (PortTableModel) table_.getModel();
                   Port1 port1 = model.getPort(currRow_).getPort1();                  
                   if (port1.getType().getDataType() == DataType.kBoolean)
                   {
                        // The combo is preset from the port's current value below.
                        editor_ = new ComboBoxEditor(combo_);
 	         		    try
				        {  
				           VTBoolean boolVal = ((VTBoolean) port1.getValue());
				           if (boolVal.getAsBoolean())
				        	   combo_.setSelectedIndex(0);
				           else
				        	   combo_.setSelectedIndex(1);
	         		    } catch (Exception e) {
	         		    	errorDisplayed_ = true;
	    	        	    setupPanel_.displayErrorMessage(e.getMessage()); 
	    	    	        errorDisplayed_ = false;
	         		    }
                       useComboBox = true;
                   }
               }

               // Name cells and non-boolean values use the text editor.
               if (!useComboBox)
               {
                   // The first time creates it; later calls apply the last edit before the editor
                   // is reused for another cell.
                   if (null == textEd_)
                      textEd_ = new MyTableCellEditor(table_);
                   else
                      textEd_.processLastEdit();

                   editor_ = textEd_;
               }
            } catch (Exception ex) {
           	  
            }
        }
    }

    /**
     * Panel of fixed-size buttons that fills one table cell; it serves as the renderer component
     * and as the editing component given to ButtonPanelEditor.
     */
    private class ButtonPanelRenderer extends JPanel implements TableCellRenderer
    {
		private AbstractButton buttons_[];

        /**
         * Places buttons from right to left in slots of buttonWidth_ within an XYLayout sized
         * width by the row height.
         */
        ButtonPanelRenderer(AbstractButton buttons[], int width)
        {
		  // Right-to-left orientation matches placing the first button in the rightmost slot.
		  this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
          int height = tableRowHeight_;
          // XYLayout positions each button at exact pixel coordinates.
          XYLayout layout = new XYLayout(width, height);
          setLayout(layout);
          setSize(width, height);
          buttons_ = new AbstractButton[buttons.length];

          // Index of the rightmost slot, e.g. a width of 36 with 18-pixel slots gives slot 1 at x
          // = 18, the next button going to x = 0.
          int buttonPlace = width/buttonWidth_ - 1;

          for (int i = 0; i < buttons.length; ++i)
          {
              buttons_[i] = buttons[i];
              buttons_[i].setFocusPainted(false);
              // Each button fills a whole slot and the full row height.
              add(buttons_[i], new XYConstraints(buttonPlace * buttonWidth_, 0, buttonWidth_, height));
              setToolTipText(buttons_[i].getToolTipText());
			  buttonPlace--;
          }
          this.setBackground(TABLE_BACKGROUND_COLOR);
          this.setOpaque(true); 
        }
    
        /**
         * Re-adds the buttons starting at slot 0, sets colours and borders for the selection state
         * and shows each link toggle as selected while its row is being linked.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
        {
    		Port port = ((PortTableModel)table.getModel()).getPort(row);		      
 
            // With a single button, the usual case here, it lands at x = 0.
            int buttonPlace = 0;

            for (int i = 0; i < buttons_.length; ++i)
            {
               buttons_[i].setFocusPainted(false);
               // Adding a component already in this panel moves it to the new constraints.
               add(buttons_[i], new XYConstraints(buttonPlace * buttonWidth_, 0, buttonWidth_, tableRowHeight_));
               setToolTipText(buttons_[i].getToolTipText());
			   buttonPlace--;
            }          
            this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            // Blank buttons take the selection colour; link toggles take it too and show whether
            // their row is linking.
            if (isSelected)
            {		         
               for (int i = 0; i < buttons_.length; ++i)
               {
                  if (buttons_[i].getName().equals(BLANK_BUTTON))
                  {
                     buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                     buttons_[i].setContentAreaFilled(false);
                     buttons_[i].setOpaque(true);                  
                     this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                  } else if (buttons_[i].getName().equals(LINK_PORT_BUTTON))
                  {
                      buttons_[i].setSelected(port.isLinking());
                      buttons_[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                  }
               }
            }
            else
            {
            	for (int i = 0; i < buttons_.length; ++i)
                {
                   if (buttons_[i].getName().equals(BLANK_BUTTON))
                   {
                       buttons_[i].setBackground(TABLE_BACKGROUND_COLOR);
                       buttons_[i].setContentAreaFilled(false);
                       buttons_[i].setOpaque(true);       
                       this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                   } else if (buttons_[i].getName().equals(LINK_PORT_BUTTON))
                   {
                        buttons_[i].setSelected(port.isLinking());
                   }
                }
           	 this.setBackground(TABLE_BACKGROUND_COLOR);
            }

            // This last border choice replaces the ones set above: the line border appears only
            // under the 3D look and feel.
            if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            	this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
            else
				this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                         
            return this;
        }    
        private AbstractButton[] getButtons()
        {
            return buttons_;
        }
    } /* end of ButtonPanelRenderer */

	/**
	 * Cell editor that shows a ButtonPanelRenderer and dispatches clicks on its buttons by button
	 * name to remove a port, remove a link or toggle linking.
	 */
	private class ButtonPanelEditor extends DefaultCellEditor implements ActionListener
    {
        /**
         * The panel currently shown; replacePanel swaps it when the row changes.
         */
        private ButtonPanelRenderer panel_;
        /**
         * One flag per button, set when that button fires.
         */
        private boolean isPushed_[]; 
        private PortTable table_;
        /**
         * Row of the last editor request, used to restore the selection if a click arrives with
         * none.
         */
        private int lastRowSelected_;

        /**
         * The checkbox only satisfies DefaultCellEditor's constructor; the component returned is
         * the button panel.
         */
        ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, PortTable table)
        {
            super(checkBox);
            panel_ = panel;
            table_ = table;
            lastRowSelected_ = -1;
            setClickCountToStart(1);            
            // This editor listens to every button of the panel.
            AbstractButton buttons[] = panel_.getButtons();
        	isPushed_ = new boolean[buttons.length];
            // addActionListener to the button
            for (int i = 0; i < buttons.length; ++i)
            {
               buttons[i].addActionListener(this);
               isPushed_[i] = false;
            }
            
        }

        /**
         * Moves the listener from the old panel's buttons to the new ones; the delete and link
         * editors put the same button objects into each new panel, so keeping the old listener
         * would make one click run the action several times.
         */
        private void replacePanel(ButtonPanelRenderer panel)
        {
            // Detaching first keeps one listener per button.
            AbstractButton buttons[] = panel_.getButtons();
 
            for (int i = 0; i < buttons.length; ++i)
               buttons[i].removeActionListener(this);
            
            panel_ = panel;
            buttons = panel_.getButtons();
            isPushed_ = new boolean[buttons.length];
            // addActionListener to the button
            for (int i = 0; i < buttons.length; ++i)
            {
               buttons[i].addActionListener(this);
               isPushed_[i] = false;
            }
        }
        
        /**
         * While a link is in progress only linkingRow_ gets an editor; every other row gets null.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                         boolean isSelected,
                                                         int row,
                                                         int column)
        {	
              // linkingRow_ is set by the link toggle and reset to -1 by event type 16.
              if (   (table_.isLinking_)
                  && (row != linkingRow_))
                   return null;  
              
              Port port = ((PortTableModel)table_.getModel()).getPort(row);

              // Remembered for actionPerformed.
              lastRowSelected_ = row;
              
              AbstractButton buttons[] = panel_.getButtons();

              // Editing a cell also selects its row, so the actions that follow act on it.
              if (isSelected)
              {
                 table.getSelectionModel().setSelectionInterval(row, row);
                 
                 for (int i = 0; i < buttons.length; ++i)
                 {
                    if (buttons[i].getName().equals(BLANK_BUTTON))
                    {
                        buttons[i].setBackground(TABLE_SEL_BACKGROUND_COLOR);
                        buttons[i].setContentAreaFilled(false);
                        buttons[i].setOpaque(true);                  
                     }
                 }
                 if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())   
                    panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                 else
                	panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                 
                 panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
              }
              else
              {
                 for (int i = 0; i < buttons.length; ++i)
                 {
                  	  if (buttons[i].getName().equals(BLANK_BUTTON))
                  	  {
                  		  buttons[i].setBackground(TABLE_BACKGROUND_COLOR);            
                  		  buttons[i].setContentAreaFilled(false);
                  		  buttons[i].setOpaque(true);                  
                  	  }
                 } 
                 if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                    panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                 else
                    panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                 panel_.setBackground(TABLE_BACKGROUND_COLOR);
              }
              return panel_;
        }
        
        /**
         * Clears all pushed flags and returns the panel's last button, or null when the panel has
         * no buttons.
         */
        public Object getCellEditorValue()
        {   
            AbstractButton pushed = null;

            /* when looking for a pushed button we want the last one */
            for (int i = 0; i < isPushed_.length; i ++)
                isPushed_[i] = false;
               
            // With one button per panel this is the only button.
            if (isPushed_.length > 0)
            { // return the last (right one)
                pushed = (panel_.getButtons())[isPushed_.length-1]; 
            }

            return pushed;
        }

        /**
         * Marks the clicked button, makes sure a row is selected, runs the action named by the
         * button and ends editing.
         */
        public void actionPerformed(ActionEvent e) 
        {  
             String buttonName = ((AbstractButton)e.getSource()).getName();
               AbstractButton buttons[] = panel_.getButtons();
               for (int i = 0; i < buttons.length; ++i)
               {
                   if (buttons[i].getName().equals(buttonName))
                   {
                      isPushed_[i] = true; 
                   }  
               }
               
               // With no selection, the row of the last editor request is selected again so the
               // actions below have a row.
               if (table_.getSelectedRow() == -1)
            	   
                  table_.getSelectionModel().setSelectionInterval(lastRowSelected_, lastRowSelected_);
               
               // Removing a port or a link is refused while any link is in progress.
               if (buttonName.equals(REMOVE_PORT_BUTTON))
               {
           	       if (!table_.isLinking_)
           	           table_.removePort();
           	   
               } else if (buttonName.equals(REMOVE_LINK_BUTTON))
               {
           	       if (!table_.isLinking_)
           	           table_.removeLink();
               } else if (buttonName.equals(LINK_PORT_BUTTON))
               {
                   // The link toggle works on the selected row.
                   int selectedRow = table_.getSelectedRow();
                   Port port = ((PortTableModel)table_.getModel()).getPort(selectedRow);
                      
                   // A second click on a row already linking switches the flags off; otherwise
                   // this row becomes linkingRow_ and linking starts.
                   if (port.isLinking() && isPushed_[0])
                   {
                       port.setLinking(false);
                       table_.setLinking(false);
                   }  
                   else
                   {
                       // ButtonPanelEditor then only gives an editor on this row until linking
                       // ends.
                       linkingRow_ = selectedRow;
                
                       port.setLinking(true);
                       table_.setLinking(true);
                    }

                   ((ApplyCalibrationSetupPanel)setupPanel_).handleLink();
               }
           	       
           // Ends editing so the table paints the row with its renderer again.
           fireEditingStopped();
        }
    }

    private class MyTableCellRenderer extends JPanel implements TableCellRenderer
    {
    	private JLabel label_;
    	private Vector trueFalseText_;
     	   
        /**
         * Panel reused for every name and value cell; the label or boolean combo is added again on
         * each call.
         */
        MyTableCellRenderer()
        {
            setLayout(new BorderLayout());
            label_ = new JLabel();
            label_.setHorizontalAlignment(JLabel.LEFT);
            label_.setOpaque(true);
            if (!ToolSetupSupport.useSystemFont())
                 label_.setFont(BaseSetupPanel.PLAIN_FONT);
            trueFalseText_ = new Vector();
            trueFalseText_.add(Localizer.getString("True"));
            trueFalseText_.add(Localizer.getString("False"));
        }

        /**
         * Input ports use normal colours unless patched; patched inputs and all outputs use the
         * linked colours; value cells of patched ports add the source address and boolean values
         * are shown as a combo.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
    	    // The panel is shared by every cell, so the previous cell's content is removed first.
    	    removeAll();
    	    
            label_.setBorder(new EmptyBorder(0, 3, 0, 0));
            label_.setText("");
        
            Port port = ((PortTableModel)table.getModel()).getPort(row);
            if (null == port)
            	return this;
            
            Port1 port1  = port.getPort1();
            if (null == port1)
            	return this;

            // Inputs use normal text colours unless they are patched.
            if (port1.isInput())
            {
        	    label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
        	    if (port1.isPatched())
        	    	label_.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
        	    else
                    label_.setForeground(isSelected ? TABLE_SEL_FOREGROUND_COLOR : TABLE_FOREGROUND_COLOR);
            }
            else
            {
            	label_.setBackground(isSelected ? TABLE_SEL_BACKGROUND_COLOR : TABLE_BACKGROUND_COLOR);
            	label_.setForeground(isSelected ? LINKED_SEL_TEXT_COLOR : LINKED_TEXT_COLOR);
            }
            // Selected rows get a one-pixel border in the selection border colour.
            if (isSelected)
                this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
            else
           	    this.setBorder(new EmptyBorder(0, 0, 0, 0));
            
            // Icon columns add nothing and paint as an empty panel.
            if (table instanceof PortTable)
            {
               switch (column)
               {
                  case NAME_COL:
                	  add(label_, BorderLayout.CENTER);
                	  label_.setText(value.toString());
                      break;
                  // Patched ports show the live value from Port1 when this is the setup panel's
                  // model; for another model the cell value is used.
                  case VALUE_COL:     // linked ports show their link source
	                  if (port1.isPatched())
	                  {
	                	  VTPortAddress portAddress = port1.getPatchSource();
	                	  try
	                	  {
	                	      // The address is added in square brackets only when the port knows
	                	      // its source.
	                	      if (table.getModel() == ((ApplyCalibrationSetupPanel)setupPanel_).portTableModel_)
	                	      {
	           	                if (null == portAddress)
	           	                    label_.setText(port1.getValue().toString());
	            	            else
                               label_.setText(port1.getValue().toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
	                     	  }
	                	      else
            	      	      {
		                	     if (null == portAddress)
		                	        label_.setText(value.toString());
		                	     else
                                label_.setText(value.toString() + " [" + portAddress.getLocalizedPortAddress() + "]");
			                  } 
	                	  } catch (Exception e) 
	                	  {
	                          label_.setText(value.toString());  
	                	  }
	                	  add(label_, BorderLayout.CENTER);
	                	  break;
	                  }
					  
	                  // Boolean values of unpatched ports are drawn as the True/False combo preset
	                  // from the live value.
	                  if (port1.getType().getDataType() == DataType.kBoolean)
	                  {
	                	  
	                	  ComboBoxRenderer combo = new ComboBoxRenderer(trueFalseText_);

         		          try
				          { 
				        	  
				        	  VTBoolean boolVal = ((VTBoolean) port1.getValue());
				        	  if (boolVal.getAsBoolean())
				        		  combo.setSelectedIndex(0);
				        	  else
				        		  combo.setSelectedIndex(1);
	         		      } catch (Exception e) {
	         		      }
	         		      
	         		    add(combo, BorderLayout.CENTER);
	         		    setBorder(new EmptyBorder(0, 0, 0, 0));
	             	  }
	               	  else {
	      	        	  if (null != value)
	          	      	     label_.setText(value.toString());
	      	        	  else
	      	        		 label_.setText(""); 
	      	        	  add(label_, BorderLayout.CENTER);
	                  }
	                  break;
	               // Icon columns are drawn by their own renderers.
	               case DELETE_PORT_ICON_COL:
	               case DELETE_LINK_ICON_COL:
	               case LINK_ICON_COL:
	                  break;
               }
            }
            return this;
        }
    }

	/**
	 * Text editor for the name and value columns; typed text is applied once, when Enter is
	 * pressed or the field loses focus, through updateEditing.
	 */
	private class MyTableCellEditor extends DefaultCellEditor implements ActionListener
    {
        private JPanel panel_ = new JPanel();
        private JTextField textField_;
        private PortTable table_;
        private int currRow_;
        private int currCol_;
        /**
         * True when no typed text is waiting to be applied; a keystroke sets it false.
         */
        private boolean processedLastEdit_;
        /**
         * True while an edit is being applied, so callbacks raised during it do not apply it
         * again.
         */
        private boolean processingLastEdit_;

        /**
         * The text field comes from DefaultCellEditor, with listeners that decide when the typed
         * text is applied.
         */
        MyTableCellEditor(PortTable table)
        {
      	   super(new JTextField());
           panel_.setLayout(new BorderLayout());
           panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
           panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));

           // One click starts editing.
           setClickCountToStart(1);
           textField_ = (JTextField)getComponent();    
           textField_.setHorizontalAlignment(JTextField.LEFT);
           table_ = table;
           // Focus loss and Enter both lead to processLastEdit.
           textField_.addFocusListener(new FocusListener_());
           textField_.addKeyListener(new KeyListener_());
           textField_.addActionListener(this);
           if (!ToolSetupSupport.useSystemFont())
                textField_.setFont(BaseSetupPanel.PLAIN_FONT);

        }

        /* applies the pending text edit once */
        private void processLastEdit()
        {
           // Applies the text only when nothing is pending application already and when it has not
           // been applied since the last keystroke.
           if (!processingLastEdit_)
           {
              if (!processedLastEdit_)
              {
                 try 
                 {	
                    // Set before updateEditing because rebuilding the table and changing the
                    // selection can move focus and call back into this method.
                    processingLastEdit_ = true;
                    updateEditing(currRow_, currCol_, textField_.getText());  
              	    table_.getSelectionModel().setSelectionInterval(currRow_, currRow_); 
                 }
                 finally
                 {
                    // Set in finally, so a failed update is not retried with the same text.
                    processedLastEdit_ = true;
                    processingLastEdit_ = false;
                 }
              }
			}
        }

       /**
        * Shows the cell text in a field that is editable only for input ports, and returns no
        * component while the table is linking.
        */
       public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column)
        {	
           // Returning null keeps text editing out while a link is in progress.
           if (table_.isLinking_ )
        	   return null;  
              
           currRow_ = row;
           currCol_ = column;
           // A new cell starts with nothing pending.
           processedLastEdit_ = true;
           
           panel_.removeAll();
           panel_.setBorder(new EmptyBorder(0, 0, 0, 0));
           panel_.setBackground(TABLE_BACKGROUND_COLOR);
           panel_.setForeground(TABLE_FOREGROUND_COLOR);
           textField_.setForeground(TABLE_FOREGROUND_COLOR);
           textField_.setBackground(TABLE_BACKGROUND_COLOR);
           textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
           textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR); 
           
           Port port = ((PortTableModel)table.getModel()).getPort(row);
           if (null == port)
          	 return panel_;
           
           Port1 port1 = port.getPort1(); 
           if (null == port1)
          	 return panel_;
           
           // A null value gives an empty field.
           textField_.setText((value != null) ? value.toString() : "");
           // Output ports can be viewed but not typed into.
           textField_.setEditable(port1.isInput());		
           panel_.add(textField_, BorderLayout.CENTER);
           if (port1.isInput())
               panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
           return panel_;
         }

        /**
         * Returns the panel, not the text; edits reach the tool through updateEditing, since the
         * model inherits AbstractTableModel's empty setValueAt.
         */
        public Object getCellEditorValue()
        {
            return panel_;
        } 

        /**
         * Name cells rename the port on the tool and rebuild the rows; value cells parse the text
         * into a point or rectangle value on the port; other value types are ignored.
         */
        private void updateEditing(int row, int col, String newText)
    	{
      	   PortTableModel model = (PortTableModel)table_.getModel(); 
      	   
           Port port  = model.getPort(row);
           if (null == port)
           	return;
      	   
      	   Port1 port1 = port.getPort1();

           if (table_ instanceof PortTable)
           {
               switch (col)
               {
                  // The rename is skipped when the text equals the current localized name.
                  case NAME_COL:
                     // Compared with the localized name, the text this cell shows.
                     String prevPortName = port1.getLocalizedName();
		             if (!prevPortName.equals(newText))
		             {
	              	     try
	              	     { 
    	                  ((ApplyCalibrationTool)toolInstance_).setPortName(prevPortName, newText);
 	     	              ((ApplyCalibrationSetupPanel)setupPanel_).updateTables(true);
                          setupNotifier_.fireNotification(15, setupPanel_, toolInstance_);
		                } catch (Exception e) {
		                    cancelCellEditing();	  	      	   
		                }
		             }
                     break;
                  // Only data type values 18 and 25 can be typed in; text equal to the current
                  // value changes nothing.
                  case VALUE_COL:   
					 try
					 {
	                    boolean updated = true;
					    VDIValueType type = port1.getType();
						// Selects the parse by the port's data type value.
						switch(type.getDataType().value())
						{
	                	 case 18:   // point
	         		     VTPoint vtVal = ((VTPoint) port1.getValue());
			  		      String prev = vtVal.get();
			  		      // Unchanged text skips both the write and the refresh.
			  		      if (newText.equals(prev))
			  					updated = false;
			  			  else
			  		      {
			  				 vtVal.set(newText);
	                         port1.setValue(vtVal, true);
	                      }                		  
	                	      break;
	                	 case 25:   // rectangle
		         		     VTRectangle vtRectVal = ((VTRectangle) port1.getValue());
				  		      String prevRect = vtRectVal.get();
				  		      if (newText.equals(prevRect))
				  					updated = false;
				  			  else
				  		      {
				  				 vtRectVal.set(newText);
	                             port1.setValue(vtRectVal, true);
	                      }                		  
		                	 break;
	                	 default:
	                		 updated = false;
	                		 break;
						}
					   // Values are refreshed only after a real change.
					   if (updated)
	 	                  ((ApplyCalibrationSetupPanel)setupPanel_).updateTables(false);	                              

					 } catch (ParseException pe) {
                		 // A parse error is dropped without a message and the edit counts as done,
                		 // so the same text is not applied again on the next focus loss.
                		 processedLastEdit_ = true; // do not intercept the parse exceptions

					 }
					 catch (Exception e)
					 {
                		 // Other failures are shown, bracketed by errorDisplayed_ so the editor
                		 // does not reapply the edit in the meantime.
                		 processedLastEdit_ = true;
					     errorDisplayed_ = true;
			        	 setupPanel_.displayErrorMessage(e.getMessage()); 
			    	     errorDisplayed_ = false;
					}					  
            	  break;
               }
           }
       }
    
       private class FocusListener_ implements FocusListener
       { 
           /**
            * Records the text at focus gain so focus loss can tell whether it changed.
            */
           public void focusGained(FocusEvent event)
           {
        	  text_ = textField_.getText();
           }

           /**
            * Applies the edit when the text differs from the snapshot or keystrokes are pending,
            * unless an error message is being shown.
            */
           public void focusLost(FocusEvent event)
           {
        	  String text = textField_.getText();
        	  // Either condition is enough, so typing and then restoring the original text still
        	  // applies the edit.
        	  if (  !text.equals(text_) 
        		 || !processedLastEdit_
        		 )
        	  {
        		// Skipped while a message is on screen.
        		if (   !errorDisplayed_)
        		{
           		   processLastEdit();  
        		}    
        	  }
           }
           /**
            * Text at the last focus gain.
            */
           private String text_;
       }
    
       private class KeyListener_ implements KeyListener
       {
           public void keyPressed(KeyEvent event)
           {
           }

           public void keyReleased(KeyEvent event)
           {
           }

           public void keyTyped(KeyEvent event)
           { 
               // Any typed key marks the text as pending.
               processedLastEdit_ = false;
           }
       }
       /* editor action */
       public void actionPerformed(ActionEvent e)
       {
    	   // Enter applies the edit unless an error message is being shown.
    	   if (!errorDisplayed_)
              processLastEdit();    
       }
    
    } /* end of MyTableCellEditor definition */

    /**
     * Setup chunk that additionally keeps the info ordinal and
     * the widths of the port table columns.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk
    {
        /**
         * Defaults used when the stored chunk string has no values for these fields.
         */
        protected int infoOrdinal_ = 0;
        protected int nameColWidth_ = NAME_COL_MIN_WIDTH;
        protected int typeColWidth_ = TYPE_COL_MIN_WIDTH;
        protected int valueColWidth_ = VALUE_COL_MIN_WIDTH;

        /**
         * Appends the info ordinal and the three widths to the base chunk string, each after a
         * colon, e.g. the defaults give the base string followed by ":0:150:78:200".
         */
        public String getChunkString()
        {
            String chunkString = super.getChunkString();
            Integer infoOrdinal = infoOrdinal_;
            Integer nameWidth   = nameColWidth_;
            Integer typeWidth   = typeColWidth_;
            Integer valueWidth  = valueColWidth_;
            // create reads the four values in this same order.
            String customChunkString = chunkString
                                     + ":" + infoOrdinal.toString()
                                     + ":" + nameWidth.toString()
                                     + ":" + typeWidth.toString()
                                     + ":" + valueWidth.toString();
            return customChunkString;
        }

        /**
         * After the base class parses its part, reads up to four more tokens in the order written
         * by getChunkString; missing trailing tokens keep their defaults.
         */
        protected void create(String chunkString)
        {
            // The base class leaves strTok_ and version_ ready for the extra values.
            super.create(chunkString);
            // Extra values are read only for version 1 chunks.
            if ((null != strTok_) && (version_ == 1))
            {
                // Integer.valueOf throws NumberFormatException for a token that is not a number.
                if (strTok_.hasMoreTokens())
                    infoOrdinal_ = Integer.valueOf(strTok_.nextToken().trim());
                if (strTok_.hasMoreTokens())
                    nameColWidth_ = Integer.valueOf(strTok_.nextToken().trim());
                if (strTok_.hasMoreTokens())
                    typeColWidth_ = Integer.valueOf(strTok_.nextToken().trim());
                if (strTok_.hasMoreTokens())
                    valueColWidth_ = Integer.valueOf(strTok_.nextToken().trim());
            }
        }

        int getInfoOrdinal()
        {
            return infoOrdinal_;
        }

        void setInfoOrdinal(int ordinal)
        {
            infoOrdinal_ = ordinal;
        }

        int getNameColWidth()
        {
            return nameColWidth_;
        }

        void setNameColWidth(int width)
        {
            nameColWidth_ = width;
        }

        int getTypeColWidth()
        {
            return typeColWidth_;
        }

        void setTypeColWidth(int width)
        {
            typeColWidth_ = width;
        }

        int getValueColWidth()
        {
            return valueColWidth_;
        }

        void setValueColWidth(int width)
        {
            valueColWidth_ = width;
        }
    }

	 
	 /**
	  * The port-setup card, set by createPanels; the linking helpers and TypeEditor reach its
	  * controls through it.
	  */
	 private PortSetupPanel portSetupPanel_;
     /**
      * Legal port data types reported by the tool; every Port gets this array.
      */
     private DataType[] legalTypes_;

    /**
     * Row being linked, or -1; ButtonPanelEditor gives editors only to this row while the table is
     * linking.
     */
    private int linkingRow_;
    /**
     * Tool-side port that patchingComplete links; null when no table link is in progress.
     */
    private Port1 portBeingLinked_;
    /**
     * True only while an error message is being shown; the text editor skips applying edits during
     * that time.
     */
    boolean errorDisplayed_;

    /**
     * Row height set by the PortTable constructor and used by ButtonPanelRenderer for its layout.
     */
    int tableRowHeight_ = 0;

    /**
     * True between handleLink starting a table link and finishLinkingPort.
     */
    private boolean isLinkingPort_;
    /**
     * True while the calibration port is being linked; the table editors refuse edits during that
     * time.
     */
    private boolean isLinkingCalib_;
    /**
     * Default font size plus 6; one icon column and one button slot.
     */
    private int buttonWidth_;

    /**
     * Column widths read from the chunk and applied by the resize methods when init is true.
     */
    protected int portNameColWidth_ =  NAME_COL_MIN_WIDTH;
    protected int portTypeColWidth_ =  TYPE_COL_MIN_WIDTH;
    protected int portValueColWidth_ = VALUE_COL_MIN_WIDTH;

    /**
     * Column positions in view order; the model, renderers, editors and header groups all use
     * these values, and reordering is disabled to keep them valid.
     */
    public final static int DELETE_PORT_ICON_COL = 0;
    public final static int NAME_COL             = 1;
    public final static int TYPE_COL             = 2;
    public final static int DELETE_LINK_ICON_COL = 3;
    public final static int LINK_ICON_COL        = 4;
    public final static int VALUE_COL            = 5;
    /**
     * Must equal the number of column constants above.
     */
    private static final int NUMBER_OF_COLUMNS   = 6;
    /**
     * Button names are how ButtonPanelEditor and ButtonPanelRenderer tell the buttons apart.
     */
    private static final String REMOVE_PORT_BUTTON = "RemovePortButton";
    private static final String REMOVE_LINK_BUTTON = "RemoveLinkButton";
    private static final String LINK_PORT_BUTTON   = "LinkPortButton";
    private static final String BLANK_BUTTON       = "BlankButton";

    /**
     * Minimum row height; a taller header font raises it.
     */
    private static final int TABLE_ROW_HEIGHT = 18;
    /**
     * Minimum widths used as defaults for the chunk and as the starting column widths.
     */
    private static final int NAME_COL_MIN_WIDTH = 150;
    private static final int TYPE_COL_MIN_WIDTH =  78;
    private static final int VALUE_COL_MIN_WIDTH = 200;

    /**
     * Normal text colours for editable input rows.
     */
    private static final Color TABLE_FOREGROUND_COLOR     = Color.BLACK;
    private static final Color TABLE_BACKGROUND_COLOR     = Color.WHITE;
    private static final Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
    /**
     * Selection background for rows, blank buttons and the editing panel.
     */
    private static final Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
    /**
     * Colour of the one-pixel border around selected cells.
     */
    private static final Color TABLE_SEL_BORDER_COLOR     = new Color(63, 63, 127);

    /**
     * Text colours for patched inputs and for outputs, whose values are not typed in.
     */
    private static final Color LINKED_TEXT_COLOR          = new Color(95, 95, 191);
    private static final Color LINKED_SEL_TEXT_COLOR      = new Color(223, 223, 255);

}
