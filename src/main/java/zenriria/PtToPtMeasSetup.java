/*
 * Builds the setup dialog content for a tool that measures the distance between two points on an
 * input image. The outer class restores and saves the dialog's card ordinals through a setup
 * chunk, and routes setup events into its panel. Inside it, a card panel holds general, points,
 * pass/fail and display cards. The points card takes typed or linked coordinates, patches origins
 * into the tool's ports, runs the tool and redraws ROIs over the image. A patch in progress is
 * tracked through isPatchingPoint_, isPatchingOrigin_, portBeingPatched_ and the panel's
 * patchPropName_ and patchValueType_, from its start until patchingComplete or a quit method
 * clears it. enterToolSetup must run before exitToolSetup, because the chunk that exit writes is
 * created on entry.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;
import framework.ValueType;

import java.awt.Color;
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
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.PolypointROI;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VDIValueType;
import vdi.VTAngle;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTPoint;
import vdi.VTPortAddress;
import vdi.VTReal;

import vdm.DataType;

public class PtToPtMeasSetup extends BaseToolSetup
{
   /**
    * Passed to ConsoleUtils both when a typed point coordinate is parsed and when the accepted
    * value is written back into its field. The stored value and the visible text therefore go
    * through the same pattern.
    */
   private static final String MATCH_PATTERN = "###0.#";
   /**
    * A separate pattern for the read-only scale factor field, so that field is formatted
    * independently of the coordinate pattern.
    */
   private static final String LOCAL_SF_PATTERN = "##0.0000";
   /**
    * Set by the type 0 event branch when a Point One or Point Two patch begins, and cleared by the
    * type 1 branch for those ports. While it is true, the origin patch and unpatch buttons on the
    * points card do nothing.
    */
   protected boolean         isPatchingPoint_;
   /**
    * True from the start of an origin patch until patchingComplete, a quit method or a successful
    * type 1 origin event clears it. While it is set, pressing a patch-origin button quits the
    * patch instead of starting one, and the unpatch-origin buttons are ignored.
    */
   protected boolean         isPatchingOrigin_;
   /**
    * The port that receives the source of the current patch. patchingComplete copies the source
    * and value into it only when it is non-null. It is reset to null after every completion and by
    * both quit methods.
    */
   protected Port1           portBeingPatched_;
   /**
    * Shared singleton that parses typed coordinates into numbers and formats them back into text
    * in handlePointChange.
    */
   private ConsoleUtils      consoleUtils_ = ConsoleUtils.getInstance();

   // ========== Constructors ==========
   protected PtToPtMeasSetup(Tool1 tool, SetupNotifier setupNotifier)
   {
      // The base class is initialised first so that the tool and notifier are in place before the
      // panel, whose constructor builds every card, is created.
      super(tool, setupNotifier);
      setupPanel_ = new PPMeasSetupPanel(tool, setupNotifier);
   }

   //=================================================================================
   //=================================================================================
   static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
   //=================================================================================
   //=================================================================================
   {
      // Registers the measurement's output ports on the descriptor it is given and returns that
      // same object. This lets PPMDisplayPanel build and define its port table in one expression.
      ToolSetupSupport.ToolOutputPort port = null;

      // Standard ports:
      toolOutput.addPort("Distance", DataType.kReal, false);
      toolOutput.addPort("In Tolerance", DataType.kBoolean, false);

      // Optional ports:
      toolOutput.addPort("Line Segment", DataType.kLineSegment, false, 2);

      // Set Success port
      toolOutput.setHasSuccessPort(true);

      // The argument itself is returned, with the added ports and the success-port flag, so no new
      // descriptor is made.
      return toolOutput;
   }


   //=================================================================================
   @Override
   void enterToolSetup()
   //=================================================================================
   {
      // A fresh chunk is created and filled from the tool each time setup is entered.
      // exitToolSetup writes this same object back, so calling exit without a preceding enter
      // would have no chunk to write.
      toolSetupChunk_ = new ToolSetupChunk_();

      // Get the tool setup chunk
      ((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

      // If the image port is NOT patched to a valid source, don't allow any
      // props that require point selection to be selected.
      boolean validImage = isValidImageInPort();
      ((PPMeasSetupPanel)setupPanel_).enableRadioButtons(validImage);
      // When no valid image is patched in, ordinal 0 is shown instead of the saved one, because
      // the points and pass/fail radio buttons were just disabled and restoring either card would
      // show a disabled card.
      if(validImage)
         ((PPMeasSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
      else
         ((PPMeasSetupPanel)setupPanel_).setSetupOrdinal(0);

      ((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
      // The base entry runs only after the cards and the info panel have been set up from the
      // chunk.
      super.enterToolSetup();
   }

   //=================================================================================
   @Override
   void exitToolSetup()
   //=================================================================================
   {
      // The base exit runs first. The card and info ordinals are then captured into the chunk, and
      // the chunk is written back to the tool last.
      super.exitToolSetup();

      // Save the current Setup ordinal
      toolSetupChunk_.setSetupOrdinal(((PPMeasSetupPanel)setupPanel_).getSetupOrdinal());
      ((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());

      // Write the tool setup chunk
      ((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
   }

   //=================================================================================
   @Override
   public void eventOccurred(SetupEvent event)
   //=================================================================================
   {
      // Events that this method finishes are not passed on. Whenever handled is still false at the
      // end, including after any swallowed exception below, the base class also processes the
      // event.
      boolean handled = false;
      String portName;
      PPMeasSetupPanel setupPanel = (PPMeasSetupPanel)setupPanel_;

      // The numeric event type picks a branch, and within a branch the port name carried in the
      // event data picks what is done.
      switch (event.getType())
      {
         // For an origin port name, an origin patch is recorded and the tab pane, the measurement
         // type combo and the coordinate fields of the selected tab are locked. handled stays
         // false, so the base class also sees this event.
         case 0:
            portName = (String)event.getData();
            if(portName.equals("Tool Origin") || portName.equals("Point Two Origin"))
            {
               isPatchingOrigin_ = true;
               setupPanel_.patchPropName_ = portName;
               setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(false);
               setupPanel.pointsPanel_.typeCombo_.setEnabled(false);

               // Tab index 0 is the Point One tab, because createPanels adds that tab first.
               if (setupPanel.pointsPanel_.pointTabbedPane_.getSelectedIndex() == 0)
               {
                  setupPanel.pointsPanel_.pointOneXValue_.setEnabled(false);
                  setupPanel.pointsPanel_.pointOneYValue_.setEnabled(false);
               }
               else
               {
                  setupPanel.pointsPanel_.pointTwoXValue_.setEnabled(false);
                  setupPanel.pointsPanel_.pointTwoYValue_.setEnabled(false);
               }
            }
            else if(portName.equals("Point One") || portName.equals("Point Two"))
            {
               // The port and its value type are stored on the panel so that patchingComplete and
               // the later notifications can report which property was patched.
               isPatchingPoint_ = true;

               // Get the PropertyReference
               setupPanel_.patchPropName_ = portName;
               PropertyReference imagePropRef = toolInstance_.getProperty(setupPanel_.patchPropName_);
               portBeingPatched_ = (Port1)imagePropRef.getProperty();
               setupPanel_.patchValueType_ = portBeingPatched_.getType();

               // Disable linking a different point
               if (portName.equals("Point One"))
               {
                  // While Point One is being patched, the tool origin buttons are disabled,
                  // because updateToolOrigin later derives the tool origin from Point One's new
                  // source.
                  setupPanel.pointsPanel_.unPatchOriginButton_.setEnabled(false);
                  setupPanel.pointsPanel_.patchOriginButton_.setEnabled(false);
                  setupPanel.pointsPanel_.pointOneXValue_.setEnabled(false);
                  setupPanel.pointsPanel_.pointOneYValue_.setEnabled(false);
               }
               else
               {
                  setupPanel.pointsPanel_.pointUnPatchOriginButton_.setEnabled(false);
                  setupPanel.pointsPanel_.pointPatchOriginButton_.setEnabled(false);
                  setupPanel.pointsPanel_.pointTwoXValue_.setEnabled(false);
                  setupPanel.pointsPanel_.pointTwoYValue_.setEnabled(false);
               }
               // Disable type and tabbed pane
               setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(false);
               setupPanel.pointsPanel_.typeCombo_.setEnabled(false);
            }
            break;
         // For type 1 events, each branch re-enables the controls locked by the type 0 branch and
         // reloads values from the tool.
         case 1:
            portName = (String)event.getData();
            // For the input image this branch only enables the points and pass/fail buttons when
            // the image is valid. Disabling them is left to the type 2 branch.
            if(portName.equals("Input Image"))
            {
               // A valid image is patched in, so enable the point and pass/fail panels.
               boolean imageOK = isValidImageInPort();
               if(imageOK)
                  setupPanel.enableRadioButtons(true);
               handled = true;
            }
            else if(portName.equals("Tool Origin") || portName.equals("Point Two Origin"))
            {
               // The controls are unlocked before the refresh. If an exception is thrown, they
               // stay enabled, isPatchingOrigin_ keeps its value, and the event goes on to the
               // base class.
               setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(true);
               setupPanel.pointsPanel_.typeCombo_.setEnabled(true);

               try
               {
                  if (setupPanel.pointsPanel_.pointTabbedPane_.getSelectedIndex() == 0)
                  {
                     // The link panel is refreshed only when the Point One tab is selected. The
                     // port name then chooses which link panel to refresh.
                     if (portName.equals("Tool Origin"))
                        setupPanel.pointsPanel_.linkPanel1_.refresh();
                     else
                        setupPanel.pointsPanel_.linkPanel2_.refresh();
                  }
                  // The tool runs before the point fields are reread, so the fields show the
                  // values the tool produced with the new origin.
                  runTool();
                  if (setupPanel.pointsPanel_.pointTabbedPane_.getSelectedIndex () == 0)
                     setupPanel.pointsPanel_.getPointValue(true);
                  else
                     setupPanel.pointsPanel_.getPointValue(false);

                  // The flag is cleared only after every step has succeeded.
                  isPatchingOrigin_ = false;
                  handled = true;
               }
               catch (Exception e)
               {
               }
            }
            else if(portName.equals("Point One") || portName.equals("Point Two"))
            {
               // The point patch flag is cleared before any work, so it is reset even if a later
               // step throws.
               isPatchingPoint_ = false;
               setupPanel.pointsPanel_.pointTabbedPane_.setEnabled(true);
               setupPanel.pointsPanel_.typeCombo_.setEnabled(true);
               try
               {
                  // Get and show point values
                  if(portName.equals("Point One"))
                  {
                     // The point value is read first, then the origin is derived from the point's
                     // source and written to the tool's origin port. The tool runs only after
                     // that, so it uses the new origin.
                     setupPanel.pointsPanel_.getPointValue(true);
                     setupPanel.pointsPanel_.updateToolOrigin();
                  }
                  else
                  {
                     setupPanel.pointsPanel_.getPointValue(false);
                     setupPanel.pointsPanel_.updatePointTwoOrigin();
                  }

                  // Solve the tool and update data available fields.
                  runTool();

                  if(portName.equals("Point One"))
                  {
                     // The origin display and link panel are updated after the run so they show
                     // the post-run port state.
                     setupPanel.pointsPanel_.showToolOriginValues();
                     setupPanel.pointsPanel_.linkPanel1_.refresh();
                  }
                  else
                  {
                     setupPanel.pointsPanel_.showPointTwoOriginValues();
                     setupPanel.pointsPanel_.linkPanel2_.refresh();
                     // Only the Point Two path redraws all ROIs here, which also re-evaluates the
                     // Point Two Origin ROI and its border.
                     setupPanel.pointsPanel_.updateROIs(true);
                  }

                  handled = true;
               }
               catch (Exception e)
               {
               }
            }
            break;
         // For type 2 events, the tool is rerun or the displayed values are reread for the port
         // named in the event.
         case 2:
            portName = (String)event.getData();
            if(portName.equals("Input Image"))
            {
               // If the image port is no longer patched to a valid source,
               // disable the point and pass/fail panels.
               boolean imageOK = isValidImageInPort();
               // This branch only disables the points and pass/fail buttons when the image is no
               // longer valid. Enabling them is left to the type 1 branch.
               if(!imageOK)
                  setupPanel.enableRadioButtons(false);
               handled = true;
            }
            else if (portName.equals("Tool Origin") || portName.equals("Point Two Origin"))
            {
               // After an origin change the tool is rerun and the ROIs are shown again, so the
               // origin and line segment markers move.
               runTool();
               setupPanel.pointsPanel_.updateROIs(true);
               handled = true;
            }
            else if (portName.equals("Point One") || portName.equals("Point Two"))
            {
               // For points, the values and origin displays are reread without running the tool.
               try
               {
                  // Get and show tool origin values
                  if (portName.equals("Point One"))
                  {
                     setupPanel.pointsPanel_.getPointValue(true);
                     setupPanel.pointsPanel_.showToolOriginValues();
                  }
                  else
                  {
                     setupPanel.pointsPanel_.getPointValue(false);
                     setupPanel.pointsPanel_.showPointTwoOriginValues();
                  }
                  handled = true;
               }
               catch (Exception e)
               {
               }
            }
            break;
         case 6:
            // Type 6 is marked handled without doing anything, so the base class never receives
            // it.
            handled = true;
            break;
         // Whichever origin patch toggle is pressed is cancelled with cancelling=true, so no extra
         // type 1 notification is fired. handled stays false, so the base class also processes the
         // event.
         case 16:
            if (((PPMeasSetupPanel)setupPanel_).pointsPanel_.pointPatchOriginButton_.isSelected())
            {
               ((PPMeasSetupPanel)setupPanel_).pointsPanel_.quitPatchingPointOrigin (true);
               ((PPMeasSetupPanel)setupPanel_).pointsPanel_.pointPatchOriginButton_.setSelected(false);
            }
            else if (((PPMeasSetupPanel)setupPanel_).pointsPanel_.patchOriginButton_.isSelected())
            {
               ((PPMeasSetupPanel)setupPanel_).pointsPanel_.quitPatchingOrigin(true);
               ((PPMeasSetupPanel)setupPanel_).pointsPanel_.patchOriginButton_.setSelected(false);
            }
            break;
         default:
            break;
      }
      // Every event type this method does not mark as handled ends up here, including default
      // cases and branches that threw.
      if (!handled)
         super.eventOccurred(event);
   }

   //=================================================================================
   public void runTool()
   //=================================================================================
   {
      // A failed run is shown as an error message, but the element refresh and the image ROI
      // update below still run. The panels therefore always redraw after a run attempt.
      try
      {
         ((Tool1)toolInstance_).runAll();
      }
      catch (Exception ex)
      {
         setupPanel_.displayErrorMessage(ex.getMessage());
      }
      ((Tool1)toolInstance_).refreshElement();

      // Update the image ports.  This updates the port values and the images.
      setupPanel_.imagePanel_.updateROIs();
   }

   //=========================================================================================================
   public class PPMeasSetupPanel extends BaseSetupPanel
   //=========================================================================================================
   {
      /**
       * Card key strings: the same string is passed to addPanel and later to enablePanel and
       * doClick to find that card, so each key must stay identical at every use.
       */
      private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

      /**
       * True while the panel builds or refreshes itself. Text field and combo listeners in the
       * cards check it so that programmatic changes to fields do not write to the tool or run it.
       */
      private boolean                              initializing_;
      /**
       * Maps ROI port names to the colours they are drawn in. createROIs fills it and createPanels
       * hands it to the display card.
       */
      private Hashtable<String, Color>             setupROIs_ = new Hashtable<String, Color>();

      String                                       pointsButtonLabel_ = "PPM_Setup_Points_RB_Label";
      String                                       passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";

      PPMPointsPanel                               pointsPanel_;
      PPMPassFailPanel                             passFailPanel_;
      PPMDisplayPanel                              displayPanel_;

      /**
       * Point markers added straight to the ROI editor rather than as port ROIs. PPMPointsPanel
       * positions them from its cached coordinates and the relevant origin.
       */
      PolypointROI                                 pointOneRoi_;
      PolypointROI                                 pointTwoRoi_;
      //=================================================================================
      public PPMeasSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
      //=================================================================================
      {
         super(tool, setupNotifier);

         // createPanels runs with initializing_ set, so listeners that fire while the fields are
         // built take no action.
         initializing_ = true;

         createPanels();

         initializing_ = false;
      }

      //=================================================================================
      @Override
      public void enterPanel()
      //=================================================================================
      {
         // initializing_ covers the whole entry, including the forced click on the general card
         // below, so card exit handlers and field listeners triggered during entry skip their tool
         // writes.
         initializing_ = true;
         super.enterPanel();

         // Find the input image and display it. If it is not
         // valid, disable the points panel and show the general panel.
         showImageValues();
         boolean imageOK = isValidImageInPort();

         // Cards are entered before the image check is acted on, so with an invalid image the
         // cards are first entered and then the general card is forced on top.
         cardPanel_.enterPanel();

         // With no valid image, the ROIs are refreshed, the points and pass/fail buttons are
         // disabled, and the general card is clicked so that no disabled card stays visible.
         if(!imageOK)
         {
            setupPanel_.imagePanel_.updateROIs();
            enableRadioButtons(false);
            cardPanel_.doClick(generalRadioButtonLabel_);
         }
         initializing_ = false;
      }

      //=================================================================================
      @Override
      public void exitPanel()
      //=================================================================================
      {
         super.exitPanel();
         cardPanel_.exitPanel();
         // The type 4 notification is fired only after the base panel and every card have been
         // exited.
         setupNotifier_.fireNotification(4, this);
      }

      //=================================================================================
      @Override
      public void imageChanged(int toolExecutionState)
      //=================================================================================
      {
         // The base class handles the change first. This override then feeds the new image to the
         // image panel and re-enables or disables the image-dependent cards.
         super.imageChanged(toolExecutionState);

         // Is the input image patched to a valid image source?
         boolean imageOK = isValidImageInPort();

         if(imageOK)
         {
            // We know the input image port is OK. Now, get the image
            // and pass it to the imagePanel.
            try
            {
               // The image is read from the tool's own input port and converted to the form the
               // image panel draws.
               String imagePortName = "Input Image";
               PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
               Port1 imagePort = (Port1)imagePropRef.getProperty();
               VTImage vtImage = (VTImage)imagePort.getValue();
               WTImage wtImage = (WTImage)vtImage.getAsWTBase();
               imagePanel_.updateImage(wtImage);
               // initializing_ is set only around enabling the cards and refreshing ROIs, so
               // listeners triggered by that work do not write to the tool.
               initializing_ = true;
               cardPanel_.enablePanel(pointsButtonLabel_, true);
            cardPanel_.enablePanel(passFailButtonLabel_, true);
               imagePanel_.updateROIs();
               initializing_ = false;

            }catch(Exception e){}

            cardPanel_.imageChanged(toolExecutionState);

         }
         else
         {
            // With an invalid image, the points and pass/fail cards are disabled and the general
            // card is forced, as in enterPanel.
            cardPanel_.enablePanel(pointsButtonLabel_, false);
            cardPanel_.enablePanel(passFailButtonLabel_, false);
            cardPanel_.doClick(generalRadioButtonLabel_);
         }
      }

      //=================================================================================
      @Override
      protected void setToolInstance(Runnable1 tool)
      //=================================================================================
      {
         // The card panel receives the new tool too, so each card's bound fields follow the new
         // tool.
         super.setToolInstance(tool);
         cardPanel_.setToolInstance(tool);
      }

      //=================================================================================
      public boolean showToolOriginValue()
      //=================================================================================
      {
         // Tells whether the tool origin ROI is worth showing. An origin of (0, 0) with angle 0
         // returns false, while (12.5, 0) with angle 0 returns true. If the property is missing,
         // false is returned. If reading it fails, an error is shown and false is returned.
         boolean showToolOrigin = false;

         try
         {
            String originPortName = "Tool Origin";
            PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
            if (originPropRef != null)
            {
               Port1 originPort = (Port1)originPropRef.getProperty();
              
               VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
               WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
               
               // Only a non-zero origin is displayed
               if(wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 ||
                  wtOrigin.getAngle() != 0.0)
               {
                  showToolOrigin = true;
               }
            }
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
         return showToolOrigin;
      }

      
      //=================================================================================
      private void createROIs()
      //=================================================================================
      {
         // Add the image rois
         imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
         // Only the tool origin is recorded in setupROIs_, which is the map later handed to the
         // display card.
         setupROIs_.put("Tool Origin", Color.RED);
         
         // Add the line segment roi
         imagePanel_.addROIPortName("Line Segment", false, Color.GREEN);
         // The tooltip is set only when the image panel returns a port ROI for that name.
         BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Line Segment");
         if (portROI != null)
         {
            portROI.setToolTipText(Localizer.getString("PPM_Setup_Line_Segment_Tooltip"));
         }

         // Add the Point Two Origin ROI
         imagePanel_.addROIPortName("Point Two Origin", false, Color.ORANGE);
         // The Point Two Origin port ROI starts hidden. showPointTwoOriginROI decides later
         // whether it is shown and recolours it orange.
         portROI = imagePanel_.getPortROI("Point Two Origin");
         if (portROI != null)
         {
            portROI.setToolTipText(Localizer.getString("PPM_Setup_Point_Two_Origin_Label"));
         }


         // Add the Point One ROI to the roi editor
         pointOneRoi_ = new PolypointROI();
         pointOneRoi_.setColor(Color.BLUE);
         pointOneRoi_.setToolTipText(Localizer.getString("PPM_Setup_Point_One_Section"));
         imagePanel_.roiEditor_.addROI(pointOneRoi_);

         // Add the Point Two ROI to the roi editor
         pointTwoRoi_ = new PolypointROI();
         pointTwoRoi_.setColor(Color.MAGENTA);
         pointTwoRoi_.setToolTipText(Localizer.getString("PPM_Setup_Point_Two_Section"));
         imagePanel_.roiEditor_.addROI(pointTwoRoi_);

      }

      //=================================================================================
      // Setup method for setting the top card based on the value of
      // the tool setup ordinal. This is the ordinal that indicates the
      // tool properties / settings the user was using the last time the
      // tool setup dialog was closed.
      void setSetupOrdinal(int ordinal)
      //=================================================================================
      {
         cardPanel_.setTopCard(ordinal);
      }

      //=================================================================================
      // Accessor for the setup ordinal.
      int getSetupOrdinal()
      //=================================================================================
      {
         return cardPanel_.getSelectedOrdinal();
      }

      //=================================================================================
      private void createPanels()
      //=================================================================================
      {
         // The info panel and image panel are built first. createROIs registers ROIs on
         // imagePanel_, and the general card receives imagePanel_, so both must come after it
         // exists.
         infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_,
                                    "PPM_Setup_Info_Tab_1", 
                                    "images/PtToPtMeasInfo.png",
                                    "PPM_Setup_Info_Tab_2", null);

         imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
         
         createROIs();
         BaseGeneralPane generalPane = new PPMGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
         // The cards are added in this sequence: general, points, pass/fail and display. Each is
         // given a key and a tooltip key, and the points and pass/fail keys are the same fields
         // that enableRadioButtons and imageChanged use.
         cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");
         pointsPanel_ = new PPMPointsPanel(toolInstance_, this);
         cardPanel_.addPanel(pointsPanel_, pointsButtonLabel_, "PPM_Setup_PointsRB_Tooltip");
         passFailPanel_ = new PPMPassFailPanel(toolInstance_, this);
         cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, "Tool_Setup_PassFailRB_Tooltip");
         displayPanel_ = new PPMDisplayPanel(toolInstance_, this);
         // This replaces the empty map that the display card's constructor installed with the map
         // filled by createROIs.
         displayPanel_.setSetupROIs(setupROIs_);
         cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");
         
         // The upper and lower halves are laid out after all cards exist.
         addPanelUpperHalf();
         addPanelLowerHalf();
      }

      //=================================================================================
      protected void enableRadioButtons(boolean enableState)
      //=================================================================================
      {
         // Only the points and pass/fail cards depend on a valid image. The general and display
         // cards are never disabled here.
         cardPanel_.enablePanel(pointsButtonLabel_, enableState);
         cardPanel_.enablePanel(passFailButtonLabel_, enableState);
      }


      //=================================================================================
      @Override
      public void patchingComplete(Port1.Reference sourcePortReference)
      //=================================================================================
      {
         // Finishes a patch. For origin patches, the source is stored in the matching origin port
         // and the displays are redrawn. Every patch, origin or not, then fires a type 1
         // notification with the stored name and type, and portBeingPatched_ is cleared.
         try
         {
            Port1 patchSourcePort = sourcePortReference.getPort();
            // Chosen by the property name recorded when the patch started.
            // handleLinkPointTwoOriginButton records Tool Origin when the origin source is not 1,
            // and that patch then finishes through this branch.
            if(isPatchingOrigin_ && setupPanel_.patchPropName_.equals("Tool Origin"))
            {
               isPatchingOrigin_ = false;
               // The patch toggle is released so the button shows that no patch is in progress.
               pointsPanel_.patchOriginButton_.setSelected(false);

               // When a quit has already nulled portBeingPatched_, no source is stored, but the
               // origin display and ROI are still refreshed.
               if(portBeingPatched_ != null)
               {
                  // Let the dialog know the origin property was changed.
                  VTOrigin vtOrigin = (VTOrigin)patchSourcePort.getValue();
                  WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
                  // The new tool origin value is sent with a type 6 notification before it is
                  // stored. The Point Two Origin branch below sends no such notification.
                  setupNotifier_.fireNotification(6, this, wtOrigin);

                  // Download the tool origin to rwc
                  PropertyReference originPropRef = toolInstance_.getProperty("Tool Origin");
                  // The port is looked up again by name, and then both the patch link and the
                  // current value are copied from the source. Storing the value as well means the
                  // display shows the source's origin before the tool runs.
                  portBeingPatched_ = (Port1)originPropRef.getProperty();
                  portBeingPatched_.setPatchSource(sourcePortReference);
                  portBeingPatched_.setValue(patchSourcePort.getValue());
               }

               pointsPanel_.showToolOriginValues();
               pointsPanel_.updatePointOneROI();
            }
            else if(isPatchingOrigin_ && setupPanel_.patchPropName_.equals("Point Two Origin"))
            {
               isPatchingOrigin_ = false;
               pointsPanel_.pointPatchOriginButton_.setSelected(false);

               if(portBeingPatched_ != null)
               {
                  VTOrigin vtOrigin = (VTOrigin)patchSourcePort.getValue();
                  WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

                  // Download the point two origin to rwc
                  PropertyReference originPropRef = toolInstance_.getProperty("Point Two Origin");
                  portBeingPatched_ = (Port1)originPropRef.getProperty();
                  portBeingPatched_.setPatchSource(sourcePortReference);
                  portBeingPatched_.setValue(patchSourcePort.getValue());
               }

               pointsPanel_.showPointTwoOriginValues();
               pointsPanel_.updatePointTwoROI();
               pointsPanel_.updateROIs(true);
            }

            // Fire the patching complete event
            setupNotifier_.fireNotification(1, this, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
            // Cleared after the notification, so a later completion without a new patch start
            // cannot write into this port.
            portBeingPatched_ = null;
         }
         catch(Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }
   }

   //=================================================================================
   //=================================================================================
   public class PPMGeneralPanel extends BaseGeneralPane implements iToolSetupCard
   //=================================================================================
   //=================================================================================
   {
      PPMGeneralPanel(Runnable1 toolInstance,
                   SetupNotifier setupNotifier,
                   boolean inputImageExists,
                   BaseImagePanel imagePanel)
      {
         super(toolInstance, setupNotifier, inputImageExists, imagePanel, false, true);
      }

      //=================================================================================
      public void enterCardPanel()
      //=================================================================================
      {
         // Entering the general card hides every active port ROI, so that no measurement markers
         // are left over from another card.
         BaseImagePanel.PortROI portROI = null;
         for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
         {
            portROI = imagePanel_.activeROIPorts_.get(i);
            portROI.setVisible(false);
         }
      }

   }

   //=================================================================================
   //=================================================================================
   public class PPMDisplayPanel extends BaseDisplayPane implements iToolSetupCard
   //=================================================================================
   //=================================================================================
   {
      private boolean displaySetupInitialized_ = false;

      //=================================================================================
      public PPMDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
      //=================================================================================
      {
         // The tool instance is stored on this card, and the port table is defined from the same
         // output ports that getToolOutput registers.
         super(setupPanel);
         toolInstance_ = toolInstance;

         // Define the ports loaded in the display port tab.
         super.setToolOutput(getToolOutput(ToolSetupSupport.createToolOutput(41)));
         
         // An empty map is set first. createPanels replaces it with the filled ROI map right after
         // construction.
         setSetupROIs(new Hashtable<String, Color>());
         // Negative insets pull the card's content slightly outwards, to offset the spacing of the
         // surrounding card panel.
         setBorder(new EmptyBorder(-5, -2, 0, 7));        
      }

      //=================================================================================
      // Fill the display ports table from the tool's ports.
      public void enterPanel()
      //=================================================================================
      {
         // The flag is reset on every entry, so the table is rebuilt from the tool each time this
         // panel is entered.
         displaySetupInitialized_ = false;
         
        
         if(!displaySetupInitialized_)
         {
            updateTable(toolInstance_);
            displaySetupInitialized_ = true;
         }
      }

      //=================================================================================
      public void exitPanel()
      //=================================================================================
      {

      }

      //=================================================================================
      public void enterCardPanel()
      //=================================================================================
      {
         // All active port ROIs are hidden first. Then the port values are refreshed and the ROIs
         // the display card manages are redrawn for the current execution state.
         BaseImagePanel.PortROI portROI = null;
         for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
         {
            portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
            portROI.setVisible(false);
         }
         // Update the table port values and image roi's
         updatePortValues();
         updateROIs(setupPanel_.toolExecutionState_);
      }

      //=================================================================================
      public void exitCardPanel()
      //=================================================================================
      {
      }

      //=================================================================================
      public void imageChanged()
      //=================================================================================
      {
      }

      //=================================================================================
      public void imageChanged(int toolExecutionState)
      //=================================================================================
      {
         // Image changes are ignored until enterPanel has filled the table once.
         if(displaySetupInitialized_)
         {
            // Update the table port values and image roi(s)
            updatePortValues();
            updateROIs(toolExecutionState);
         }
      }

      //=================================================================================
      public void setToolInstance(Runnable1 toolInstance)
      //=================================================================================
      {
         toolInstance_ = toolInstance;
      }
   }

   //=========================================================================================================
   public class PPMPointsPanel extends JPanel implements iToolSetupCard
   //=========================================================================================================
   {
      /**
       * The owning panel, typed so that its initializing_ flag, point ROIs, image panel and error
       * display are reachable. Inside this card, this field is the setupPanel_ that every method
       * uses.
       */
      private PPMeasSetupPanel                     setupPanel_;

      private JTabbedPane                          pointTabbedPane_;
      /**
       * Index of the tab last painted as selected. It stays -1 until the first change or card
       * entry, which the change listener checks before repainting.
       */
      private int                                  lastTab_ = -1;
      /**
       * Background for unselected tabs. The selected tab uses the look-and-feel control colour.
       */
      Color                                        unselectedTabColor_ = new Color(190,190,190);

      private LinkPanel                            linkPanel1_;
      private LinkPanel                            linkPanel2_;

      private JTextField                           pointOneXValue_;
      private JTextField                           pointOneYValue_;
      private JTextField                           pointTwoXValue_;
      private JTextField                           pointTwoYValue_;

      private PatchableAutoComboBox                typeCombo_;
      /**
       * Last accepted coordinates for each point. These values position the point ROIs, are
       * written to the point ports, and are passed back when typed text cannot be parsed.
       */
      private double                               pointOneXCurrValue_;
      private double                               pointOneYCurrValue_;
      private double                               pointTwoXCurrValue_;
      private double                               pointTwoYCurrValue_;

      private JLabel                               originXValue_;
      private JLabel                               originYValue_;
      private JLabel                               originAngleValue_;
      private JTextField                           originPatchSource_;

      private JToggleButton                        patchOriginButton_;
      private JButton                              unPatchOriginButton_;

      private JPanel                               pointOriginBox_;
      private JLabel                               pointOriginLabel_;
      private JLabel                               pointOriginXValue_;
      private JLabel                               pointOriginYValue_;
      private JLabel                               pointOriginAngleValue_;
      private JTextField                           pointOriginPatchSource_;

      private JToggleButton                        pointPatchOriginButton_;
      private JButton                              pointUnPatchOriginButton_;

      /**
       * Starts as the component's font and is replaced by the bold setup font in createPanels when
       * the system font is not used.
       */
      private Font borderFont_ = this.getFont();


      //=================================================================================
      public PPMPointsPanel(Runnable1 tool, PPMeasSetupPanel setupPanel)
      //=================================================================================
      {
         final int  precision_ = 1;
         setupPanel_ = setupPanel;
         // Builds the tabbed point sections and the type row before any tool data is read. Values
         // are loaded later by enterPanel or enterCardPanel.
         createPanels(tool);
      }

      //=================================================================================
      public void enterPanel()
      //=================================================================================
      {
         // Inputs are read before outputs, so the fields show the tool's settings before the ROIs
         // are redrawn.
         readToolInputs();
         readToolOutputs();
      }

      //=================================================================================
      public void exitPanel()
      //=================================================================================
      {
      }

      //=================================================================================
      public void enterCardPanel()
      //=================================================================================
      {
         // Each tab is repainted to match the current selection, and lastTab_ is updated so the
         // change listener knows which tab to grey next.
         for(int i = 0; i < pointTabbedPane_.getTabCount(); i++)
         {
            if (pointTabbedPane_.getSelectedIndex() == i)
               pointTabbedPane_.setBackgroundAt(i, UIManager.getColor("control"));
            else
               pointTabbedPane_.setBackgroundAt(i, unselectedTabColor_);
         }
         lastTab_ = pointTabbedPane_.getSelectedIndex ();
         
         try
         {
            // The ROIs are hidden and then shown again to clear selections left by another card.
            // The tool is then run and its inputs and outputs reread, so the card opens with fresh
            // values.
            updateROIs(false);
            updateROIs(true);
            runTool();
            readToolInputs();
            readToolOutputs();
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }

      //=================================================================================
      public void exitCardPanel()
      //=================================================================================
      {
         // Only the first active mode in the order point origin patch, tool origin patch, Point
         // One link, Point Two link is ended. The patches are quit with cancelling=false, so their
         // type 1 notification is fired.
         if (pointPatchOriginButton_.isSelected())
         {
            quitPatchingPointOrigin(false);
            pointPatchOriginButton_.setSelected(false);
         }
         else if(patchOriginButton_.isSelected())
         {
            quitPatchingOrigin(false);
            patchOriginButton_.setSelected(false);
         }
         else if (linkPanel1_.isLinking())
         {
            linkPanel1_.quitLinking();
         }
         else if (linkPanel2_.isLinking())
         {
            linkPanel2_.quitLinking();
         }
         // The points ROIs are hidden on exit, except while the owning panel is initializing.
         if (!setupPanel_.initializing_)
            updateROIs(false);   // Hide all
      }

      //=================================================================================
      public void imageChanged(int toolExecutionState)
      //=================================================================================
      {
         readToolInputs();
         readToolOutputs();
      }

      //=================================================================================
      public void setToolInstance(Runnable1 toolInstance)
      //=================================================================================
      {
         // The link panels and the type combo each keep their own tool reference, so all of them
         // are switched to the new tool.
         toolInstance_ = toolInstance;
         linkPanel1_.setToolInstance(toolInstance);
         linkPanel2_.setToolInstance(toolInstance);
         typeCombo_.setToolInstance(toolInstance);
      }

      //=================================================================================
      private void createPanels(Runnable1 tool)
      //=================================================================================
      {
         // When the system font is not used, the section borders use the bold setup font and the
         // tabs the plain one.
         if (!ToolSetupSupport.useSystemFont())
            borderFont_ = BaseSetupPanel.BOLD_FONT;

         JPanel ptOnePanel = createPointOnePanel();

         JPanel ptTwoPanel = createPointTwoPanel();

         JPanel typePanel = createMeasTypePanel();

         pointTabbedPane_ = new JTabbedPane();
         if (!ToolSetupSupport.useSystemFont())
            pointTabbedPane_.setFont(BaseSetupPanel.PLAIN_FONT);

         pointTabbedPane_.add(Localizer.getString("PPM_Setup_Point_One_Section"), ptOnePanel);
         pointTabbedPane_.add(Localizer.getString("PPM_Setup_Point_Two_Section"), ptTwoPanel);

         // Repaints tab backgrounds on every selection change. Switching from tab 0 to tab 1
         // paints tab 0 grey, paints tab 1 with the control colour and sets lastTab_ to 1. The
         // getTabCount check skips a stale index.
         pointTabbedPane_.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent event)
            {
               if (lastTab_ != -1 && pointTabbedPane_.getTabCount () > lastTab_)
                  pointTabbedPane_.setBackgroundAt(lastTab_, unselectedTabColor_);

               if (pointTabbedPane_.getSelectedIndex () != -1)
                  pointTabbedPane_.setBackgroundAt(pointTabbedPane_.getSelectedIndex(), UIManager.getColor("control"));

               lastTab_ = pointTabbedPane_.getSelectedIndex();
            }
         });

         // The tabs and type row are stacked from the top with 5 pixels between them.
         setBorder(new EmptyBorder(2, 0, 0, 14));
         setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         ((VerticalFlowLayout)getLayout()).setVgap(5);

         add(pointTabbedPane_);
         add(typePanel);
      }

      //========= Private Methods ==========

      //=================================================================================
      private JPanel createPointOnePanel()
      //=================================================================================
      {
         // Create the Point One x-y panel.
         JPanel outerPointsPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         outerPointsPanel.setBorder(new EmptyBorder(0, 0, 2, 0));

         // The blue border matches the Point One ROI colour set in createROIs.
         JPanel pointsPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLUE),
                    Localizer.getString("PPM_Setup_Point_One_Section"), TitledBorder.LEFT, TitledBorder.TOP,
                    borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, 0));

         pointsPanel.setBorder(border);

         JPanel xyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         xyPanel.setBorder(new EmptyBorder(-2, -3, -2, 0));

         JLabel xPointLabel = new JLabel(Localizer.getString("X") + ":");
         JLabel yPointLabel = new JLabel(Localizer.getString("Y") + ":");

         pointOneXValue_ = new JTextField();
         pointOneXValue_.setHorizontalAlignment(JTextField.RIGHT);
         // Pressing Enter commits the value only when the panel is not initializing. The
         // focus-lost listener below commits whenever focus leaves, without that check.
         pointOneXValue_.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  if (!setupPanel_.initializing_)
                     handlePointChange(pointOneXValue_);
               }
            });
         pointOneXValue_.addFocusListener(
            new FocusListener()
            {
               public void focusGained(FocusEvent e)
               {
               }
               public void focusLost(FocusEvent e)
               {
                  handlePointChange(pointOneXValue_);
               }
            });
         pointOneYValue_ = new JTextField();
         pointOneYValue_.setHorizontalAlignment(JTextField.RIGHT);
         pointOneYValue_.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  if (!setupPanel_.initializing_)
                     handlePointChange(pointOneYValue_);
               }
            });
         pointOneYValue_.addFocusListener(
            new FocusListener()
            {
               public void focusGained(FocusEvent e)
               {
               }
               public void focusLost(FocusEvent e)
               {
                  handlePointChange(pointOneYValue_);
               }
            });

         // With the custom fonts, the panel and fields get fixed compact sizes. With the system
         // font, the section is larger and only the field widths are fixed, keeping the system
         // height.
         if (!ToolSetupSupport.useSystemFont())
         {
            pointsPanel.setPreferredSize(new Dimension(421, 78));
            xPointLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            yPointLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            pointOneXValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            pointOneYValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            pointOneXValue_.setPreferredSize(new Dimension(60, 18));
            pointOneYValue_.setPreferredSize(new Dimension(60, 18));
         }
         else
         {
            pointsPanel.setPreferredSize(new Dimension(521, 130));
            pointOneXValue_.setPreferredSize(new Dimension(70,pointOneXValue_.getPreferredSize().height));
            pointOneYValue_.setPreferredSize(new Dimension(70,pointOneYValue_.getPreferredSize().height));
         }

         xyPanel.add(xPointLabel);
         xyPanel.add(pointOneXValue_);
         xyPanel.add(Box.createHorizontalStrut(10));
         xyPanel.add(yPointLabel);
         xyPanel.add(pointOneYValue_);

         pointsPanel.add(xyPanel);
         // The link panel handles linking the Point One port to another source. eventOccurred
         // refreshes it after the link changes.
         linkPanel1_ = new LinkPanel(toolInstance_, setupNotifier_, "Point One");
         if (!ToolSetupSupport.useSystemFont())
         {
            linkPanel1_.setBorder(new EmptyBorder(-5, -3, -5, -5));
            linkPanel1_.getLinkSource().setPreferredSize(new Dimension(270, 18));
         }
         else
            linkPanel1_.getLinkSource().setPreferredSize(new Dimension(310, 20));

         pointsPanel.add(linkPanel1_);

         pointsPanel.setToolTipText(Localizer.getString("PPM_Setup_Point_Tooltip"));

         outerPointsPanel.add(pointsPanel);

         // Create the origin box and add to the point one panel
         JPanel originPanel = createToolOriginPanel();
         outerPointsPanel.add(originPanel);

         return outerPointsPanel;
      }

      //=================================================================================
      private JPanel createPointTwoPanel()
      //=================================================================================
      {
         JPanel outerPointsPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         outerPointsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

         JPanel pointsPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         // The magenta border matches the Point Two ROI colour set in createROIs.
         CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.MAGENTA),
                    Localizer.getString("PPM_Setup_Point_Two_Section"), TitledBorder.LEFT, TitledBorder.TOP,
                    borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, 0));
         pointsPanel.setBorder(border);

         JPanel xyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         xyPanel.setBorder(new EmptyBorder(-2, -3, -2, 0));

         JLabel xPointLabel = new JLabel(Localizer.getString("X") + ":");
         JLabel yPointLabel = new JLabel(Localizer.getString("Y") + ":");

         pointTwoXValue_ = new JTextField();
         pointTwoXValue_.setHorizontalAlignment(JTextField.RIGHT);
         // As for Point One, Enter is ignored while initializing, but losing focus always commits.
         pointTwoXValue_.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  if (!setupPanel_.initializing_)
                     handlePointChange(pointTwoXValue_);
               }
            });
         pointTwoXValue_.addFocusListener(
            new FocusListener()
            {
               public void focusGained(FocusEvent e)
               {
               }
               public void focusLost(FocusEvent e)
               {
                  handlePointChange(pointTwoXValue_);
               }
            });
         pointTwoYValue_ = new JTextField();
         pointTwoYValue_.setHorizontalAlignment(JTextField.RIGHT);
         pointTwoYValue_.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  if (!setupPanel_.initializing_)
                     handlePointChange(pointTwoYValue_);
               }
            });
         pointTwoYValue_.addFocusListener(
            new FocusListener()
            {
               public void focusGained(FocusEvent e)
               {
               }
               public void focusLost(FocusEvent e)
               {
                  handlePointChange(pointTwoYValue_);
               }
            });
         if (!ToolSetupSupport.useSystemFont())
         {
            pointsPanel.setPreferredSize(new Dimension(421, 78));
            xPointLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            yPointLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            pointTwoXValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            pointTwoYValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            pointTwoXValue_.setPreferredSize(new Dimension(60, 18));
            pointTwoYValue_.setPreferredSize(new Dimension(60, 18));
         }
         else
         {
            pointsPanel.setPreferredSize(new Dimension(521, 130));
            pointTwoXValue_.setPreferredSize(new Dimension(70,pointTwoXValue_.getPreferredSize().height));
            pointTwoYValue_.setPreferredSize(new Dimension(70,pointTwoYValue_.getPreferredSize().height));
         }
         xyPanel.add(xPointLabel);
         xyPanel.add(pointTwoXValue_);
         xyPanel.add(Box.createHorizontalStrut(10));
         xyPanel.add(yPointLabel);
         xyPanel.add(pointTwoYValue_);

         pointsPanel.add(xyPanel);

         // The link panel for Point Two follows the same layout as Point One's.
         linkPanel2_ = new LinkPanel(toolInstance_, setupNotifier_, "Point Two");
         if (!ToolSetupSupport.useSystemFont())
         {
            linkPanel2_.setBorder(new EmptyBorder(-5, -3, -5, -5));
            linkPanel2_.getLinkSource().setPreferredSize(new Dimension(270, 18));
         }
         else
            linkPanel2_.getLinkSource().setPreferredSize(new Dimension(310, 20));

         pointsPanel.add(linkPanel2_);
         pointsPanel.setToolTipText(Localizer.getString("PPM_Setup_Point_Tooltip"));

         outerPointsPanel.add(pointsPanel);

         // Create the origin box and add to the point two panel
         JPanel originPanel = createPointTwoOriginPanel();
         outerPointsPanel.add(originPanel);
         return outerPointsPanel;
      }

      //=================================================================================
      private JPanel createToolOriginPanel()
      //=================================================================================
      {
         JPanel originBox = new JPanel();
         JPanel originPatchTopRow = new JPanel();
         JPanel originPatchBotRow = new JPanel();

         originPatchTopRow.setBorder(new EmptyBorder(-3, -3, -5, 0));
         originPatchBotRow.setBorder(new EmptyBorder(-5, -3, 0, -2));

         // The red border matches the Tool Origin port ROI colour.
         originBox.setBorder(BorderFactory.createCompoundBorder(
                           BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.RED),
                           Localizer.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP,
                           borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
         originBox.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         originBox.setToolTipText(Localizer.getString("Tool_Setup_Origin_Tooltip"));
         ((FlowLayout)originPatchTopRow.getLayout()).setAlignment(FlowLayout.LEFT);
         ((FlowLayout)originPatchBotRow.getLayout()).setAlignment(FlowLayout.LEFT);
         // The toggle's pressed state stands for an origin patch in progress. Its selection is
         // cleared in patchingComplete, in exitCardPanel and in the type 16 event branch.
         patchOriginButton_ = new JToggleButton(Localizer.getString("Patch"));
         patchOriginButton_.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
               {
               handleLinkOriginButton();
               }
            });
         patchOriginButton_.setMargin(new Insets(5, 10, 5, 10));
         Class<?> cls = getClass();
         // The icon is loaded relative to this class's package and scaled down to 12 by 12 pixels
         // to fit the 20 by 20 button.
         ImageIcon unscaled = new ImageIcon(cls.getResource("images/RemovePatch.png"));
         ImageIcon unpatchIcon = new ImageIcon(unscaled.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
         unPatchOriginButton_ = new JButton(unpatchIcon);
         unPatchOriginButton_.setPreferredSize(new Dimension(20, 20));
         unPatchOriginButton_.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
               {
               handleUnlinkOriginButton();
               }
            });
         JLabel originLabel = new JLabel(Localizer.getString("PPM_Setup_Tool_Origin_Label") + ":");
         JLabel originXLabel = new JLabel(Localizer.getString("X_Point"));
         originXValue_ = new JLabel();
         JLabel originYLabel = new JLabel(Localizer.getString("Y_Point"));
         originYValue_ = new JLabel();
         JLabel originAngleLabel = new JLabel(Localizer.getString("Angle"));
         originAngleValue_ = new JLabel();
         JLabel originPatchLabel = new JLabel(Localizer.getString("Tool_Setup_Source_Label"));
         // A read-only text field rather than a label, so that a long source address can be
         // scrolled. showToolOriginValues fills it with the bracketed address and moves the caret
         // to the start.
         originPatchSource_ = new JTextField();
         originPatchSource_.setForeground(Color.BLUE);
         if (!ToolSetupSupport.useSystemFont())
         {
            patchOriginButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            patchOriginButton_.setPreferredSize(new Dimension(50, 20));
            originLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            originXLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            originXValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            originYLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            originYValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            originAngleLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            originAngleValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            originPatchLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            originPatchSource_.setFont(BaseSetupPanel.PLAIN_FONT);

            originPatchSource_.setPreferredSize(new Dimension(267, 18));
         }
         else
         {
            originPatchSource_.setPreferredSize(new Dimension(300, 20));
         }
         originPatchSource_.setEditable(false);
         originPatchSource_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         originPatchSource_.setHorizontalAlignment(JTextField.LEFT);
         originPatchSource_.setBorder(new EmptyBorder(0, 0, 0, 0));
         originPatchTopRow.add(patchOriginButton_);
         originPatchTopRow.add(unPatchOriginButton_);
         originPatchTopRow.add(Box.createHorizontalStrut(7));
         originPatchTopRow.add(originLabel);
         originPatchTopRow.add(originXLabel);
         originPatchTopRow.add(originXValue_);
         originPatchTopRow.add(Box.createHorizontalStrut(7));
         originPatchTopRow.add(originYLabel);
         originPatchTopRow.add(originYValue_);
         originPatchTopRow.add(Box.createHorizontalStrut(7));
         originPatchTopRow.add(originAngleLabel);
         originPatchTopRow.add(originAngleValue_);
         // The strut indents the source row to line up beneath the value labels of the row above.
         originPatchBotRow.add(Box.createHorizontalStrut(90));
         originPatchBotRow.add(originPatchLabel);
         originPatchBotRow.add(originPatchSource_);
         originBox.add(originPatchTopRow);
         originBox.add(originPatchBotRow);
         return originBox;
      }

      //=================================================================================
      private JPanel createPointTwoOriginPanel()
      //=================================================================================
      {
         // Kept as a field, unlike the tool origin box, because showPointTwoOriginROI replaces its
         // border to show which origin is in effect.
         pointOriginBox_ = new JPanel();
         JPanel originPatchTopRow = new JPanel();
         JPanel originPatchBotRow = new JPanel();

         originPatchTopRow.setBorder(new EmptyBorder(-3, -3, -5, 0));
         originPatchBotRow.setBorder(new EmptyBorder(-5, -3, 0, -2));
         pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(
                           BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.RED),
                           Localizer.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP,
                           borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
         pointOriginBox_.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         pointOriginBox_.setToolTipText(Localizer.getString("PPM_Setup_Origin_Tooltip"));
         ((FlowLayout)originPatchTopRow.getLayout()).setAlignment(FlowLayout.LEFT);
         ((FlowLayout)originPatchBotRow.getLayout()).setAlignment(FlowLayout.LEFT);
         pointPatchOriginButton_ = new JToggleButton(Localizer.getString("Patch"));
         pointPatchOriginButton_.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
               {
               handleLinkPointTwoOriginButton();
               }
            });
         pointPatchOriginButton_.setMargin(new Insets(5, 10, 5, 10));
         Class<?> cls = getClass();
         ImageIcon unscaled = new ImageIcon(cls.getResource("images/RemovePatch.png"));
         ImageIcon unpatchIcon = new ImageIcon(unscaled.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
         pointUnPatchOriginButton_ = new JButton(unpatchIcon);
         pointUnPatchOriginButton_.setPreferredSize(new Dimension(20, 20));
         pointUnPatchOriginButton_.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
               {
               handleUnlinkPointTwoOriginButton();
               }
            });
         // Kept as a field because isPointTwoOriginSourceUsePointTwo switches its text between the
         // Point Two Origin and Tool Origin labels.
         pointOriginLabel_ = new JLabel(Localizer.getString("PPM_Setup_Point_Two_Origin_Label") + ":");
         JLabel originXLabel = new JLabel(Localizer.getString("X_Point"));
         pointOriginXValue_ = new JLabel();
         JLabel originYLabel = new JLabel(Localizer.getString("Y_Point"));
         pointOriginYValue_ = new JLabel();
         JLabel originAngleLabel = new JLabel(Localizer.getString("Angle"));
         pointOriginAngleValue_ = new JLabel();
         JLabel originPatchLabel = new JLabel(Localizer.getString("Tool_Setup_Source_Label"));
         pointOriginPatchSource_ = new JTextField();
         pointOriginPatchSource_.setForeground(Color.BLUE);
         if (!ToolSetupSupport.useSystemFont())
         {
            pointPatchOriginButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            pointPatchOriginButton_.setPreferredSize(new Dimension(50, 20));
            pointOriginLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
            originXLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            pointOriginXValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            originYLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            pointOriginYValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            originAngleLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            pointOriginAngleValue_.setFont(BaseSetupPanel.PLAIN_FONT);
            originPatchLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            pointOriginPatchSource_.setFont(BaseSetupPanel.PLAIN_FONT);

            pointOriginPatchSource_.setPreferredSize(new Dimension(267, 18));
         }
         else
            pointOriginPatchSource_.setPreferredSize(new Dimension(300, 20));

         pointOriginPatchSource_.setEditable(false);
         pointOriginPatchSource_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         pointOriginPatchSource_.setHorizontalAlignment(JTextField.LEFT);
         pointOriginPatchSource_.setBorder(new EmptyBorder(0, 0, 0, 0));
         originPatchTopRow.add(pointPatchOriginButton_);
         originPatchTopRow.add(pointUnPatchOriginButton_);
         originPatchTopRow.add(Box.createHorizontalStrut(7));
         originPatchTopRow.add(pointOriginLabel_);
         originPatchTopRow.add(originXLabel);
         originPatchTopRow.add(pointOriginXValue_);
         originPatchTopRow.add(Box.createHorizontalStrut(7));
         originPatchTopRow.add(originYLabel);
         originPatchTopRow.add(pointOriginYValue_);
         originPatchTopRow.add(Box.createHorizontalStrut(7));
         originPatchTopRow.add(originAngleLabel);
         originPatchTopRow.add(pointOriginAngleValue_);
         originPatchBotRow.add(Box.createHorizontalStrut(90));
         originPatchBotRow.add(originPatchLabel);
         originPatchBotRow.add(pointOriginPatchSource_);
         pointOriginBox_.add(originPatchTopRow);
         pointOriginBox_.add(originPatchBotRow);
         return pointOriginBox_;
      }

      //=================================================================================
      private JPanel createMeasTypePanel()
      //=================================================================================
      {
         JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         JLabel typeLabel = new JLabel(Localizer.getString("PPM_Setup_Meas_Type") + ":");
         typePanel.setBorder(new EmptyBorder(0, -4, 0, 0));
         typeLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Type_Tooltip"));
         // The combo is bound to the tool's Distance Type property and fills itself from it on
         // refresh.
         typeCombo_ = new PatchableAutoComboBox(toolInstance_, "Distance Type");
         typeCombo_.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // inRefresh is true while the combo is loading values from the tool, so
               // programmatic updates are not written back or followed by a tool run.
               if(!typeCombo_.inRefresh())
               {
                  try
                  {
                     // The new type is written before the tool runs, and the ROIs are hidden and
                     // shown again so the line segment is redrawn for the new result.
                     typeCombo_.writeToDevice();
                     runTool();
                     updateROIs(false);
                     updateROIs(true);
                  }
                  catch (Exception ex)
                  {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }
               }
            }
         });
         if (!ToolSetupSupport.useSystemFont())
         {
            typeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            typeCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            typeCombo_.setPreferredSize(new Dimension(80, 18));
         }
         typePanel.add(typeLabel);
         typePanel.add(typeCombo_);
         return typePanel;
      }

      //=================================================================================
      private void handlePointChange(JTextField pointField)
      //=================================================================================
      {
         // Commits a typed coordinate. The edited field selects the point, the text is parsed, the
         // cached coordinate is updated, the point is written to the port as a whole, and then the
         // tool runs if the panel is not initializing.
         String portName = null;
         PropertyReference propRef = null;
         JTextField pointXField = null;
         JTextField pointYField = null;
         double previousValue = 0.0;
         boolean successful = false;

         try
         {
            // Determine which point is being changed
            if (pointField == pointOneXValue_ || pointField == pointOneYValue_)
            {
               portName = "Point One";
               propRef = toolInstance_.getProperty(portName);
               pointXField = pointOneXValue_;
               pointYField = pointOneYValue_;
               if (pointField == pointOneXValue_)
                  previousValue = pointOneXCurrValue_;
               else
                  previousValue = pointOneYCurrValue_;
               // A null result means the text was not accepted. The cached value, the port and the
               // ROI are then left as they were, and nothing is written.
               Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), pointField, new Double(previousValue),MATCH_PATTERN);
               if (val != null)
               {
                  if (pointField == pointOneXValue_)
                  {
                     pointOneXCurrValue_  = val.doubleValue();
                     // The field is rewritten from the parsed number, so it shows the value in the
                     // same pattern that was used to parse it.
                     pointField.setText (consoleUtils_.formatDecimalToText(pointOneXCurrValue_, MATCH_PATTERN));
                  }
                  else
                  {
                     pointOneYCurrValue_  = val.doubleValue();
                     pointField.setText (consoleUtils_.formatDecimalToText(pointOneYCurrValue_, MATCH_PATTERN));
                  }
                  updatePointOneROI();
                  successful = true;
               }
            }
            else
            {
               portName = "Point Two";
               propRef = toolInstance_.getProperty(portName);
               pointXField = pointTwoXValue_;
               pointYField = pointTwoYValue_;
               if (pointField == pointTwoXValue_)
                  previousValue = pointTwoXCurrValue_;
               else
                  previousValue = pointTwoYCurrValue_;

               Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), pointField, new Double(previousValue),MATCH_PATTERN);
               if (val != null)
               {
                  if (pointField == pointTwoXValue_)
                  {
                     pointTwoXCurrValue_  = val.doubleValue();
                     pointField.setText (consoleUtils_.formatDecimalToText(pointTwoXCurrValue_, MATCH_PATTERN));
                  }
                  else
                  {
                     pointTwoYCurrValue_  = val.doubleValue();
                     pointField.setText (consoleUtils_.formatDecimalToText(pointTwoYCurrValue_, MATCH_PATTERN));
                  }

                  // Set the point two origin source port to 1
                  setPointTwoOriginSource();
                  // The ROI is updated after the source is set to 1, so it is positioned against
                  // the Point Two Origin rather than the Tool Origin.
                  updatePointTwoROI();
                  successful = true;
               }
            }

            try
            {
               // Both coordinates are written together from the cache. With Point One Y cached at
               // 3.0, typing 12.5 into X writes the point (12.5, 3.0).
               if (successful && propRef != null)
               {
                  // Download this point to rwc.
                  Port1 port = (Port1)propRef.getProperty();
                  WTPoint wtPoint = null;

                  if(pointField == pointOneXValue_ || pointField == pointOneYValue_)
                     wtPoint = new WTPoint(pointOneXCurrValue_, pointOneYCurrValue_);
                  else
                     wtPoint = new WTPoint(pointTwoXCurrValue_, pointTwoYCurrValue_);

                  VTPoint vtPoint = new VTPoint(wtPoint);
                  port.setValue(vtPoint);

                  // Don't run the tool while the setup panel is initializing its fields.
                  if (!setupPanel_.initializing_)
                  {
                     // During initialization the port still receives the new point, but the tool
                     // is not run and the ROIs are not redrawn.
                     runTool();

                     setupPanel_.imagePanel_.updateROIs();
                  }
               }
            }
            catch (Exception e)
            {
               setupPanel_.displayErrorMessage(e.getMessage());
            }
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }

      //=================================================================================
      private void getPointValue(boolean pointOne)
      //=================================================================================
      {
         // Copies a point port's value into its two fields and the cache. The fields are disabled
         // while the port is patched, because a patched value cannot be typed over.
         try
         {
            if(pointOne)
            {
               String portName = "Point One";
               PropertyReference propRef = toolInstance_.getProperty(portName);
               if (propRef != null)
               {
                  Port1 port = (Port1)propRef.getProperty();

                  VTPoint vtPoint = (VTPoint)port.getValue();
                  WTPoint wtPoint = (WTPoint)vtPoint.getAsWTBase();
                  // When the converted value is null, the fields and cache keep their old values,
                  // but the enabled state and the ROI are still updated.
                  if (wtPoint != null)
                  {
                     // The text is produced by VTReal rather than MATCH_PATTERN, so freshly read
                     // values can look different from typed ones until the user edits them.
                     pointOneXValue_.setText(new VTReal(vtPoint.getX()).get());
                     pointOneYValue_.setText(new VTReal(vtPoint.getY()).get());
                     pointOneXCurrValue_ = vtPoint.getX();
                     pointOneYCurrValue_ = vtPoint.getY();
                  }
                  pointOneXValue_.setEnabled (!port.isPatched());
                  pointOneYValue_.setEnabled (!port.isPatched());
                  updatePointOneROI();
               }
            }
            else
            {
               String portName = "Point Two";
               PropertyReference propRef = toolInstance_.getProperty(portName);
               if (propRef != null)
               {
                  Port1 port = (Port1)propRef.getProperty();

                  VTPoint vtPoint = (VTPoint)port.getValue();
                  WTPoint wtPoint = (WTPoint)vtPoint.getAsWTBase();
                  if (wtPoint != null)
                  {
                     pointTwoXValue_.setText(new VTReal(vtPoint.getX()).get());
                     pointTwoYValue_.setText(new VTReal(vtPoint.getY()).get());
                     pointTwoXCurrValue_ = vtPoint.getX();
                     pointTwoYCurrValue_ = vtPoint.getY();
                  }
                  pointTwoXValue_.setEnabled (!port.isPatched());
                  pointTwoYValue_.setEnabled (!port.isPatched());
                  updatePointTwoROI();
               }
            }
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }

      //=================================================================================
      private void updatePointOneROI()
      //=================================================================================
      {
         // The ROI is given a single-point list, so it marks one location, and that location is
         // placed relative to the tool origin.
         WTPoint[] list = new WTPoint[1];
         list[0] = new WTPoint(pointOneXCurrValue_, pointOneYCurrValue_);
         WTPointList wtPointList = new WTPointList(list);
         setupPanel_.pointOneRoi_.setPointListExtents(wtPointList);
         try
         {
            String propName = "Tool Origin";
            PropertyReference originPropRef = toolInstance_.getProperty(propName);
            Port1 originPort = (Port1)originPropRef.getProperty();
            // If the origin port is missing, the ROI keeps its previous origin. Any other failure
            // is shown as an error message.
            if(originPort != null)
            {
               WTOrigin port1Origin = ((VTOrigin)originPort.getValue()).getAsWTOrigin ();
               setupPanel_.pointOneRoi_.setOrigin(port1Origin);
            }
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }

      }
      //=================================================================================
      private void updatePointTwoROI()
      //=================================================================================
      {
         // Point Two is positioned relative to Point Two Origin when the origin source is 1, and
         // relative to Tool Origin otherwise.
         WTPoint[] list = new WTPoint[1];
         list[0] = new WTPoint(pointTwoXCurrValue_, pointTwoYCurrValue_);
         WTPointList wtPointList = new WTPointList(list);
         setupPanel_.pointTwoRoi_.setPointListExtents(wtPointList);
         try
         {
            String propName = "Tool Origin";

            //Only use the point two origin if the source port is 1, using point two as source.
            PropertyReference originSourcePropRef = toolInstance_.getProperty("Point Two Origin Source");
            Port1 originSourcePort = (Port1)originSourcePropRef.getProperty();
            if (originSourcePort != null)
            {
               WTInteger wtSource = ((VTInteger)originSourcePort.getValue()).getAsWTInteger();
               // A source value of 1 switches the origin lookup to Point Two Origin. A value such
               // as 0 keeps Tool Origin.
               if(wtSource.getVal() == 1)
                  propName = "Point Two Origin";
            }
            PropertyReference originPropRef = toolInstance_.getProperty(propName);
            Port1 originPort = (Port1)originPropRef.getProperty();
            if(originPort != null)
            {
               WTOrigin port1Origin = ((VTOrigin)originPort.getValue()).getAsWTOrigin ();
               setupPanel_.pointTwoRoi_.setOrigin(port1Origin);
            }
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }

      }

      //=================================================================================
      private void updateToolOrigin()
      //=================================================================================
      {
         // Acts only when Point One is patched. If the source's port name does not contain RWC,
         // the tool's origin is patched to the source tool's Tool Origin. If it does, the origin
         // is set to zero and its patch removed. An unpatched Point One leaves the origin
         // untouched.
         try
         {
            String propName = "Tool Origin";
            PropertyReference originPropRef = toolInstance_.getProperty(propName);
            Port1 originPort = (Port1)originPropRef.getProperty();
            PropertyReference pointPropRef = toolInstance_.getProperty("Point One");
            Port1 pointPort = (Port1)pointPropRef.getProperty();
            if(pointPort.isPatched())
            {
               if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
               {
                  Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
                  Runnable1 sourceToolInstance = sourceToolPort.getRunnable();
                  try
                  {
                     // If the source tool has no Tool Origin property, the exception is swallowed
                     // and the origin keeps its earlier patch and value.
                     PropertyReference sourceOriginPropRef = sourceToolInstance.getProperty("Tool Origin");
                     Port1 sourceOriginPort = (Port1)sourceOriginPropRef.getProperty();
                     Port1.Reference sourcePortReference = (Port1.Reference)sourceOriginPort.getReference();
                     originPort.setPatchSource(sourcePortReference);
                     updatePointOneROI();
                  }
                  catch(Exception ex){}
               }
               else // Set RWC to 0
               {
                  // The zero origin is written before the patch is cleared, so the port ends up
                  // unpatched with a value of (0, 0) and angle 0.
                  WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
                  VTOrigin vtValue = new VTOrigin(wtOrigin);
                  originPort.setValue(vtValue);
                  originPort.setPatchSource(null);
                  updatePointOneROI();
               }
            }
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }

      //=================================================================================
      private void updatePointTwoOrigin()
      //=================================================================================
      {
         // Same rule as updateToolOrigin, but for Point Two and its own origin port. The origin
         // source is first forced to 1, so the ROI and displays use Point Two Origin.
         try
         {
            PropertyReference pointPropRef = toolInstance_.getProperty("Point Two");
            Port1 pointPort = (Port1)pointPropRef.getProperty();
            if(pointPort.isPatched())
            {
               setPointTwoOriginSource();
               if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
               {
                  Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
                  Runnable1 sourceToolInstance = sourceToolPort.getRunnable();
                  String propName = "Point Two Origin";
                  PropertyReference pointTwoOriginPropRef = toolInstance_.getProperty(propName);
                  Port1 pointTwoOriginPort = (Port1)pointTwoOriginPropRef.getProperty();
                  try
                  {
                     PropertyReference sourceOriginPropRef = sourceToolInstance.getProperty("Tool Origin");
                     Port1 sourceOriginPort = (Port1)sourceOriginPropRef.getProperty();
                     Port1.Reference sourcePortReference = (Port1.Reference)sourceOriginPort.getReference();
                     pointTwoOriginPort.setPatchSource(sourcePortReference);
                     updatePointTwoROI();
                  }
                  catch(Exception ex){}
               }
               else // Set RWC to 0
               {
                  WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
                  VTOrigin vtValue = new VTOrigin(wtOrigin);
                  String propName = "Point Two Origin";
                  PropertyReference originPropRef = toolInstance_.getProperty(propName);
                  Port1 originPort = (Port1)originPropRef.getProperty();
                  originPort.setValue(vtValue);
                  originPort.setPatchSource(null);
                  updatePointTwoROI();
               }
            }
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }

      //=================================================================================
      private void setPointTwoOriginSource()
      //=================================================================================
      {
         try
         {
            PropertyReference originSourcePropRef = toolInstance_.getProperty("Point Two Origin Source");
            Port1 originSourcePort = (Port1)originSourcePropRef.getProperty();
            // Writing 1 selects Point Two Origin as the reference for Point Two in
            // updatePointTwoROI, showPointTwoOriginValues and handleLinkPointTwoOriginButton.
            originSourcePort.setValue(new VTInteger(1));
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }

      //=================================================================================
      private boolean isPointTwoOriginSourceUsePointTwo()
      //=================================================================================
      {
         // Besides answering whether the source is 1, this relabels the Point Two origin box to
         // match. Any other value, or a failure to read it, returns false. On failure the label
         // keeps its previous text.
         boolean usePointTwoOrigin = false;
         try
         {
            PropertyReference originSourcePropRef = toolInstance_.getProperty("Point Two Origin Source");
            Port1 originSourcePort = (Port1)originSourcePropRef.getProperty();
            VTInteger value = (VTInteger)originSourcePort.getValue();
            if (value.getAsInt() == 1)
            {
               usePointTwoOrigin = true;
               pointOriginLabel_.setText(Localizer.getString("PPM_Setup_Point_Two_Origin_Label") + ":");
            }
            else
               pointOriginLabel_.setText(Localizer.getString("PPM_Setup_Tool_Origin_Label") + ":");

         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
         return usePointTwoOrigin;
      }

      //=================================================================================
      private void handleLinkOriginButton()
      //=================================================================================
      {
         // This button is ignored while a point patch is running. While an origin patch is
         // running, a second press quits it instead of starting a new one.
         try
         {
            // Either start patching or quit the patch in progress.
            if(!isPatchingPoint_)
            {
               if(isPatchingOrigin_)
                  quitPatchingOrigin(false);
               else
               {
                  setupPanel_.patchPropName_ = "Tool Origin";
                  setupPanel_.patchValueType_ = VDIValueType.getTypeFor(16);
                  PropertyReference originPropRef = toolInstance_.getProperty(setupPanel_.patchPropName_);
                  isPatchingOrigin_ = true;
                  // Point One's link controls and the unpatch-origin button are disabled for the
                  // duration of the origin patch. quitPatchingOrigin refreshes them, and
                  // showToolOriginValues recomputes the unpatch button.
                  linkPanel1_.getLinkButton().setEnabled(false);
                  linkPanel1_.getUnLinkButton().setEnabled(false);
                  unPatchOriginButton_.setEnabled(false);
                  portBeingPatched_ = (Port1)originPropRef.getProperty();

                  // Notify that patching has started.
                  setupNotifier_.fireNotification(0, setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
                 
               }
            }
         }
         catch (Exception e)
         {
         }

      }

      //=================================================================================
      private void quitPatchingOrigin(boolean cancelling)
      //=================================================================================
      {
         // The patch state is cleared before anything else, so a failing notification cannot leave
         // the origin patch marked as running.
         isPatchingOrigin_ = false;
         portBeingPatched_ = null;

         // We get 2 events if the patching is complete. One here, and another in the
         // patchingComplete() method.
         if(!cancelling)
         {
            try
            {
               setupNotifier_.fireNotification(1, setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
            }
            catch (Exception e)
            {
               System.out.println("Unlink Origin error:" + e.getMessage());
            }
         }

         // The refresh and redisplay recompute the enabled state of the link and origin buttons
         // that the patch start disabled.
         linkPanel1_.refresh();
         showToolOriginValues();
      }

      //=================================================================================
      private void handleUnlinkOriginButton()
      //=================================================================================
      {
         // Removes the tool origin's patch. A zero origin is unpatched without asking. A non-zero
         // origin asks for confirmation: Yes also resets the value to zero and notifies with type
         // 6, while No keeps the value but still removes the patch.
         try
         {
            // Unlink
            if(!isPatchingPoint_ && !isPatchingOrigin_)
            {
               String propName = "Tool Origin";
               PropertyReference originPropRef = toolInstance_.getProperty(propName);
               Port1 originPort = (Port1)originPropRef.getProperty();
               VTOrigin vtValueCurr = (VTOrigin)originPort.getValue();
               WTOrigin wtValueCurr = (WTOrigin)vtValueCurr.getAsWTBase();
               boolean zeroOrigin = false;
               int selectedValue;
              
               // An origin counts as zero only when its angle and both coordinates are exactly
               // 0.0.
               if(wtValueCurr.getAngle() == 0.0 && wtValueCurr.getPoint().getX() == 0.0 &&
                  wtValueCurr.getPoint().getY() == 0.0)
                  zeroOrigin = true;

               if (!zeroOrigin)
               {
                  selectedValue = JOptionPane.showConfirmDialog(this,
                                                                Localizer.getString("Tool_Setup_Unpatch_Origin_Msg"),
                                                                "", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
                  if (selectedValue == JOptionPane.YES_OPTION)
                  {
                     WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
                     setupNotifier_.fireNotification(6, setupPanel_, wtOrigin);
                     VTOrigin vtValue = new VTOrigin(wtOrigin);
                     originPort.setValue(vtValue);
                     updatePointOneROI();
                     updatePointTwoROI();
                  }
               }
               originPort.setPatchSource(null);
               showToolOriginValues();
               linkPanel1_.refresh();
               unPatchOriginButton_.setEnabled(false);
               // The values are greyed to show an unpatched origin. A type 2 notification with the
               // property name then lets eventOccurred rerun the tool.
               originXValue_.setForeground(Color.GRAY);
               originYValue_.setForeground(Color.GRAY);
               originAngleValue_.setForeground(Color.GRAY);
               ValueType type = VDIValueType.getTypeFor(16);
               setupNotifier_.fireNotification(2, toolInstance_, propName, type);
            }
         }
         catch (Exception e)
         {
         }
      }

      //=================================================================================
      private void handleLinkPointTwoOriginButton()
      //=================================================================================
      {
         // Starts or quits the origin patch for Point Two. The target property is Point Two Origin
         // when the origin source is 1, and Tool Origin otherwise.
         try
         {
            // Either start patching or quit the patch in progress.
            if(!isPatchingPoint_)
            {
               if(isPatchingOrigin_)
                  quitPatchingPointOrigin(false);
               else
               {
                  setupPanel_.patchPropName_ = "Tool Origin";

                  // If using point two then the origin source is Point Two Origin
                  PropertyReference originSourcePropRef = toolInstance_.getProperty("Point Two Origin Source");
                  Port1 originSourcePort = (Port1)originSourcePropRef.getProperty();
                  if (originSourcePort != null)
                  {
                     WTInteger wtSource = ((VTInteger)originSourcePort.getValue()).getAsWTInteger();
                     if(wtSource.getVal() == 1)
                        setupPanel_.patchPropName_ = "Point Two Origin";
                  }

                  setupPanel_.patchValueType_ = VDIValueType.getTypeFor(16);
                  PropertyReference originPropRef = toolInstance_.getProperty(setupPanel_.patchPropName_);
                  isPatchingOrigin_ = true;
                  // Only Point Two's unlink button and the unpatch-origin button are disabled
                  // while this patch is in progress.
                  linkPanel2_.getUnLinkButton().setEnabled(false);
                  pointUnPatchOriginButton_.setEnabled(false);
                  portBeingPatched_ = (Port1)originPropRef.getProperty();
                  // The type 0 notification carries the chosen property name, which eventOccurred
                  // and patchingComplete use to tell the two origins apart.
                  setupNotifier_.fireNotification(0, setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
               }
            }
         }
         catch (Exception e)
         {
         }
      }

      //=================================================================================
      private void quitPatchingPointOrigin(boolean cancelling)
      //=================================================================================
      {
         // Same as quitPatchingOrigin, but it refreshes Point Two's link panel and origin display.
         isPatchingOrigin_ = false;
         portBeingPatched_ = null;

         // We get 2 events if the patching is complete. One here, and another in the
         // patchingComplete() method.
         if(!cancelling)
         {
            try
            {
               setupNotifier_.fireNotification(1, setupPanel_, setupPanel_.patchPropName_, setupPanel_.patchValueType_);
            }
            catch (Exception e)
            {
               System.out.println("Unlink Origin error:" + e.getMessage());
            }
         }

         linkPanel2_.refresh();
         showPointTwoOriginValues();
      }

      //=================================================================================
      private void handleUnlinkPointTwoOriginButton()
      //=================================================================================
      {
         // Removes the Point Two Origin patch under the same zero check and confirmation as the
         // tool origin. Unlike the tool origin version, resetting to zero sends no type 6
         // notification.
         try
         {
            // Unlink
            if(!isPatchingPoint_ && !isPatchingOrigin_)
            {
               String propName = "Point Two Origin";
               PropertyReference originPropRef = toolInstance_.getProperty(propName);
               Port1 originPort = (Port1)originPropRef.getProperty();
               VTOrigin vtValueCurr = (VTOrigin)originPort.getValue();
               WTOrigin wtValueCurr = (WTOrigin)vtValueCurr.getAsWTBase();
               boolean zeroOrigin = false;
               int selectedValue;
              
               if(wtValueCurr.getAngle() == 0.0 && wtValueCurr.getPoint().getX() == 0.0 &&
                  wtValueCurr.getPoint().getY() == 0.0)
                  zeroOrigin = true;

               if (!zeroOrigin)
               {
                  selectedValue = JOptionPane.showConfirmDialog(this,
                                                                Localizer.getString("PPM_Setup_Unpatch_Point_Two_Origin_Msg"),
                                                                "", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
                  if (selectedValue == JOptionPane.YES_OPTION)
                  {
                     WTOrigin wtOrigin = new WTOrigin(new WTPoint(0.0, 0.0), 0.0);
                     VTOrigin vtValue = new VTOrigin(wtOrigin);
                     originPort.setValue(vtValue);
                     updatePointOneROI();
                     updatePointTwoROI();
                  }
               }
               originPort.setPatchSource(null);
               showPointTwoOriginValues();
               linkPanel2_.refresh();
               pointUnPatchOriginButton_.setEnabled(false);
               pointOriginXValue_.setForeground(Color.GRAY);
               pointOriginYValue_.setForeground(Color.GRAY);
               pointOriginAngleValue_.setForeground(Color.GRAY);
               ValueType type = VDIValueType.getTypeFor(16);
               setupNotifier_.fireNotification(2, toolInstance_, propName, type);
            }
         }
         catch (Exception e)
         {
         }
      }

      //=================================================================================
      private void readToolInputs()
      //=================================================================================
      {
         // Reloads everything the card shows from the tool's ports, in this order: link sources,
         // measurement type, both points, then both origin displays.
         try
         {
            linkPanel1_.refresh();
            linkPanel2_.refresh();

            // Show the measurement type
            typeCombo_.refresh();
            
            getPointValue(true);
            getPointValue(false);

            // The origin displays are read after the points, because their button states depend on
            // whether each point is patched.
            showToolOriginValues();
            showPointTwoOriginValues();
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }
      }

      //=================================================================================
      private void readToolOutputs()
      //=================================================================================
      {
         try
         {
            // Outputs are represented only by the image ROIs, so reading them means refreshing the
            // ROI ports.
            setupPanel_.imagePanel_.updateROIs();
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }
      }

      //=================================================================================
      private void showToolOriginValues()
      //=================================================================================
      {
         // A patched origin shows its bracketed source address and blue values. An unpatched one
         // shows no address and grey values. If reading fails, all four fields are cleared and an
         // error is shown, and the button logic below still runs.
         Port1 originPort = null;
         try
         {
            String originPortName = "Tool Origin";
            PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
            originPort = (Port1)originPropRef.getProperty();
            if(originPort.isPatched())
            {
               originPatchSource_.setText("[" + originPort.getPatchSource().getLocalizedPortAddress() + "]");
               originPatchSource_.setCaretPosition(0);
               originXValue_.setForeground(Color.BLUE);
               originYValue_.setForeground(Color.BLUE);
               originAngleValue_.setForeground(Color.BLUE);
            }
            else
            {
               originPatchSource_.setText(null);
               originXValue_.setForeground(Color.GRAY);
               originYValue_.setForeground(Color.GRAY);
               originAngleValue_.setForeground(Color.GRAY);
            }
            VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
            WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

            String textValue = setupPanel_.formatReal(wtOrigin.getPoint().getX());
            originXValue_.setText(textValue);
            textValue = setupPanel_.formatReal(wtOrigin.getPoint().getY());
            originYValue_.setText(textValue);

            // The angle is converted from radians for display, so an angle of π/2 is shown as 90
            // followed by a degree sign.
            VTAngle vtAngle = new VTAngle(wtOrigin.getAngle());
            double radians = vtAngle.getAsDouble();
            double degrees = Math.toDegrees(radians);
            textValue = setupPanel_.formatReal(degrees);
            originAngleValue_.setText(textValue + "\u00B0");
            setupPanel_.imagePanel_.updateROIs();
         }
         catch (Exception ex)
         {
            originXValue_.setText(null);
            originYValue_.setText(null);
            originAngleValue_.setText(null);
            originPatchSource_.setText(null);
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         // An origin can only be linked if the "Point One" source to the PtToPt tool
         // has a valid ToolOrigin as a source. Port1 origins (input ports and output ports)
         // have the same type as the "Tool Origin" port so this port won't throw an exception
         // when it's value is asked for.  Linked Point One ports have a tool address in the
         // Patch source string (the patch source string for a point has the patch source as
         // a property of the point port, not as a port itself). If the patch source string for
         // the "Point One" port does NOT have a VTPortAddress as the source, the Point One
         // source could NOT be a ToolOrigin.
         boolean pointOneValidToolOriginSource = true;
         boolean enableOriginLinkButton = false;
         boolean pointOneLinked = false;
         PropertyReference pointPropRef = toolInstance_.getProperty("Point One");
         Port1 pointPort = (Port1)pointPropRef.getProperty();
         // Four cases. Point One unpatched allows origin patching. Point One patched to a tool
         // that has a Tool Origin blocks it. Patched to a tool without one allows it. A source
         // whose name contains RWC keeps the valid flag true and so blocks it.
         if(pointPort.isPatched())
         {
            pointOneLinked = true;
            if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
            {
               Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
               Runnable1 sourceToolInstance = sourceToolPort.getRunnable();
               try
               {
                  sourceToolInstance.getProperty("Tool Origin");
               }
               catch(Exception ex)
               {
                  pointOneValidToolOriginSource = false;
               }
            }
         }

         // Enable patching into the tool origin if Point One is not linked, or its
         // source tool has no Tool Origin.
         if(!pointOneValidToolOriginSource || !pointOneLinked)
            enableOriginLinkButton = true;

         // The unpatch button needs both permission to patch and an origin that is actually
         // patched. If the origin port could not be read, it stays disabled.
         patchOriginButton_.setEnabled(enableOriginLinkButton);
         if (originPort != null)
            unPatchOriginButton_.setEnabled(enableOriginLinkButton && originPort.isPatched());
         else
            unPatchOriginButton_.setEnabled(false);

         // Show it on the ROI
         updateROIs(true);
      }

      //=================================================================================
      private void showPointTwoOriginValues()
      //=================================================================================
      {
         // Shows whichever origin Point Two is measured against. When the source is not 1, it
         // mirrors the tool origin, including its patch address.
         Port1 originPort = null;
         try
         {
            // Show the point two origin if using point two origin or the tool origin
            // if point two origin source != point Two origin
            String originPortName = "Point Two Origin";
            if (!isPointTwoOriginSourceUsePointTwo())
               originPortName = "Tool Origin";

            PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
            originPort = (Port1)originPropRef.getProperty();
            if(originPort.isPatched())
            {
               pointOriginPatchSource_.setText("[" + originPort.getPatchSource().getLocalizedPortAddress() + "]");
               pointOriginPatchSource_.setCaretPosition(0);
               pointOriginXValue_.setForeground(Color.BLUE);
               pointOriginYValue_.setForeground(Color.BLUE);
               pointOriginAngleValue_.setForeground(Color.BLUE);
            }
            else
            {
               pointOriginPatchSource_.setText(null);
               pointOriginXValue_.setForeground(Color.GRAY);
               pointOriginYValue_.setForeground(Color.GRAY);
               pointOriginAngleValue_.setForeground(Color.GRAY);
            }
            VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
            WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();

            String textValue = setupPanel_.formatReal(wtOrigin.getPoint().getX());
            pointOriginXValue_.setText(textValue);
            textValue = setupPanel_.formatReal(wtOrigin.getPoint().getY());
            pointOriginYValue_.setText(textValue);

            VTAngle vtAngle = new VTAngle(wtOrigin.getAngle());
            double radians = vtAngle.getAsDouble();
            double degrees = Math.toDegrees(radians);
            textValue = setupPanel_.formatReal(degrees);
            pointOriginAngleValue_.setText(textValue + "\u00B0");
            setupPanel_.imagePanel_.updateROIs();
         }
         catch (Exception ex)
         {
            pointOriginXValue_.setText(null);
            pointOriginYValue_.setText(null);
            pointOriginAngleValue_.setText(null);
            pointOriginPatchSource_.setText(null);
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         // An origin can only be linked if the "Point Two" source to the tool
         // has a valid ToolOrigin as a source. Port1 origins (input ports and output ports)
         // have the same type as the "Point Two Origin" port so this port won't throw an exception
         // when it's value is asked for.  Linked Point Two ports have a tool address in the
         // Patch source string (the patch source string for a point has the patch source as
         // a property of the point port, not as a port itself). If the patch source string for
         // the "Point Two" port does NOT have a VTPortAddress as the source, the Point Two
         // source could NOT be a ToolOrigin.
         boolean pointTwoValidToolOriginSource = true;
         boolean enableOriginLinkButton = false;
         boolean pointTwoLinked = false;
         PropertyReference pointPropRef = toolInstance_.getProperty("Point Two");
         Port1 pointPort = (Port1)pointPropRef.getProperty();
         if(pointPort.isPatched())
         {
            pointTwoLinked = true;
            if (pointPort.getPatchSource().getPortName().indexOf("RWC") == -1)
            {
               Port1 sourceToolPort = ((VTPortAddress)pointPort.getPatchSource().getReference().getElement()).getPort();
               Runnable1 sourceToolInstance = sourceToolPort.getRunnable();
               try
               {
                  sourceToolInstance.getProperty("Tool Origin");
               }
               catch(Exception ex)
               {
                  pointTwoValidToolOriginSource = false;
               }
            }
         }

         // This call also relabels the origin box, even though the same check ran earlier in this
         // method.
         boolean usingPointTwo = isPointTwoOriginSourceUsePointTwo();

         // Enable patching only while the point two origin is in use and Point Two is not
         // linked to a tool that supplies its own Tool Origin.
         if(!(pointTwoValidToolOriginSource && pointTwoLinked) && usingPointTwo)
            enableOriginLinkButton = true;

         pointPatchOriginButton_.setEnabled(enableOriginLinkButton);
         if (originPort != null)
            pointUnPatchOriginButton_.setEnabled(enableOriginLinkButton && originPort.isPatched());
         else
            pointUnPatchOriginButton_.setEnabled(false);

      }

      //=================================================================================
      public void showPointTwoOriginROI()
      //=================================================================================
      {
         // Picks the origin box border colour and decides whether the Point Two Origin ROI is
         // visible. That ROI appears only when its origin is non-zero, differs from the tool
         // origin and is selected as the source.
         boolean pointOriginNotZero = false;
         boolean sameAsToolOrigin = false;
         boolean showPointTwoOrigin = false;
         try
         {
            String originPortName = "Point Two Origin";
            PropertyReference originPropRef = toolInstance_.getProperty(originPortName);

            // If the tool does not have a point two origin, don't show it
            if (originPropRef != null)
            {
               Port1 originPort = (Port1)originPropRef.getProperty ();
               VTOrigin vtOrigin = (VTOrigin)originPort.getValue();
               WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
               // A zero origin is not displayed
               if(wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 ||
                  wtOrigin.getAngle() != 0.0)
               {
                  // Point Two Origin exists, now is it the same as the tool origin?
                  originPropRef = toolInstance_.getProperty("Tool Origin");
                  pointOriginNotZero = true;
                  if (originPropRef != null)
                  {
                     Port1 tooloriginPort = (Port1)originPropRef.getProperty ();
                     VTOrigin vtToolOrigin = (VTOrigin)tooloriginPort.getValue();
                     WTOrigin wtToolOrigin = (WTOrigin)vtToolOrigin.getAsWTBase();
                     // The two origins are compared with WTOrigin equals, so an identical origin
                     // is drawn with the tool origin's red border and its own ROI stays hidden.
                     if(wtToolOrigin.equals(wtOrigin))
                        sameAsToolOrigin = true;
                  }
               }
            }
         }
         catch(Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         // Border cases: a zero origin gives orange; a non-zero origin that matches the tool
         // origin gives red; a differing one with source 1 gives orange and a visible ROI; a
         // differing one with another source gives red.
         if (pointOriginNotZero)
         {
            if(sameAsToolOrigin)
               pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(
                           BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.RED),
                           Localizer.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP,
                           borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
            else if (isPointTwoOriginSourceUsePointTwo())
            {
               pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(
                           BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),
                           Localizer.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP,
                           borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
               showPointTwoOrigin = true;
            }
            else
               pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(
                           BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.RED),
                           Localizer.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP,
                           borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));

         }
         else // No Point Two Origin set
         {
             pointOriginBox_.setBorder(BorderFactory.createCompoundBorder(
                           BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),
                           Localizer.getString("Origin"), TitledBorder.LEFT, TitledBorder.TOP,
                           borderFont_, Color.BLACK), new EmptyBorder(-7, -2, -7, -2)));
         }
         BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Point Two Origin");
         if (portROI != null)
         {
            // The colour is reset to orange each time, so whatever colour another card applied is
            // overwritten.
            portROI.setColor (Color.ORANGE);
            portROI.setVisible(showPointTwoOrigin);
         }
      }

      //=================================================================================
      public void updateROIs(boolean bShow)
      //=================================================================================
      {
         // With false, every active port ROI is deselected and hidden. With true, the tool origin
         // is shown if it is non-zero, the line segment is shown and locked, and the Point Two
         // Origin is shown by its own rule. The two point markers follow bShow.
         BaseImagePanel.PortROI portROI = null;
         if(!bShow)
         {
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
               portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
               portROI.getROI().setSelected(false);
               portROI.setVisible(false);
            }
         }
         else
         {
            // Show the tool origin if it is set
            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
               portROI.setVisible(setupPanel_.showToolOriginValue());
            }

            // Show the line segment, so that it cannot be edited
            portROI = setupPanel_.imagePanel_.getPortROI("Line Segment");
            if (portROI != null)
            {
               portROI.setVisible(true);
               portROI.setEditable(false);
               // The line segment is reset to green here, while the pass/fail card recolours it by
               // the measurement's pass state.
               portROI.setColor(Color.GREEN);
            }
            // Show the Point Two Origin if different from the tool origin
            showPointTwoOriginROI ();
         }

         // Show the point one and two roi
         setupPanel_.pointOneRoi_.setVisible(bShow);
         setupPanel_.pointTwoRoi_.setVisible(bShow);
      }
   }

   //=========================================================================================================
   public class PPMPassFailPanel extends JPanel implements iToolSetupCard
   //=========================================================================================================
   {
      /**
       * The status, tolerance, measured value, train distance and scale factor fields are each
       * bound to a tool property by name and refresh themselves from it.
       */
      PassFailLabel                     passFailStatus_;
      PatchableToleranceFields          toleranceFields_;
      PatchableRealTextField            measurementValue_;
      PatchableRealTextField            enterTrainDistanceText_;
      PatchableRealTextField            scaleFactorText_;

      JButton                           trainButton_;
      JButton                           resetScaleFactorButton_;
      
      private double                    trainDistance_ = 0.0;
      private double                    minTrainDistance_ = 0.0;
      private double                    maxTrainDistance_ = 0.0;

      //=================================================================================
      public PPMPassFailPanel(Runnable1 tool, PPMeasSetupPanel setupPanel)
      //=================================================================================
      {
         final int precision_ = 1;

         // This class declares no setupPanel_ of its own, so the enclosing setup's field is
         // assigned here. The value is the same panel the enclosing constructor stores, which is
         // why later uses cast it to PPMeasSetupPanel.
         setupPanel_ = setupPanel;
         createPanels(tool);
      }

      //=================================================================================
      public void enterPanel()
      //=================================================================================
      {
         // Inputs are read before outputs, matching the points card.
         readToolInputs();
         readToolOutputs();
      }
      //=================================================================================
      public void exitPanel()
      //=================================================================================
      {
      }

      //=================================================================================
      public void enterCardPanel()
      //=================================================================================
      {
         // The tool runs before the fields are reread, so the card opens on current results. The
         // ROIs are reset even when the run or a read fails.
         try
         {
            runTool();
            readToolInputs();
            readToolOutputs();
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
         updateROIs(false);
         updateROIs(true);
      }

      //=================================================================================
      public void exitCardPanel()
      //=================================================================================
      {
         // All ROIs are hidden on leaving this card, including the line segment whose colour this
         // card set.
         updateROIs(false);
      }
      //=================================================================================
      public void imageChanged()
      //=================================================================================
      {
      }

      //=================================================================================
      public void imageChanged(int toolExecutionState)
      //=================================================================================
      {
         // An image change refreshes the status and measured value and shows the ROIs again,
         // without rereading the tolerance or train inputs.
         readToolOutputs();
         updateROIs(true);
      }
      //=================================================================================
      public void setToolInstance(Runnable1 toolInstance)
      //=================================================================================
      {
         // Every bound field keeps its own tool reference, so each one is switched to the new
         // tool.
         passFailStatus_.setToolInstance(toolInstance);
         toleranceFields_.setToolInstance(toolInstance);
         measurementValue_.setToolInstance(toolInstance);
         enterTrainDistanceText_.setToolInstance(toolInstance);
         scaleFactorText_.setToolInstance(toolInstance);
      }


      //=================================================================================
      private void createPanels(Runnable1 tool)
      //=================================================================================
      {
         // The card is stacked as the pass/fail and measured-value row, then the train and scale
         // factor box, then the tolerance box.
         JPanel passFailPanel = createPassFailPanel();
         JPanel scaleFactorPanel = createScaleFactorPanel();
         JPanel tolPanel = createTolerancePanel();

         setBorder(new EmptyBorder(-5, 0, -5, 8));
         setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         add(passFailPanel);
         add(scaleFactorPanel);
         add(tolPanel);
      }

      //=================================================================================
      private JPanel createPassFailPanel()
      //=================================================================================
      {
         JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
         passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         passFailLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Meas_Status_Tooltip"));
         if (!ToolSetupSupport.useSystemFont())
            passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         // The label is bound to the In Tolerance output, and readToolOutputs uses its passed
         // state to colour the line segment.
         passFailStatus_ = new PassFailLabel(toolInstance_,"In Tolerance");
         passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         if (!ToolSetupSupport.useSystemFont())
         {
            passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
            passFailStatus_.setPreferredSize(new Dimension(55,18));
         }
         else
            passFailStatus_.setPreferredSize(new Dimension(80,passFailStatus_.getPreferredSize().height));

         JPanel gridPanel = new JPanel(new GridBagLayout());
         gridPanel.add(passFailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         gridPanel.add(passFailStatus_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

         JPanel passFailPanel = new JPanel();
         passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
         passFailPanel.add(gridPanel);
         passFailPanel.setBorder(new EmptyBorder(-5, -3, -7, 0));
        
         // The measured distance sits on the same row as the pass/fail status, separated by a
         // 5-pixel strut.
         JPanel measPanel = createMeasValuePanel();
         passFailPanel.add(Box.createHorizontalStrut(5));
         passFailPanel.add(measPanel);
         return passFailPanel;
      }

      //=================================================================================
      private JPanel createScaleFactorPanel()
      //=================================================================================
      {
         Font borderFont = this.getFont();
         if(!ToolSetupSupport.useSystemFont())
            borderFont = BaseSetupPanel.BOLD_FONT;

         JPanel trainScalePanel = new JPanel();
         ((FlowLayout)trainScalePanel.getLayout()).setAlignment(FlowLayout.LEFT);
         trainScalePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                              Localizer.getString("Line_Gauge_Setup_Tol_Train_Scale_Prompt"),
                              TitledBorder.LEFT,
                              TitledBorder.TOP,
                              borderFont,
                              Color.BLACK));
         JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Label"));
         if (!ToolSetupSupport.useSystemFont())
             enterTrainDistanceLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         enterTrainDistanceLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Train_Distance_Tooltip"));
         trainScalePanel.add(enterTrainDistanceLabel);
         // Both Enter and focus-lost commit the train distance only when the panel is not
         // initializing. setTrainDistance checks the same flag again.
         enterTrainDistanceText_ = new PatchableRealTextField(toolInstance_,"Scale Factor Train Distance");
         enterTrainDistanceText_.setHorizontalAlignment(JTextField.RIGHT);
         if (!ToolSetupSupport.useSystemFont())
            enterTrainDistanceText_.setFont(BaseSetupPanel.PLAIN_FONT);
         if (!ToolSetupSupport.useSystemFont())
            enterTrainDistanceText_.setPreferredSize(new Dimension(60, 20));
         else
            enterTrainDistanceText_.setPreferredSize(new Dimension(60,enterTrainDistanceText_.getPreferredSize().height));
         enterTrainDistanceText_.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  if (!((PPMeasSetupPanel)setupPanel_).initializing_)
                     setTrainDistance();
               }
            });
         enterTrainDistanceText_.addFocusListener(
            new FocusListener()
            {
               public void focusGained(FocusEvent e)
               {
               }
               public void focusLost(FocusEvent e)
               {
                  if (!((PPMeasSetupPanel)setupPanel_).initializing_)
                     setTrainDistance();
               }
            });
         trainScalePanel.add(enterTrainDistanceText_);
         trainScalePanel.add(Box.createHorizontalStrut(1));
         JLabel scaleFactorLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
         if (!ToolSetupSupport.useSystemFont())
            scaleFactorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         scaleFactorLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Tooltip"));
         trainScalePanel.add(scaleFactorLabel);
         // The scale factor is read-only. It changes only through resetTrainDistance, training or
         // a refresh from the tool, and LOCAL_SF_PATTERN formats it.
         scaleFactorText_ = new PatchableRealTextField(toolInstance_,"Scale Factor");
         scaleFactorText_.setEditable(false);
         scaleFactorText_.setBorder(new EmptyBorder(0, 0, 0, 0));
         scaleFactorText_.setBackground(this.getBackground());
         scaleFactorText_.setHorizontalAlignment(JTextField.LEFT);
         scaleFactorText_.setMatchPattern (LOCAL_SF_PATTERN);
         if (!ToolSetupSupport.useSystemFont())
         {
             scaleFactorText_.setFont(BaseSetupPanel.PLAIN_FONT);
             scaleFactorText_.setPreferredSize(new Dimension(55, 20));
         }
         else
             scaleFactorText_.setPreferredSize(new Dimension(60, enterTrainDistanceText_.getPreferredSize().height));
         
         trainScalePanel.add(scaleFactorText_);
         // Training delegates to the tool, and the fields are reread afterwards.
         trainButton_ = new JButton(Localizer.getString("Train"));
         trainButton_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Train_Tooltip"));
         if (!ToolSetupSupport.useSystemFont())
         {
            trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            trainButton_.setPreferredSize(new Dimension(53, 20));
         }
         trainButton_.setMargin(new Insets(5, 5, 5, 5));
         trainButton_.addActionListener
         (new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               handleTrain();
            }
         });
         trainScalePanel.add(trainButton_);
         // Resetting writes a zero train distance and a 1.0 scale factor directly, without running
         // the tool.
         resetScaleFactorButton_ = new JButton(Localizer.getString("Reset"));
         resetScaleFactorButton_.setToolTipText(Localizer.getString("Line_Gauge_Setup_Reset_SF_Tooltip"));
         if (!ToolSetupSupport.useSystemFont())
         {
            resetScaleFactorButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            resetScaleFactorButton_.setPreferredSize(new Dimension(53, 20));
         }
         resetScaleFactorButton_.setMargin(new Insets(5, 5, 5, 5));
         resetScaleFactorButton_.addActionListener
         (new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               resetTrainDistance();
            }
         });
         trainScalePanel.add(resetScaleFactorButton_);
         return trainScalePanel;
      }

      //=================================================================================
      private JPanel createTolerancePanel()
      //=================================================================================
      {
         Font borderFont = this.getFont();
         if(!ToolSetupSupport.useSystemFont())
            borderFont = BaseSetupPanel.BOLD_FONT;

         JPanel tolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         CompoundBorder border =  BorderFactory.createCompoundBorder(
                                 BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                 Localizer.getString("PPM_Setup_Meas_Tolerance"),
                                 TitledBorder.LEFT,
                                 TitledBorder.TOP,
                                 borderFont, Color.BLACK),
                                 new EmptyBorder(0, 0, 5, 0));
         tolPanel.setBorder(border);
         JLabel minusLabel = new JLabel(Localizer.getString("Minus") + ":");
         minusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         minusLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Tol_Minus_Tooltip"));
         JLabel plusLabel = new JLabel(Localizer.getString("Plus") + ":");
         plusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         plusLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Plus_Tooltip"));
         JLabel nomLabel = new JLabel(Localizer.getString("Nominal") + ":");
         nomLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         nomLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Tol_Nominal_Tooltip"));

         // One widget bound to the Tolerance property supplies three text fields, which are laid
         // out separately in the order minus, nominal, plus.
         toleranceFields_ = new PatchableToleranceFields(toolInstance_,"Tolerance");
         toleranceFields_.setHorizontalAlignment(JTextField.RIGHT);
         if (!ToolSetupSupport.useSystemFont())
         {
             toleranceFields_.setFont(BaseSetupPanel.PLAIN_FONT);
             minusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
             plusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
             nomLabel.setFont(BaseSetupPanel.PLAIN_FONT);
             toleranceFields_.setPreferredSize(new Dimension(70, 20));
         }
         else
             toleranceFields_.setPreferredSize(new Dimension(70,toleranceFields_.getMinusTextField().getPreferredSize().height));
         // Enter commits the tolerance only outside initialization. The focus-lost listener below
         // commits on every focus loss.
         toleranceFields_.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               if (!((PPMeasSetupPanel)setupPanel_).initializing_)
                  handleToleranceChange();
            }
         });

         toleranceFields_.addFocusListener(
         new FocusListener()
         {
            public void focusGained(FocusEvent e)
            {
            }
            public void focusLost(FocusEvent e)
            {
               handleToleranceChange();
            }
         });

         tolPanel.add(minusLabel);
         tolPanel.add(toleranceFields_.getMinusTextField());
         tolPanel.add(Box.createHorizontalStrut(20));

         tolPanel.add(nomLabel);
         tolPanel.add(toleranceFields_.getNominalTextField());
         tolPanel.add(Box.createHorizontalStrut(20));
         tolPanel.add(plusLabel);
         tolPanel.add(toleranceFields_.getPlusTextField());
         return tolPanel;
      }

      //=================================================================================
      private JPanel createMeasValuePanel()
      //=================================================================================
      {
         JPanel measPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         JLabel measLabel = new JLabel(Localizer.getString("PPM_Setup_Meas_Length_Label") + ":");
         measLabel.setToolTipText(Localizer.getString("PPM_Setup_Meas_Length_Tooltip"));
         // Shows the Distance output. Its border is removed and it uses the panel background, so
         // it reads as a label.
         measurementValue_ = new PatchableRealTextField(toolInstance_, "Distance");
         measurementValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
         measurementValue_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         measurementValue_.setHorizontalAlignment(JTextField.LEFT);
         if (!ToolSetupSupport.useSystemFont())
         {
             measLabel.setFont(BaseSetupPanel.PLAIN_FONT);
             measurementValue_.setFont(BaseSetupPanel.PLAIN_FONT);
             measurementValue_.setPreferredSize(new Dimension(55, 18));
         }
         measPanel.add(measLabel);
         measPanel.add(measurementValue_);
         measPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
         return measPanel;
      }

      //=================================================================================
      private void readToolInputs()
      //=================================================================================
      {
         // Refreshes the train distance, scale factor and tolerance from the tool and re-enables
         // the tolerance fields. The scale factor background is reset after its refresh.
         try
         {
            enterTrainDistanceText_.refresh();
            scaleFactorText_.refresh();
            scaleFactorText_.setBackground(this.getBackground());
            toleranceFields_.setEnabled(true);
            toleranceFields_.refresh();
         }
         catch(Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }
      }

      //=================================================================================
      private void readToolOutputs()
      //=================================================================================
      {
         // Refreshes the status and distance, redraws the port ROIs, and then colours the line
         // segment by the result.
         try
         {
            passFailStatus_.refresh();
            measurementValue_.refresh();

            setupPanel_.imagePanel_.updateROIs();

            // Set Line Segment roi to green if in tolerance, else red.
            BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Line Segment");
            if (portROI != null)
            {
               // With In Tolerance passing, the segment is drawn green. With it failing, or not
               // yet computed as passing, it is drawn red.
               if(passFailStatus_.passed())
                  portROI.setColor(Color.GREEN);
               else
                  portROI.setColor(Color.RED);
            }
         }
         catch(Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }
      }

      //=================================================================================
      public void updateROIs(boolean bShow)
      //=================================================================================
      {
         // With false, it clears and hides every active port ROI, the same way the points card
         // does. With true, it shows the tool origin if it is non-zero and locks the line segment
         // without recolouring it, so the pass/fail colour stays.
         BaseImagePanel.PortROI portROI = null;
         if(!bShow)
         {
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
               portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
               portROI.getROI().setSelected(false);
               portROI.setVisible(false);
            }
         }
         else
         {
            // Show the tool origin if it is set
            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
               portROI.setVisible(((PPMeasSetupPanel)setupPanel_).showToolOriginValue());

            // Show the line segment, so that it cannot be edited
            portROI = setupPanel_.imagePanel_.getPortROI("Line Segment");
            if (portROI != null)
            {
               portROI.setVisible(true);
               portROI.setEditable(false);
            }
         }

         // Hide the point one and point two roi's. These mark the measurement points
         // and are only shown on the points panel.
         ((PPMeasSetupPanel)setupPanel_).pointOneRoi_.setVisible(false);
         ((PPMeasSetupPanel)setupPanel_).pointTwoRoi_.setVisible(false);
      }


      //=================================================================================
      private void handleToleranceChange()
      //=================================================================================
      {

         try
         {
            // writeToDevice reports whether the typed tolerance was accepted. Accepted values run
            // the tool and refresh the results. Rejected ones are replaced by the tool's current
            // values.
            boolean bValid = toleranceFields_.writeToDevice();
            if(bValid)
            {
               runTool();
               readToolOutputs();
            }
            else
               toleranceFields_.refresh();
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }

      //=================================================================================
      private void setTrainDistance()
      //=================================================================================
      {
         // Writes the typed train distance, runs the tool, and refreshes the outputs and ROIs.
         // Nothing happens while the panel is initializing.
         try
         {
            // Don't run the tool while the setup panel is initializing its fields.
            if (!((PPMeasSetupPanel)setupPanel_).initializing_)
            {
               enterTrainDistanceText_.writeToDevice();
               runTool();
               readToolOutputs();

               setupPanel_.imagePanel_.updateROIs();
            }
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }

      //=================================================================================
      private void resetTrainDistance()
      //=================================================================================
      {
         try
         {
            // Reset the distance
            enterTrainDistanceText_.setText(setupPanel_.formatReal(0.0));
            enterTrainDistanceText_.writeToDevice();
            
            // Reset local values
            trainDistance_ = 0.0;

            // Write the reset scale factor as well so that it is shown.
            scaleFactorText_.setText("1.0");
            // The scale factor field is read-only to the user, so the reset sets its text directly
            // and writes it as 1.0.
            scaleFactorText_.writeToDevice();
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }

      //=================================================================================
      private void handleTrain()
      //=================================================================================
      {
         try
         {
            // A tool that is not a TrainableTool1 throws at the cast. Like any training failure,
            // that is shown as an error message and the fields are not reread.
            Tool1 tool = (Tool1)toolInstance_;
            ((TrainableTool1)tool).train();
            readToolInputs();
            readToolOutputs();
         }
         catch (Exception e)
         {
            setupPanel_.displayErrorMessage(e.getMessage());
         }
      }
   }

   //=================================================================================
   //=================================================================================
   public class ToolSetupChunk_ extends ToolSetupChunk
   //=================================================================================
   //=================================================================================
   {
      /**
       * Which info tab to show on the next entry. It is stored as one extra token after the base
       * chunk string and stays 0 when the string has no such token.
       */
      protected int infoOrdinal_ = 0;

      @Override
      public String getChunkString()
      {
         // The info ordinal is appended after a colon. With a base string S and an infoOrdinal_ of
         // 2, the result is S followed by ":2".
         String chunkString = super.getChunkString();

         Integer infoOrdinal = new Integer(infoOrdinal_);
         String customChunkString = chunkString +
                                    ":" +
                                    infoOrdinal.toString();
         return customChunkString;
      }

      @Override
      protected void create(String chunkString)
      {
         // The base class parses its own part first and leaves the tokenizer positioned after it,
         // so the next token is the appended info ordinal.
         super.create(chunkString);
         // The extra token is read only for version 1 strings that still have tokens left. A
         // non-numeric token makes the Integer constructor throw a NumberFormatException out of
         // create.
         if (strTok_ != null && version_ == 1)
         {
            if (strTok_.hasMoreTokens())
            {
               Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
               infoOrdinal_ = setupOrdinal.intValue();
            }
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
   }

}
