/*
 * Builds the setup screens for a hole-filling tool that works on 3D images, and saves their state
 * with the tool. The outer object reads a ToolSetupChunk_ from the tool in enterToolSetup,
 * restores the selected card, the info ordinal and the output-list checkbox, and writes them back
 * in exitToolSetup. The inner HoleFilling3DSetupPanel holds a card panel with general, ROI, output
 * and display cards, and two image panels: the input one and an output one that the output card
 * swaps in. Port events and control edits follow one pattern: write the value to the tool, run the
 * tool, then refresh ROIs, 3D shapes and the output image. currImageMode_ is shared by every card
 * and both ROI editors, so they all show the same image view mode.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import common.Floatable;

import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.ShapeListROI;
import roieditor.Viewer3DInputHandler;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTRealList;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTShapeList;

import vdm.DataType;

import viewer3d.Shape3DVTK;
import viewer3d.ShapesFactory;

/**
 * Outer setup object. It works through setupPanel_, infoPanel_, toolInstance_ and toolSetupChunk_,
 * and it casts setupPanel_ to HoleFilling3DSetupPanel wherever it needs the cards or the output
 * controls.
 */
public class HoleFilling3DSetup extends BaseToolSetup 
{
    /**
     * Shared format pattern. The threshold field uses it as its match pattern, and it is passed to
     * ConsoleUtils for both parsing and formatting. Read as a DecimalFormat pattern, it needs one
     * integer digit and allows at most four fraction digits, so 12.345678 would show as 12.3457
     * and 3.0 as 3.
     */
    final static String fourPlaceMatchPattern_ = "####0.####";
    /**
     * The last image view mode reported by the imageViewMode listeners on either ROI editor. Each
     * card reapplies it when entered, and enterPanel saves and restores it around showImageValues.
     * It starts at 0 until an editor reports a change.
     */
    private int currImageMode_ = 0;
    
//--------------------------------------------------------------------------------
    protected HoleFilling3DSetup(Tool1 tool, SetupNotifier setupNotifier)
    {
      // The inner panel is built right after the base constructor. Every later cast of setupPanel_
      // to HoleFilling3DSetupPanel relies on this assignment.
      super(tool, setupNotifier);
      setupPanel_ = new HoleFilling3DSetupPanel(tool, setupNotifier);
    }// constructor
    
//--------------------------------------------------------------------------------
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
    {
      // Adds output entries to the given object and returns that same object, so a caller can pass
      // the result of ToolSetupSupport.createToolOutput straight in, as the display card does.
      // Both gap lists are shape-list ports.
      ToolSetupSupport.ToolOutputPort portFilled = toolOutput.addPort("Filled Gap List", DataType.kShapeList, true, 1);
      ToolSetupSupport.ToolOutputPort portNotFilled = toolOutput.addPort("Not Filled Gap List", DataType.kShapeList, true, 1);

      // Each gap list uses one color for both pass and fail. Filled gaps therefore always draw in
      // the passing color and unfilled gaps in the failing color, whatever the tool result.
      portFilled.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
      portFilled.setFailColor(ToolSetupSupport.PASSING_ROI_COLOR);
      portNotFilled.setPassColor(ToolSetupSupport.FAILING_ROI_COLOR);
      portNotFilled.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);

      // The output image is added without the extra count and without pass or fail colors.
      toolOutput.addPort("Output Image", DataType.kGenericImage, false);
      return toolOutput;
    }// getToolOutput
    
//--------------------------------------------------------------------------------
    void enterToolSetup()
    {
      // read information from the tool
      toolSetupChunk_ = new ToolSetupChunk_();
      ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

      // enable/disable panels from setup tabs
      boolean bValidImage = isValidImageInPort();
      ((HoleFilling3DSetupPanel) setupPanel_).enableRadioButtons(bValidImage);
      // The ROI and output cards were just disabled when there is no valid image. In that case the
      // saved card ordinal is ignored and card 0 is shown, so the screen never opens on a disabled
      // card.
      if(bValidImage)
      {
        ((HoleFilling3DSetupPanel)setupPanel_).setSetupOrdinal(((ToolSetupChunk_)toolSetupChunk_).getSetupOrdinal());
      }// if
      else
      {
        ((HoleFilling3DSetupPanel)setupPanel_).setSetupOrdinal(0);
      }// else
      ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
      
      ((HoleFilling3DSetupPanel)setupPanel_).outputPanel_.enableOutLists_.setSelected(((ToolSetupChunk_)toolSetupChunk_).getDisplayFilledHoleList());

      // The base entry runs only after the chunk has been read and the card, info ordinal and
      // checkbox state have been restored on the panels.
      super.enterToolSetup();

    }// enterToolSetup
    
//--------------------------------------------------------------------------------
    /**
     * The exitToolSetup method writes the tool info chunk back to the 
     * tool parameters for persistence.
     */
    void exitToolSetup()
    {
      // The casts here assume that enterToolSetup has already replaced toolSetupChunk_ with a
      // ToolSetupChunk_. The card, the info ordinal and the output-list checkbox are gathered into
      // it first, and only then is the whole chunk written back to the tool.
      super.exitToolSetup();
      toolSetupChunk_.setSetupOrdinal(((HoleFilling3DSetupPanel) setupPanel_).getSetupOrdinal());
      ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
      
      ((ToolSetupChunk_)toolSetupChunk_).setDisplayFilledHoleList(((HoleFilling3DSetupPanel)setupPanel_).outputPanel_.enableOutLists_.isSelected());
      
      ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
    }// exitToolSetup
    
//--------------------------------------------------------------------------------
    protected boolean isValidImageInPort()
    {
      // Starts out false, so any path that does not reach a success branch reports no usable
      // image.
      boolean bIsValidImage = false;
      // When noImageIsValid_ is set, the port is not inspected at all and the result is true.
      if (noImageIsValid_)
      {
        bIsValidImage = true;
      }
      else
      {
        // Follows the "Input Image" property to its Port1, then the VTImage value, then the
        // WTImage view.
        try
        {
          String imagePortName = "Input Image";
          PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
          Port1 imagePort = (Port1)imagePropRef.getProperty();
          VTImage vtImage = (VTImage)imagePort.getValue();
          WTImage wtImage = (WTImage)vtImage.getAsWTBase();
          // Two cases are accepted: a 3D image with point-cloud data, or any image wider than one
          // pixel. A null image or a width-1 image without a point cloud stays invalid.
          if (wtImage != null && wtImage.is3DImageWithPtCloudData())
          {
            bIsValidImage = true;
          }
          else if (wtImage != null && wtImage.getWidth() > 1)
          {
            bIsValidImage = true;
          }
        }
        catch (Exception ex)
        {
          // Any exception on the path, such as a failed cast, shows an error dialog over the setup
          // panel and leaves the result false.
          JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(), Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
        }
      }    	
      return bIsValidImage;
    }// isValidImageInPort
    
    //--------------------------------------------------------------------------------
      public void eventOccurred(SetupEvent event) 
      {
          // Handles event types 1, 2 and 6 here. Types 1 and 2 carry a port name string and type 6
          // carries a WTOrigin. Any event left unhandled, including types 1 and 2 for other ports,
          // goes to the base class.
          HoleFilling3DSetupPanel setupPanel = (HoleFilling3DSetupPanel) setupPanel_;
          boolean bHandled = false;
          switch( event.getType() )
          {
              case 1:
                  String portName = (String)event.getData();
                  // For the input image, a valid image re-enters the whole panel and enables the
                  // ROI and output cards. An invalid image leaves the buttons as they are under
                  // this event type.
                  if ( portName.equals("Input Image") )
                  {
                    boolean bImageOK = isValidImageInPort();
                    if (bImageOK == true)
                    {
                      setupPanel.enterPanel();
                      setupPanel.enableRadioButtons(true);
                    }
                    bHandled = true;
                  }
                  else if ( portName.equals("Tool Origin") )
                  {
                      // A change on "Tool Origin" reruns the tool, so the outputs reflect the new
                      // origin before the ROIs are redrawn.
                      toolInstance_.run();
                      setupPanel.imagePanel_.updateROIs();
                      bHandled = true;
                  }
                  break;
              case 2:
                  portName = (String)event.getData(); 
                  // Under this event type, the input image check only disables the ROI and output
                  // cards. A valid image leaves them unchanged.
                  if ( portName.equals("Input Image") )
                  {
                    boolean bImageOK = isValidImageInPort();
                    if (bImageOK == false)
                    {
                      setupPanel.enableRadioButtons(false);
                    }
                    bHandled = true;
                  }
                  else if ( portName.equals("Tool Origin") )
                  {
                      toolInstance_.run();
                      setupPanel.imagePanel_.updateROIs();
                      bHandled = true;
                  }
                  break;
              case 6:
            	  // Rewrites the Shape List ROI relative to the new origin and stores it back in
            	  // the port, so the drawn shapes and the tool input stay in the same frame.
            	  WTOrigin wtOrigin = (WTOrigin)event.getData();
                  BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Shape List");
                  if (portROI != null) 
                  {
                    // ToolOrigin change is only supported when model is not connected
                    int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
                    Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
                    // A patched port gets its value from its connection. Only an unpatched Shape
                    // List is rewritten.
                    if (port.isPatched() == false)
                    {
                      ShapeListROI roi = (ShapeListROI)portROI.getROI();
                      if (roi != null) 
                      {
                        roi.makeRelativeTo(wtOrigin);
                        writeShapeListROItoPort(roi);
                      }// if
                    }// if
                  }                  
                  // This event counts as handled even when no ROI was rewritten, so the base class
                  // never receives a type 6 event.
                  bHandled = true;
                  break;
          }// switch
          if ( !bHandled )
          {
              super.eventOccurred(event);
          }// if
      }// eventOccurred
    
    //--------------------------------------------------------------------------------
      boolean writeShapeListROItoPort(ShapeListROI roi) 
      {      
        // Returns true only when the ROI is non-null, the "Shape List" property exists and setting
        // its value does not throw. Any exception is turned into false. roiChanged uses the result
        // to decide whether to rerun the tool; eventOccurred ignores it.
        boolean success = true;
        
        try
        {
          if (roi != null) 
          {
            PropertyReference propRef = toolInstance_.getProperty("Shape List");
            if (propRef != null) 
            { 
              Port1 port = (Port1)propRef.getProperty();
              WTShapeList wtShape = roi.getShapeList();
              // The editor's WTShapeList is wrapped in a new VTShapeList before it is set on the
              // port.
              VTShapeList vtShape = new VTShapeList(wtShape);
              port.setValue(vtShape);
            }// if
            else
            {
              success = false;
            }// else
          }// if
          else
          {
            success = false;
          }// else
        }// try      
        catch (Exception e)
        {
          success = false;
        }// catch
        
        return success;
      }// writeShapeListROItoPort
    
  //--------------------------------------------------------------------------------
    public class HoleFilling3DSetupPanel extends BaseSetupPanel 
    {
        /**
         * True while the panel is being built, entered or refreshed after an image change.
         */
        private boolean initializing_;
        /**
         * Set while the threshold range-error dialog is open. The dialog's action listener clears
         * it, so a bad entry reported on both Enter and focus loss shows only one message.
         */
        boolean errorDisplayed_;
        /**
         * Image panel used by the output card. That card swaps it into outerImagePanel_ in place
         * of imagePanel_ on entry and swaps it back on exit.
         */
        private BaseImagePanel outputImagePanel_;
        /**
         * Label keys that double as card identifiers for cardPanel_.enablePanel and
         * cardPanel_.doClick.
         */
        private final String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
          String roiButtonLabel_ = "Hole_Filling_Setup_ROI_SetupRB_Label";      
          String outputButtonLabel_ = "Hole_Filling_Setup_Output_SetupRB_Label"; 

          /**
           * Maps each input-editor port name to its drawing color. createROIs fills it, and
           * createPanels hands it to the display card.
           */
          private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
          
          HoleFillingDisplayPanel displayPanel_;
          HoleFillingROIPanel roiPanel_;
          HoleFillingOutputPanel outputPanel_;

      public HoleFilling3DSetupPanel(Tool1 tool, SetupNotifier setupNotifier) 
      {
          super(tool, setupNotifier);
          // The flag is raised only while createPanels builds the controls.
          initializing_ = true;
          createPanels();
          initializing_ = false;
      }// constructor
      
    //--------------------------------------------------------------------------------
      public void enterPanel() 
      {
          // Marks the panel as initializing for the whole entry sequence and clears the flag at
          // the end.
          initializing_ = true;
          super.enterPanel();         

          // keep the current image view mode across showImageValues()
          int imageDisplayMode = currImageMode_;        
          // showImageValues can change the editor's view mode, and the imageViewMode listeners
          // registered in createPanels then overwrite currImageMode_. That is why the value is
          // saved before the call and put back after it.
          showImageValues();
          currImageMode_ = imageDisplayMode;
          
          // newTool_ is cleared only when the default Shape List ROI is actually displayed, so
          // each entry tries again until it succeeds. The ROI is redrawn either way.
          if (newTool_) 
          {
            try
            {
              String portName = "Shape List";
              if (setupPanel_.displayDefaultROI(portName, HoleFilling3DSetup.this)) 
              {
                newTool_ = false;
              }// if
              setupPanel_.imagePanel_.updateROI(portName);
            }// try
            catch (Exception ex)
            {
              setupPanel_.displayErrorMessage(ex.getMessage());
            }// catch
          }// if

          cardPanel_.enterPanel();
          // Without a valid input image, the ROIs are redrawn, the ROI and output cards are
          // disabled and the general card is clicked, so no disabled card stays selected.
          boolean bImageOK = isValidImageInPort();
          if (bImageOK == false) 
          {
            setupPanel_.imagePanel_.updateROIs();
            enableRadioButtons(false);
            cardPanel_.doClick(generalRadioButtonLabel_);
          } else
          { 
            enableRadioButtons(true);
          }// else
          
          // When card 2 (the output card, in the order createPanels adds the cards) is selected,
          // 3D shapes are shown on the output editor. Otherwise, on the input editor, cards 0 and
          // 1 hide them. The call is deferred with invokeLater so it runs after the current event
          // has finished, and it uses currImageMode_ as it is at that later time.
          if (!outputImagePanel_.getROIEditor().isDisplayCanvasVisible() && cardPanel_.getSelectedOrdinal() == 2) 
          {
            SwingUtilities.invokeLater(new Runnable() 
            {
              public void run() 
              {
                outputImagePanel_.roiEditor_.setForceHide3DShapes(false);
                outputImagePanel_.roiEditor_.setImageViewMode(currImageMode_);
              }// run
            });// SwingUtilities.invokeLater
          }// if 
          else if (!imagePanel_.getROIEditor().isDisplayCanvasVisible()) 
          {
            SwingUtilities.invokeLater(new Runnable() 
            {
              public void run() 
              {
                // The selected card is checked again inside the deferred task, because it may have
                // changed since the task was queued.
                if ((cardPanel_.getSelectedOrdinal() == 0) || (cardPanel_.getSelectedOrdinal() == 1)) 
                {
                  imagePanel_.roiEditor_.setForceHide3DShapes(true);
                }// if
                imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
              }// run()
            });// eof SwingUtilities.invokeLater
          }// else if          
          initializing_ = false;
      }// enterPanel
      
    //--------------------------------------------------------------------------------
        public void exitPanel() 
        {
            // Unlocks and clears the active list ROI on the input editor so the locked Shape List
            // does not carry over. The cards are exited and then a type 4 notification is sent
            // with this panel.
            super.exitPanel();
            imagePanel_.roiEditor_.setActiveListROILocked(false);     
            imagePanel_.roiEditor_.setActiveListROI(null);
            cardPanel_.exitPanel();
            setupNotifier_.fireNotification(4, this);
        }// exitPanel
        
    //--------------------------------------------------------------------------------
        /**
         * An image change occurred in one of the image ports.
         */
        public void imageChanged() 
        {
          super.imageChanged();
        }// imageChanged
        
    //--------------------------------------------------------------------------------
        /**
         * An image change occurred in one of the image ports.
         */
        public void imageChanged(int toolExecutionState) 
        {
            // For a valid image: refresh the image, enable the cards, redraw the ROIs, strip the
            // 3D shapes when card 0 or 1 is showing, then forward the change to the cards. An
            // exception inside the try is swallowed, so the cards still get the change.
            super.imageChanged(toolExecutionState);
            boolean bImageOK = isValidImageInPort();          
            if (bImageOK == true) 
            {
              try
              {
                showImageValues();
                initializing_ = true;
                enableRadioButtons(true);
                imagePanel_.updateROIs();
                if ((cardPanel_.getSelectedOrdinal() == 0) || (cardPanel_.getSelectedOrdinal() == 1))  // GENERAL and ROI tabs hide 3D shapes
                {
                  imagePanel_.roiEditor_.remove3DShapes();
                }// if
                initializing_ = false;              
              }// try
              catch(Exception e)
              {
              }// catch
              cardPanel_.imageChanged(toolExecutionState);
            }// if
            else
            {
              // Without a valid image, the ROI and output cards are disabled and the general card
              // is clicked.
              enableRadioButtons(false);
              cardPanel_.doClick(generalRadioButtonLabel_);// switch to the General tab
            }// else
        }// eof public void imageChanged(int toolExecutionState)
      
    //--------------------------------------------------------------------------------
        /**
         *  showImageValues method displays values needed to see the image.
         */
        protected void showImageValues() 
        {      
          // An IllegalArgumentException from the base refresh returns quietly with no message. Any
          // other exception is shown, and 3D shapes are refreshed only when the base call
          // succeeds.
          try
          {
            super.showImageValues();
            imagePanel_.getROIEditor().setCurrentToolName(toolInstance_.getName());
            imagePanel_.getROIEditor().refresh3DShapes();
          }
          catch(IllegalArgumentException iae)
          {
            return;
          }
          catch (Exception ex) 
          {
            displayErrorMessage(ex.getMessage());
          }// catch
        }// eof protected void showImageValues()
        
     //--------------------------------------------------------------------------------
       protected void setToolInstance(Runnable1 toolInstance)
       {
         // Passes the new tool to the base panel, the output image panel and every card, so that
         // all of them read and write the same tool.
         super.setToolInstance(toolInstance);
         outputImagePanel_.setToolInstance(toolInstance);  
         cardPanel_.setToolInstance(toolInstance);
       }// setToolInstance
      
  //--------------------------------------------------------------------------------
      public boolean showToolOriginValue()
      {
        // Returns true when the "Tool Origin" point's x or y, or its angle, is non-zero. For
        // example, (0, 0) at angle 0 gives false and (0, 2.5) gives true. A missing property or
        // any exception gives false, and an exception also shows an error message.
        boolean showToolOrigin = false;    
        try
        {
          // Draw only if Tool Origin is Set to non-default values
          String originPortName = "Tool Origin";
          PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
          if (originPropRef != null)
          {
            Port1 originPort = (Port1)originPropRef.getProperty();
            VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
            WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
            if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0)
              showToolOrigin = true;
          }// if
        }// try  
        catch (Exception ex) 
        {
          displayErrorMessage(ex.getMessage()); 
        }// catch
        
        return showToolOrigin;
      }// showToolOriginValue
      
     //--------------------------------------------------------------------------------
      private void createROIs() 
      {
        // tool origin input       
        imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
        // Each input-editor port is registered both on the editor and in setupROIs_ with the same
        // color, so the display card draws it in matching colors.
        setupROIs_.put("Tool Origin", Color.RED);     
        // shape list input
        imagePanel_.addROIPortName("Shape List", true, Color.ORANGE);
        setupROIs_.put("Shape List", Color.ORANGE);
        
        // The Shape List tooltip is set only if its port ROI was created.
        BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Shape List");
        if(portROI!=null)
          portROI.setToolTipText(Localizer.getString("Hole_Filling_Setup_Shape_List_ROI_TT"));
        
        // filled gap list output
        imagePanel_.addROIPortName("Filled Gap List", true, Color.GREEN);
        // Both gap lists are registered on the input editor as well as on the output editor.
        setupROIs_.put("Filled Gap List", Color.GREEN);
        // not filled gap list output
        imagePanel_.addROIPortName("Not Filled Gap List", true, Color.RED);        
        // The output editor gets only the origin and the two gap lists. The Shape List input is
        // never drawn there.
        setupROIs_.put("Not Filled Gap List", Color.RED);
        
        // tool origin input       
        outputImagePanel_.addROIPortName("Tool Origin", false, Color.RED);
        // filled gap list output
        outputImagePanel_.addROIPortName("Filled Gap List", true, Color.GREEN);
        // not filled gap list output
        outputImagePanel_.addROIPortName("Not Filled Gap List", true, Color.RED);
      }// createROIs
      
    //--------------------------------------------------------------------------------
      private void create3DShapes()
      { 
        // Does nothing until the input editor has an image, because the image supplies the address
        // used to register the shape.
        if(imagePanel_.getROIEditor().getImage()==null)
          return;
        
        String portPointListName = "Filled 3D Point List";
        // Reads the "Filled 3D Point List" port. The factory builds a 3D shape from it, and the
        // shape is registered with the input handler under the image's address, the tool name and
        // the port name.
        PropertyReference pointListPropRef = toolInstance_.getProperty(portPointListName);
        Port1 pointListPort = (Port1)pointListPropRef.getProperty();
          
        ShapesFactory shapesFactory = ShapesFactory.GetFactory();
        Shape3DVTK lpsPointList = shapesFactory.GetShapeForTool(177, pointListPort, ToolSetupSupport.PASSING_ROI_COLOR, ToolSetupSupport.NON_STATUS_MODEL_COLOR);
        
        imagePanel_.getROIEditor().setCurrentToolName(toolInstance_.getName());
        String deviceIP = imagePanel_.getROIEditor().getImage().getIpAddr();
        Viewer3DInputHandler.AddShape(deviceIP, toolInstance_.getName(), portPointListName, lpsPointList);       
      }// create3DShapes
        
    //--------------------------------------------------------------------------------
      void setSetupOrdinal(int setupOrdinal)
      {
        // Brings the card with this ordinal to the top. enterToolSetup passes either the saved
        // ordinal or 0.
        cardPanel_.setTopCard(setupOrdinal);
      }// setSetupOrdinal
      
    //--------------------------------------------------------------------------------
      /** 
       * This method retrieves the ordinal number of the radio
       * button of the currently selected card.
       */
      int getSetupOrdinal()
      {
        // Returns the ordinal of the selected card's radio button, and exitToolSetup stores it in
        // the chunk.
        return cardPanel_.getSelectedOrdinal();
      }// getSetupOrdinal
    
    //--------------------------------------------------------------------------------
      private void createPanels() 
      {
          // The info panel gets two text keys and one image path.
          infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Hole_Filling_Setup_Info_Tab1", "images/HoleFilling3DInfo.png", "Hole_Filling_Setup_Info_Tab2", null);

          // Input image panel. Only edits to the Shape List ROI are acted on: the ROI is written
          // to the port and, if the write succeeds, the watermark is hidden, an off-image warning
          // is raised when needed and the tool is rerun.
          imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) 
          {
              protected void roiChanged(PortROI portROI) 
              {
                  if (portROI.getPortName().equals("Shape List")) 
                  {
                    try
                    {
                      ShapeListROI roi = (ShapeListROI)portROI.getROI();
                      if (writeShapeListROItoPort(roi))
                      {
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                        // The off-image warning fires only for a ROI that is visible and movable
                        // and whose extents the editor reports as invalid.
                        if (roi.isVisible() && roi.isMovable() && !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
                          setupPanel_.roiOffImage("Shape List", HoleFilling3DSetup.this, 1);
                        toolInstance_.run();
                      }// if
                    }// try                     
                    catch (Exception e)
                    {
                      // A failure while handling the edit, including a failed cast of the ROI,
                      // goes through the off-image check for the Shape List port.
                      HoleFilling3DSetupPanel.this.checkForROIOffImage(e, portROI.getPortName(), HoleFilling3DSetup.this, false, 2);
                    }// catch
                  }// if
              }// roiChanged
          };// imagePanel_
          // Both editors start in depth-image mode.
          imagePanel_.roiEditor_.getToolbar().selectDepthImageMode();
          
          // Keeps currImageMode_ in step with the input editor. The output editor gets the same
          // listener, so whichever editor changed mode last sets the shared value.
          imagePanel_.roiEditor_.addPropertyChangeListener("imageViewMode", new PropertyChangeListener()
          {
            // for detecting if image view mode is changed in ROIEditor or not
            public void propertyChange(PropertyChangeEvent event)
            {
              currImageMode_ = ((Integer)event.getNewValue()).intValue();  // current view mode is the newly changed view mode 
            }// propertyChange
          });// imagePanel_
          
          // Output image panel. When a gap in one of the lists is selected, it shows the area
          // value for that gap from the matching area list.
          outputImagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_) 
          {
              @Override
              protected void listROISelectStatusChange(PortROI portROI, int index) 
              {
                // An index of -1 leaves the area label as it is.
                if(index == -1) return;
                
                String portName = portROI.getPortName();
                PropertyReference propRef = null;
                Color labelColor = null;
                
                // Filled gaps read "Filled Area List" and show in the pass color. Unfilled gaps
                // read "Not Filled Area List" and show in the fail color. Any other port leaves
                // propRef null and changes nothing.
                if(portName.equals("Filled Gap List")) 
                {
                  propRef = toolInstance_.getProperty("Filled Area List");
                  labelColor = DISPLAY_VALUE_PASS_COLOR;
                }// if               
                else if(portName.equals("Not Filled Gap List")) 
                {
                  propRef = toolInstance_.getProperty("Not Filled Area List");
                  labelColor = DISPLAY_VALUE_FAIL_COLOR;
                }// else if
                
                if(propRef!=null) 
                {
                  try
                  {
                    Port1 portAreaValue = (Port1)propRef.getProperty();
                    double[] areaValuesList = ((WTRealList)portAreaValue.getValue().getAsWTBase()).getList();
                    // Starts as NaN, which is kept when the index is past the end of the list. For
                    // example, with three areas and index 3 the label reads "NaN".
                    double areaValue = Double.NaN;
                    if(index<areaValuesList.length)
                      areaValue = areaValuesList[index];                    
                    outputPanel_.actualAreaValueLabel_.setText(Double.toString(areaValue));
                    outputPanel_.actualAreaValueLabel_.setForeground(labelColor);
                  }// try                   
                  catch(Exception e)
                  {
                    // Any failure reading the areas, such as a cast error, shows NaN in the fail
                    // color.
                    outputPanel_.actualAreaValueLabel_.setText(Double.toString(Double.NaN));
                    outputPanel_.actualAreaValueLabel_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
                  }// catch
                }// if
              }// listROISelectStatusChange
          };// outputImagePanel_
          
          // The output editor shows the image name and gets a fixed preferred size of 436 by 321.
          outputImagePanel_.roiEditor_.setImageNameVisible(true);
          outputImagePanel_.setPreferredSize(new Dimension(436,321));
          outputImagePanel_.roiEditor_.getToolbar().selectDepthImageMode();
          
          outputImagePanel_.roiEditor_.addPropertyChangeListener("imageViewMode", new PropertyChangeListener()
          {
            // for detecting if image view mode is changed in ROIEditor or not
            public void propertyChange(PropertyChangeEvent event)
            {
              currImageMode_ = ((Integer)event.getNewValue()).intValue();  // current view mode is the newly changed view mode 
            }// propertyChange
          });// outputImagePanel_
          
          // Must run after both image panels exist, because it registers ports on both.
          createROIs();
          
          //
          // SETUP SECTIONS
          //
          // General Setup Information
          BaseGeneralPane generalPane = new HoleFillingGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
          // Cards are added in this order: general, ROI, output, display. The ordinal checks in
          // this file follow that order.
          cardPanel_.addPanel(generalPane, "Tool_Setup_GeneralRB_Non_Numbered_Label", "Tool_Setup_GeneralRB_Image_Tooltip");     
          
          roiPanel_ = new HoleFillingROIPanel(toolInstance_, this);
          cardPanel_.addPanel(roiPanel_, roiButtonLabel_, "Hole_Filling_Setup_ROI_SetupRB_Label_Tooltip");

          // Kept in a field because enterToolSetup and exitToolSetup read its enableOutLists_
          // checkbox.
          outputPanel_ = new HoleFillingOutputPanel(toolInstance_, this);
          cardPanel_.addPanel(outputPanel_, outputButtonLabel_, "Hole_Filling_Setup_Output_SetupRB_Label_Tooltip");

          displayPanel_ = new HoleFillingDisplayPanel(toolInstance_, this);
          // Replaces the empty table that the display card's constructor sets with this panel's
          // port-to-color table.
          displayPanel_.setSetupROIs(setupROIs_);          
          cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

          addPanelUpperHalf();
          addPanelLowerHalf();
      }// createPanels
      
    //--------------------------------------------------------------------------------
      protected void enableRadioButtons(boolean bEnable) 
      {
      	// Only the ROI and output cards depend on the image. The general and display cards always
      	// stay enabled.
      	cardPanel_.enablePanel(roiButtonLabel_, bEnable);   
        cardPanel_.enablePanel(outputButtonLabel_, bEnable); 
      }// enableRadioButtons
 }// HoleFilling3DSetupPanel class
    
  //--------------------------------------------------------------------------------
    public class HoleFillingGeneralPanel extends BaseGeneralPane implements iToolSetupCard
    {
      /**
       * General card. It adds its own enterCardPanel to the base pane, which sets how the input
       * editor looks on this card.
       */
      HoleFillingGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel)
      {
        super(toolInstance, setupNotifier, inputImageExists, imagePanel);
      }// constructor

      //------------------------------------------------------------------------------
      /**
       * @see iToolSetupCard#enterPanel()
       */
      public void enterPanel() 
      {
        super.enterPanel();
      }// enterPanel
      
      //------------------------------------------------------------------------------
      /**
       * enterCardPanel occurs as a result of a user action of selecting this
       * tab in the setup window.
       */
      public void enterCardPanel() 
      {
        // hide all active ROIs
        BaseImagePanel.PortROI portROI = null;
        // Hides every active ROI, hides 3D shapes, applies the shared view mode and unlocks the
        // list ROI. After that, the Tool Origin ROI is shown whatever its value, unlike the ROI
        // card, which shows it only when it is non-default.
        for(int i=0; i < imagePanel_.activeROIPorts_.size(); i++)
        {
          portROI = imagePanel_.activeROIPorts_.get(i);
          portROI.setVisible(false);
        }// for
        // for showing the images
        imagePanel_.roiEditor_.setForceHide3DShapes(true);
        imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
        imagePanel_.roiEditor_.setActiveListROILocked(false);
        // showing the tool origin ROI
        portROI = imagePanel_.getPortROI("Tool Origin");        
        if(portROI != null) portROI.setVisible(true);
      }// enterCardPanel

      //------------------------------------------------------------------------------
      /**
       * @see iToolSetupCard#exitCardPanel()
       */
      public void exitCardPanel() 
      {
        super.exitCardPanel();
      }// exitCardPanel
      
    }// HoleFillingGeneralPanel class
    
    //--------------------------------------------------------------------------------
      public class HoleFillingDisplayPanel extends BaseDisplayPane implements iToolSetupCard
      {
        /**
         * Set once enterPanel has filled the table. imageChanged refreshes values only after that.
         */
        private boolean displaySetupInitialized_ = false;

        public HoleFillingDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
        {
          // Stores the tool and describes this tool's outputs through getToolOutput. The empty ROI
          // table set here is replaced by createPanels.
          super(setupPanel);
          toolInstance_=toolInstance;
          
          // setup the tool outputs
          this.setToolOutput(getToolOutput(ToolSetupSupport.createToolOutput(177)));
          
          // setup the tool setup ROIs - this will be unique for each tool
          this.setSetupROIs(new Hashtable());
          
          // adjust the layout to work with this setup
          setBorder(new EmptyBorder(-5, -2, 0, 7));
        }// HoleFillingDisplayPanel ctor
        
        //------------------------------------------------------------------------------
        public void enterPanel() 
        {    
          // setup the display
          displaySetupInitialized_ = false;
          // The flag is cleared just before the test, so the table is rebuilt on every entry, and
          // setting the flag afterwards lets later image changes refresh it.
          if (!displaySetupInitialized_)
          {
            updateTable(toolInstance_);
            displaySetupInitialized_ = true;
          }// if
        }// eof public void enterPanel()
        
        //------------------------------------------------------------------------------
        public void exitPanel() 
        {
        }// exitPanel
        
        //------------------------------------------------------------------------------
        /**
         *  This is the first entry to the Card Panel itself.
         */
        public void enterCardPanel()
        {
          // hide all active ROIs
          BaseImagePanel.PortROI portROI = null;
          // Hides every active ROI, then refreshes port values and ROIs for the panel's current
          // execution state. This card shows 3D shapes in the shared view mode.
          for(int i=0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
          {
            portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
            portROI.setVisible(false);
          }// for          
          updatePortValues();
          updateROIs(setupPanel_.toolExecutionState_);
          
          setupPanel_.imagePanel_.roiEditor_.setForceHide3DShapes(false);
          setupPanel_.imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
          
        }// enterCardPanel
        
        //------------------------------------------------------------------------------
        /**
         *  This is when the Card Panel is exited.  
         */
        public void exitCardPanel()
        {
          
        }// exitCardPanel
        
        //------------------------------------------------------------------------------
        /**
         *  Change tool reference
         */
        public void setToolInstance(Runnable1 toolInstance)
        {
          // Only the stored tool is swapped. The output description built in the constructor is
          // left as it is.
          toolInstance_ = toolInstance;
        }// setToolInstance
        
        //------------------------------------------------------------------------------
        /**
         * An image change occurred
         */
        public void imageChanged()
        {
         
        }// imageChanged
      
        //------------------------------------------------------------------------------
        /**
         * An image change occurred
         */
        public void imageChanged(int toolExecutionState)
        {
          // Ignores image changes until enterPanel has filled the table at least once.
          if (displaySetupInitialized_ == true)
          {
            updatePortValues();
            updateROIs(toolExecutionState);
          }// if
        }// imageChanged
      }// class HoleFillingDisplayPanel      
      
  //--------------------------------------------------------------------------------
   /** 
    * This class creates the hole filling setup ROI panel inside a tabbed pane.
    */
     public class HoleFillingROIPanel extends JPanel implements iToolSetupCard
     {      
       /**
        * ROI card. It has no controls of its own. It makes the Shape List the locked, editable
        * active ROI on the input editor.
        */
       public HoleFillingROIPanel(Runnable1 tool, HoleFilling3DSetupPanel setupPanel)
       {
         setupPanel_ = setupPanel;
         createPanels();
       }// constructor
       
       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#enterPanel()
        */
       public void enterPanel() 
       {
       }// enterPanel

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#exitPanel()
        */
       public void exitPanel() 
       {
       }// exitPanel

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#enterCardPanel()
        */
       public void enterCardPanel()
       {
         try
         {
           // Hides and clears everything first, then shows only the origin and Shape List, so ROIs
           // left by another card do not stay visible.
           updateROIs(false);
           updateROIs(true);
           
           // The tool is rerun before the ROIs are reread, so the drawn outputs match the current
           // settings.
           toolInstance_.run();
           readToolInputs();
           readToolOutputs();
           
           // If the floating editor is open on a different editor, the input editor is floated in
           // its place.
           Floatable floatable = Floatable.getInstance();
           if(floatable.isVisible())
           {
             if(floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)  
             {
               setupPanel_.imagePanel_.floatSelf(); 
             }// if
           }// if  
           // This card hides 3D shapes and applies the shared view mode.
           setupPanel_.imagePanel_.roiEditor_.setForceHide3DShapes(true);
           setupPanel_.imagePanel_.roiEditor_.setImageViewMode(currImageMode_);
         }// try
         catch (Exception e)
         {
           // Any failure is checked as a possible off-image Shape List ROI.
           setupPanel_.checkForROIOffImage(e, "Shape List", HoleFilling3DSetup.this);
         }// catch
       }// enterCardPanel

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#exitCardPanel()
        */
       public void exitCardPanel()
       {
         // Leaving the card hides all ROIs and unlocks the active list ROI.
         updateROIs(false);
       }// exitCardPanel
       
       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#imageChanged()
        */
       public void imageChanged()
       {
       }// imageChanged

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#imageChanged(int toolExecutionState)
        */
       public void imageChanged(int toolExecutionState)
       {
         // An image change only redraws the input editor's ROIs.
         readToolOutputs();
       }// imageChanged
       
       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#setToolInstance(Runnable1 toolInstance)
        */
       public void setToolInstance(Runnable1 toolInstance) 
       {
       }// setToolInstance

       //------------------------------------------------------------------------------
       private void createPanels()
       {
         // The cast relies on JPanel's default FlowLayout, which is left-aligned here.
         this.setBorder(new EmptyBorder(-5, -3, -5, 0));
         ((FlowLayout)this.getLayout()).setAlignment(FlowLayout.LEFT);
       }// createPanels
       
       //------------------------------------------------------------------------------
       private void readToolInputs()
       {
       }// readToolInputs
       
       //------------------------------------------------------------------------------
       private void readToolOutputs() 
       {
         try
         {
           setupPanel_.imagePanel_.updateROIs();
         }// try
         catch (Exception ex) 
         { 
           setupPanel_.displayErrorMessage(ex.getMessage());  
         }// catch
       }// readToolOutputs
       
       //------------------------------------------------------------------------------
       /**
        *  Update the ROIs.
        */
       public void updateROIs(boolean bShow) 
       {
         // With false, every active port's ROI is deselected and hidden, and the active list ROI
         // is cleared and unlocked. With true, the origin is shown only when non-default, and the
         // Shape List is shown, made editable, set as the active list ROI and locked.
         BaseImagePanel.PortROI portROI = null;
         if(bShow==false)
         {
           for(int i=0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
           {
             portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
             if(portROI.getROI() != null) portROI.getROI().setSelected(false);
             portROI.setVisible(false);
           }// for  
           setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
           setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
         }// if    
         else  
         {
           // tool origin ROI is only supported when Tool Origin is Set to non-default values
           portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");        
           if(portROI != null) portROI.setVisible(((HoleFilling3DSetupPanel)setupPanel_).showToolOriginValue());
           
           portROI = setupPanel_.imagePanel_.getPortROI("Shape List");
           setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
           if(portROI != null)  
           {
             portROI.setVisible(true);
             portROI.setEditable(true);
             // Setting the Shape List as the locked active list ROI routes list edits to it until
             // it is unlocked.
             setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI)portROI.getROI());
             setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true); 
           }// if     
         }// else
       }// updateROIs
       
     }// HoleFillingROIPanel class
     
  //--------------------------------------------------------------------------------
     public class HoleFillingOutputPanel extends JPanel implements iToolSetupCard
     {
       /**
        * Set during enterCardPanel. The control listeners check it and skip writing and rerunning
        * while it is true.
        */
       private boolean initializing_;
       private PatchableRealTextField thresholdEntry_;
       private JLabel actualAreaValueLabel_;
       private PatchableCheckBox enableOutLists_;
       private PatchableCheckBox pointCloudHoleFillingCB_;
       private PatchableCheckBox enableFilledPointsCB_;
       
       /**
        * Output card. It holds the area threshold, the actual-area readout and the checkboxes for
        * output lists and point-cloud filling, and it swaps the output image panel in while it is
        * shown.
        */
       public HoleFillingOutputPanel(Runnable1 tool, HoleFilling3DSetupPanel setupPanel)
       {
         setupPanel_ = setupPanel;
         createPanels();
       }// constructor

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#enterPanel()
        */
       public void enterPanel() 
       {
         // Reloads the controls from the tool, redraws ROIs and 3D shapes, then shows the gap-list
         // ROIs only if output lists are enabled.
         readToolInputs();
         readToolOutputs();
         updateROIs(enableOutLists_.isSelected());
       }// enterPanel

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#exitPanel()
        */
       public void exitPanel() 
       {
       }// exitPanel

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#enterCardPanel()
        */
       public void enterCardPanel() 
       {  
         // Blocks the control listeners while the controls are reloaded during entry. The flag is
         // cleared after the catch, so it is reset even when a step fails.
         initializing_ = true;

         // Replaces the input image panel with the output image panel in the upper half and relays
         // it out right away.
         setupPanel_.outerImagePanel_.remove(setupPanel_.imagePanel_); 
         setupPanel_.outerImagePanel_.add(((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_);
         setupPanel_.upperHalf_.validate();
         setupPanel_.upperHalf_.repaint();
         
         try {
         // Hides everything first, then shows this card's origin and gap lists.
         updateROIs(false);
         updateROIs(true);
         
         // The tool is run before the controls and outputs are reread, so they reflect its current
         // results.
         toolInstance_.run();
         
         readToolInputs();
         readToolOutputs();
         
         // If the floating editor shows something else, the output editor is floated into it.
         Floatable floatable = Floatable.getInstance();
         if(floatable.isVisible()) 
         {
           if(floatable.getPanel() != ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_.roiEditor_) 
           {
             ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_.floatSelf();
           }// if
         }// if
         setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
         // Loads the tool's output image into the output editor before 3D shapes are shown in the
         // shared view mode.
         showOutputImageValues();
         
         setupPanel_.revalidate();
         setupPanel_.repaint();
         
         ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_.roiEditor_.setForceHide3DShapes(false);
         ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_.roiEditor_.setImageViewMode(currImageMode_);
         } catch (Exception ex) 
         {
           setupPanel_.displayErrorMessage(ex.getMessage());  
         }// catch
         initializing_ = false;
       }// enterCardPanel 
       
       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#exitCardPanel()
        */
       public void exitCardPanel() 
       {
         // Reverses the swap done on entry by putting the input image panel back, hides the output
         // ROIs and, if the floating editor is open, floats the input editor again.
         setupPanel_.outerImagePanel_.remove(((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_);
         setupPanel_.outerImagePanel_.add(setupPanel_.imagePanel_); 
         setupPanel_.upperHalf_.validate();
         setupPanel_.upperHalf_.repaint();
         
         try
         {
           updateROIs(false);
           
           Floatable floatable = Floatable.getInstance();
           if (floatable.isVisible())
           {
             if (floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_)
             {
               setupPanel_.imagePanel_.floatSelf(); 
             }// if
           }// if         
         }// try
         catch (Exception ex) 
         {
           setupPanel_.displayErrorMessage(ex.getMessage());  
         }// catch
       }// exitCardPanel

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#imageChanged()
        */
       public void imageChanged()       
       {
       }// imageChanged

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#imageChanged(int toolExecutionState)
        */
       public void imageChanged(int toolExecutionState)       
       {       
         // An image change reloads ROIs and 3D shapes, then reloads the output image.
         readToolOutputs();
         showOutputImageValues();
       }// imageChanged

       //------------------------------------------------------------------------------
       /**
        * @see iToolSetupCard#setToolInstance(Runnable1 toolInstance)
        */
       public void setToolInstance(Runnable1 toolInstance) 
       {
         // Rebinds every control to the new tool and resets the area readout to "Nothing selected"
         // in the pass color.
         thresholdEntry_.setToolInstance(toolInstance);
         pointCloudHoleFillingCB_.setToolInstance(toolInstance);
         enableFilledPointsCB_.setToolInstance(toolInstance);
         enableOutLists_.setToolInstance(toolInstance);
         actualAreaValueLabel_.setText("Nothing selected");
         actualAreaValueLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
       }// setToolInstance
       
       //------------------------------------------------------------------------------
       private void showOutputImageValues()
       {
         // Reads "Output Image" the same way the input image is read and hands it to the output
         // editor. Any failure clears the output editor with a null image and shows the message.
         try
         { 
	       String imagePortName = "Output Image";
	       PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
	       Port1 imagePort = (Port1)imagePropRef.getProperty();
	       VTImage vtImage = (VTImage)imagePort.getValue();
	       WTImage wtImage = (WTImage)vtImage.getAsWTBase();
           ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_.updateImage(wtImage); 
           ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_.getROIEditor().setCurrentToolName(toolInstance_.getName());
           ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_.getROIEditor().refresh3DShapes();
         }// try
         catch (Exception ex) 
         {
           ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_.updateImage(null);
           setupPanel_.displayErrorMessage(ex.getMessage());  
         }// catch
       }// showOutputImageValues
       
       //------------------------------------------------------------------------------
       private void createPanels()
       {
         // The output panel goes in a top-aligned vertical column, which sits left-aligned in this
         // card.
         JPanel outputPanel = createOutputPanel();
         
         JPanel outerSection = new JPanel();
         outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         outerSection.add(outputPanel);
             
         this.add(outerSection);
         this.setBorder(new EmptyBorder(-5, -3, -5, 0));
         ((FlowLayout)this.getLayout()).setAlignment(FlowLayout.LEFT);
       }// createPanels
       
       //------------------------------------------------------------------------------
       private JPanel createOutputPanel()
       {
         // Layout: a left column holding the gap-area box above the gap-outputs box, and a right
         // box for the 3D image settings.
         JPanel outputPanel = new JPanel();
         outputPanel.setLayout(new GridBagLayout()); 
         outputPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
         
         JPanel leftPanel = new JPanel();
         leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));       
         
         JPanel upLeftPanel = new JPanel();
         upLeftPanel.setLayout(new GridBagLayout());
         // Borders use the panel font when the system font is used, and the bold setup font
         // otherwise.
         Font borderPlainFont = upLeftPanel.getFont();
         if(ToolSetupSupport.useSystemFont()==false)
           borderPlainFont = BaseSetupPanel.BOLD_FONT;
         upLeftPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Hole_Filling_Setup_Gap_Area"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
         
         JLabel thresholdLabel = new JLabel(Localizer.getString("Hole_Filling_Setup_Area_Threshold")+":");
         
         // Threshold field for the "Area Threshold" property. It returns true only when the text
         // parses to a number within minValue_ to maxValue_. In that case dValue_ takes the number
         // and the text is rewritten with the four-place pattern. A null parse returns false with
         // no message.
         thresholdEntry_ = new PatchableRealTextField(toolInstance_, "Area Threshold")
         {
           protected boolean convertFormattedText() 
           {
             boolean successful = false;
             ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
             Number val = consoleUtils.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), this, new Double(dValue_), fourPlaceMatchPattern_);
             if (val != null) 
             {
               // For example, with a range of 0 to 100, entering 150 reports the range error and
               // returns false, while 42.5 is accepted.
               if ((val.doubleValue() < minValue_) || (val.doubleValue() > maxValue_)) 
               {
                 if(((HoleFilling3DSetupPanel)setupPanel_).errorDisplayed_ == false)
                 {
                   // If the user entered a bad value then report the error but first set
                   // a flag so that this isn't done twice.  Once for the lost focus and
                   // again for the action event when the user hits the enter key.  Then
                   // reset the value in the text box to the previous valid value.
                   DecimalFormat engineeringFormat = new DecimalFormat("0.000000E0");
                   engineeringFormat.setGroupingUsed(false);
                   DecimalFormatSymbols symbols = engineeringFormat.getDecimalFormatSymbols(); 
                   symbols.setInfinity(vdi.Localizer.getString("Infinity"));
                   symbols.setNaN(vdi.Localizer.getString("NaN"));
                   engineeringFormat.setDecimalFormatSymbols(symbols);
                   
                   thresholdEntry_.selectAll();
                   // The message shows the minimum with the four-place pattern and the maximum in
                   // engineering form.
                   String rangeMessage = Localizer.getString("Float_Range_Error_Pattern_Message1") + consoleUtils.formatDecimalToText(minValue_, fourPlaceMatchPattern_) + 
                                         "  " + Localizer.getString("Float_Range_Error_Pattern_Message2") + " " + 
                                         engineeringFormat.format(maxValue_);

                   ((HoleFilling3DSetupPanel)setupPanel_).errorDisplayed_ = true;
                   // The modal message clears errorDisplayed_ when it is dismissed and refreshes
                   // the field from the tool, which puts back the last valid value.
                   DisplayModalMessage message = new DisplayModalMessage(rangeMessage, Localizer.getString("Setup_Error_Title"));
                   message.addActionListener(new ActionListener() 
                   {
                     public void actionPerformed(ActionEvent e) 
                     {
                       ((HoleFilling3DSetupPanel)setupPanel_).errorDisplayed_ = false;
                       try
                       {
                         thresholdEntry_.refresh();  // This will reset things back to where they should have been
                       }// try
                       catch (Exception ex)
                       {
                         setupPanel_.displayErrorMessage(ex.getMessage());
                       }// catch
                     }// actionPerformed
                   });// eof message.addActionListener
                   message.start();
                 }// if
               }// if
               else
               {
                 dValue_ = val.doubleValue();
                 setText(consoleUtils.formatDecimalToText(dValue_, fourPlaceMatchPattern_));
                 successful = true;
               }// else
             }// if   
             return successful;
           }// convertFormattedText
         };// thresholdEntry_
         thresholdEntry_.setToolTipText(Localizer.getString("Hole_Filling_Setup_Area_Threshold_TT"));
         thresholdEntry_.setMatchPattern(fourPlaceMatchPattern_);
         thresholdEntry_.setEngineeringFormat(true);
         // On Enter: write the threshold, run the tool and refresh outputs, then color the area
         // readout by comparing it with the threshold.
         thresholdEntry_.addActionListener(new ActionListener()
         {
           @Override
           public void actionPerformed(ActionEvent e) 
           {
             if(initializing_ == false)
             {
               try 
               {
                 thresholdEntry_.writeToDevice();
                 toolInstance_.run();
                 readToolOutputs();
                 showOutputImageValues();               
                 // Parses the readout text. For example, 12.5 with a threshold of 20 shows in the
                 // pass color, and 25 shows in the fail color. "NaN" parses, fails the comparison
                 // and turns the fail color. "Nothing selected" throws NumberFormatException,
                 // which is ignored, so the color stays unchanged.
                 double labelValue = Double.parseDouble(actualAreaValueLabel_.getText());      
                 if(labelValue < thresholdEntry_.dValue_) 
                 {
                   actualAreaValueLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
                 }// if
                 else
                 {
                   actualAreaValueLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                 }// else
               }// try 
               catch (NotSettableException | ClassCastException ex) 
               { 
                 setupPanel_.displayErrorMessage(ex.getMessage());
               }// catch
               catch( NumberFormatException nfe)
               {
               }// catch
             }// if
           }// actionPerformed
         });// thresholdEntry_
         
         // Losing focus writes and reruns the same way as Enter, but it does not recolor the
         // readout.
         thresholdEntry_.addFocusListener(new FocusListener()
         {
           public void focusGained(FocusEvent e) 
           {
           }// focusGained
           
           public void focusLost(FocusEvent e) 
           {
             if(initializing_ == false)
             {
               try 
               {
                 thresholdEntry_.writeToDevice();
                 toolInstance_.run();
                 readToolOutputs();
                 showOutputImageValues();               
               } catch (Exception ex) 
               { 
                 setupPanel_.displayErrorMessage(ex.getMessage());     
               }// catch
             }// if
           }// focusLost
         });// thresholdEntry_
         
         JLabel actualAreaLabel = new JLabel(Localizer.getString("Hole_Filling_Setup_Actual_Area")+":");
         actualAreaLabel.setToolTipText(Localizer.getString("Hole_Filling_Setup_Actual_Area_TT"));
         // Starts as "Nothing selected" in the pass color. The output editor's selection listener
         // replaces it with an area value.
         actualAreaValueLabel_ = new JLabel("Nothing selected");
         actualAreaValueLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
                 
         // add components to 'upLeftPanel'
         upLeftPanel.add(thresholdLabel,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
         // The gap-area box is a two-by-two grid: the threshold label and field on row 0, the
         // actual-area label and value on row 1.
         upLeftPanel.add(thresholdEntry_,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
         upLeftPanel.add(actualAreaLabel,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
         upLeftPanel.add(actualAreaValueLabel_,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
         
         JPanel bottomLeftPanel = new JPanel();
         bottomLeftPanel.setLayout(new BorderLayout());
         bottomLeftPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Hole_Filling_Setup_Gap_Outputs"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
         
         // Tied to the "Enable Output Lists" property. Its checked state is also saved in the
         // chunk as the filled-hole-list flag. A change writes the value, reruns the tool,
         // refreshes everything and shows or hides the gap-list ROIs.
         enableOutLists_ = new PatchableCheckBox(Localizer.getString("Hole_Filling_Setup_Enable_Ouput_Lists"), toolInstance_, "Enable Output Lists");
         enableOutLists_.setToolTipText(Localizer.getString("Hole_Filling_Setup_Enable_Ouput_Lists_TT"));
         enableOutLists_.addActionListener(new ActionListener() 
         {
           public void actionPerformed(ActionEvent event) 
           {
             if(initializing_ == false)
             {
               try 
               {
                 enableOutLists_.writeToDevice();
                 toolInstance_.run();
                 readToolInputs();
                 readToolOutputs();
                 showOutputImageValues();
                 updateROIs(enableOutLists_.isSelected());
               } catch (Exception ex) 
               { 
                 setupPanel_.displayErrorMessage(ex.getMessage()); 
               }// catch
             }// if
           }// actionPerformed
         });// enableOutLists_
         bottomLeftPanel.add(enableOutLists_, BorderLayout.CENTER);

         leftPanel.add(upLeftPanel);
         leftPanel.add(bottomLeftPanel);
         
         // 3D Image Panel
         JPanel rightPanel = new JPanel();
         rightPanel.setLayout(new GridBagLayout());
         rightPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Hole_Filling_Setup_3D_Image"), TitledBorder.LEFT, TitledBorder.TOP, borderPlainFont, Color.BLACK));
         
         // Tied to "Point Cloud Gap Filling". readToolInputs uses its selected state to decide
         // whether the filled-points checkbox is enabled.
         pointCloudHoleFillingCB_ = new PatchableCheckBox(Localizer.getString("Hole_Filling_Setup_Point_Cloud_Hole_Filling"), toolInstance_, "Point Cloud Gap Filling");
         pointCloudHoleFillingCB_.setToolTipText(Localizer.getString("Hole_Filling_Setup_Point_Cloud_Hole_Filling_TT"));
         pointCloudHoleFillingCB_.addActionListener(new ActionListener()
         {
           public void actionPerformed(ActionEvent e)
           {
             if (initializing_ == false)
             {
               try 
               {
                 pointCloudHoleFillingCB_.writeToDevice();
                 toolInstance_.run();
                 readToolInputs();
                 readToolOutputs();
                 showOutputImageValues();
               } catch (Exception ex) 
               {
                 setupPanel_.displayErrorMessage(ex.getMessage());
               }// catch
             }// if
           }// actionPerformed
         });// pointCloudHoleFillingCB_
         
         // Tied to "Enable Filled 3D Point List". A change writes the value, reruns the tool and
         // reloads outputs, but it does not reload the other controls.
         enableFilledPointsCB_ = new PatchableCheckBox(Localizer.getString("Hole_Filling_Setup_Enable_Filled_Points_List"), toolInstance_, "Enable Filled 3D Point List");
         enableFilledPointsCB_.setToolTipText(Localizer.getString("Hole_Filling_Setup_Enable_Filled_Points_List_TT"));
         enableFilledPointsCB_.addActionListener(new ActionListener()
         {
           public void actionPerformed(ActionEvent e) 
           {
             if (initializing_ == false)
             {
               try 
               {
                 enableFilledPointsCB_.writeToDevice();
                 toolInstance_.run();
                 readToolOutputs();
                 showOutputImageValues();
               } catch (Exception ex) 
               {
                 setupPanel_.displayErrorMessage(ex.getMessage());
               }// catch
             }// if
           }// actionPerformed
         });// enableFilledPointsCB_
         
         // add components to 'rightPanel'
         rightPanel.add(pointCloudHoleFillingCB_,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
         // The left inset of 23 indents this checkbox under the point-cloud checkbox it depends
         // on.
         rightPanel.add(enableFilledPointsCB_,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 23, 5, 0), 0, 0));
         
         outputPanel.add(leftPanel,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
         // The negative top inset moves the 3D image box up 26 pixels within the output panel
         // grid.
         outputPanel.add(rightPanel,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-26, 0, 0, 0), 0, 0));
         
         // Without the system font, every control uses the plain setup font and the field is sized
         // 81 by 20. With the system font, the field is sized 100 by 22.
         if(ToolSetupSupport.useSystemFont()==false)
         {
           thresholdLabel.setFont(BaseSetupPanel.PLAIN_FONT);
           thresholdEntry_.setFont(BaseSetupPanel.PLAIN_FONT);
           actualAreaLabel.setFont(BaseSetupPanel.PLAIN_FONT);
           actualAreaValueLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
           pointCloudHoleFillingCB_.setFont(BaseSetupPanel.PLAIN_FONT);
           enableFilledPointsCB_.setFont(BaseSetupPanel.PLAIN_FONT);
           enableOutLists_.setFont(BaseSetupPanel.PLAIN_FONT);
           thresholdEntry_.setPreferredSize(new Dimension(81, 20));
         }// if
         else
         {
           thresholdEntry_.setPreferredSize(new Dimension(100, 22));
         }// else
         return outputPanel;
       }// createOutputPanel
       
       //------------------------------------------------------------------------------
       private void readToolInputs()
       {
         // Refreshes every control from the tool, then sets whether the 3D controls are enabled
         // from the input image. If there is no image yet, their enabled state is left unchanged.
         try 
         {
           thresholdEntry_.refresh();
           pointCloudHoleFillingCB_.refresh();
           enableFilledPointsCB_.refresh();
           enableOutLists_.refresh();
           
           WTImage wtImage = setupPanel_.imagePanel_.getROIEditor().getImage();
           if ( wtImage != null )
           {
             // An image without point-cloud data disables both 3D controls. With point-cloud data,
             // filled points is enabled only when point-cloud filling is selected and its own port
             // is not patched.
             if(wtImage.is3DImageWithPtCloudData()==false)
             {
               pointCloudHoleFillingCB_.setEnabled(false);
               enableFilledPointsCB_.setEnabled(false);
             }// if
             else
             {
               pointCloudHoleFillingCB_.setEnabled(true);
               enableFilledPointsCB_.setEnabled(pointCloudHoleFillingCB_.isSelected() && !enableFilledPointsCB_.isPatched());            
             }// else
           }// if
         }// try
         catch (Exception ex) 
         {
           setupPanel_.displayErrorMessage(ex.getMessage());
         }// catch
       }// readToolInputs
       
       //------------------------------------------------------------------------------
       private void readToolOutputs() 
       {
         // Redraws the ROIs on both editors, then re-registers the filled 3D point shape. If one
         // step throws, the steps after it are skipped and the message is shown.
         try
         {
           setupPanel_.imagePanel_.updateROIs();
           ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_.updateROIs();
           ((HoleFilling3DSetupPanel)setupPanel_).create3DShapes();
         }// try
         catch (Exception ex) 
         { 
           setupPanel_.displayErrorMessage(ex.getMessage());  
         }// catch
       }// readToolOutputs
       
       //------------------------------------------------------------------------------
       /**
        *  Update the ROIs.
        */
       public void updateROIs(boolean bShow) 
       {
         // Works only on the output editor. With false, every active port is deselected and
         // hidden, and the active list ROI is cleared and unlocked. With true, the origin is shown
         // when non-default, and both gap-list ROIs are made read-only, visible and selectable.
         BaseImagePanel.PortROI portROI = null;
         BaseImagePanel outputImagePanel = ((HoleFilling3DSetupPanel)setupPanel_).outputImagePanel_;
         
         if(bShow==false)
         {
           for(int i=0; i < outputImagePanel.activeROIPorts_.size(); i++)
           {
             portROI = outputImagePanel.activeROIPorts_.get(i);
             if(portROI.getROI() != null) 
               portROI.getROI().setSelected(false);
             portROI.setVisible(false);
           }// for  
           outputImagePanel.roiEditor_.setActiveListROI(null);
           outputImagePanel.roiEditor_.setActiveListROILocked(false);
         }// if    
         else  
         {
           // tool origin ROI is only supported when Tool Origin is Set to non-default values
           portROI = outputImagePanel.getPortROI("Tool Origin");        
           if(portROI != null) portROI.setVisible(((HoleFilling3DSetupPanel)setupPanel_).showToolOriginValue());
           
           portROI = outputImagePanel.getPortROI("Filled Gap List");
           if(portROI != null)  
           {
             portROI.setEditable(false);
             BaseROI roi = portROI.getROI();
             if(roi != null)
             {
               // bShow is true in this branch, so the ROI is always shown and made selectable
               // here. Its port is made read-only above.
               roi.setVisible(bShow);
               roi.setSelectable(bShow);
             }// if
           }// if  
           
           portROI = outputImagePanel.getPortROI("Not Filled Gap List");
           if(portROI != null)  
           {
             portROI.setEditable(false);
             BaseROI roi = portROI.getROI();
             if(roi != null)
             {
               roi.setVisible(bShow);
               roi.setSelectable(bShow);
             }// if
           }// if
         }// else
       }// updateROIs
     }// HoleFillingOutputPanel class
     
  //--------------------------------------------------------------------------------
    /**
     *  The class is created to store and get relevant information
     *  from a string that will be used to store settings
     *  in the tool instance. The additional information will be 
     *  stored in <infoOrdinal_>:<displayFilledHoleList_>
     */
   public class ToolSetupChunk_ extends ToolSetupChunk
   {              
      /**
       * infoOrdinal_ and displayFilledHoleList_ are the two extra fields stored after the base
       * chunk fields. They default to 0 and false when the chunk string does not contain them.
       */
      protected int     infoOrdinal_    = 0;
      protected boolean displayFilledHoleList_ = false;
      
      //--------------------------------------------------------------------------------
      /**
       * Customize this to include the custom fields (if any).
       */
      public String getChunkString()
      {
         // Appends the info ordinal and the flag, each after a colon. For example, a base string S
         // with ordinal 2 and flag true gives S:2:true.
         String chunkString = super.getChunkString(); // this method writes the original(default) fields and returns a buffer for the desired fields
         Integer infoOrdinal = new Integer(infoOrdinal_);
         Boolean displayFilledHoleList = new Boolean(displayFilledHoleList_);
         String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + displayFilledHoleList.toString();
         return customChunkString;  
      }// getChunkString
      
      //------------------------------------------------------------------------------
      /**
       * Customize this to include the custom fields (if any).
       */
      protected void create(String chunkString)
      {
         // The extra fields are read only when the base call left a tokenizer and version_ is 1.
         // Each field is optional: a string that ends after the ordinal leaves the flag false.
         super.create(chunkString); // this method will read the original data and will set the buffer to read custom data
         if (strTok_ != null && version_ == 1)
         {
           // Read in info ordinal value
           if (strTok_.hasMoreTokens())
           {
               // A non-numeric token makes new Integer throw NumberFormatException.
               Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
               infoOrdinal_ = setupOrdinal.intValue();
           }// if
           if (strTok_.hasMoreTokens()) 
           {
             // new Boolean gives true only for the text "true", in any letter case. Any other
             // token gives false.
             Boolean displayFilledHoleList = new Boolean(strTok_.nextToken().trim());
             displayFilledHoleList_ = displayFilledHoleList.booleanValue();
           }// if
         }// if  
      }// create
      
      //------------------------------------------------------------------------------
      int getInfoOrdinal()
      {
        return infoOrdinal_;
      }// getInfoOrdinal

      //------------------------------------------------------------------------------
      void setInfoOrdinal(int infoOrdinal)
      {
        infoOrdinal_ = infoOrdinal;
      }// setInfoOrdinal
      
      //------------------------------------------------------------------------------
      public boolean getDisplayFilledHoleList()
      {
        // enterToolSetup uses this value to set the output-list checkbox.
        return displayFilledHoleList_;
      }// getDisplayFilledHoleList

      //------------------------------------------------------------------------------
      void setDisplayFilledHoleList(boolean display)
      {
        displayFilledHoleList_ = display;
      }// setDisplayFilledHoleList
      
   }// ToolSetupChunk_ class 
    
}// HoleFilling3DSetup class
