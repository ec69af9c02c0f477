package zenriria;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.util.Hashtable;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import roieditor.PolylineListROI;
import roieditor.ShapeListROI;
import vdcomm.WTImage;
import vdcomm.WTOrigin;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTImage;
import vdi.VTOrigin;

/**
 * A setup handler for the advanced pattern find tool.
 *
 */
public class AdvPatternFindSetup extends BaseToolSetup
  implements FloatableListener, ShapeFindModelEventListener
{
  /**
   * user interface for train (for display, etc)
   */
  private PatternFindTrainPanel trainPanel_;

  /**
   * user interface for search ROI and run parameters
   */
  private PatternFindPassFailPanel passFailPanel_;

  /**
   * Cursor to restore once no wait requests are pending.
   */
  Cursor noWaitCursorPrompt_;

  /**
   * Image panel for the model.
   */
  private BaseImagePanel modelImagePanel_;

  /**
   * Runtime counter for the busy wait cursor. When this number goes
   * to or below zero the cursor will be changed back to whatever
   * it was before.
   */
  int waitRequestCount_;

  /**
   * Color for the model train shape in the search window.
   */
  private Color modelTrainShapeColor_ = new Color(255, 219, 137);

  /**
   * Setup panel for the advanced pattern find tool.
   */
  public class AdvPatternFindSetupPanel extends BaseSetupPanel
  {
    /**
     * Label for the General radio button
     */
    private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

    /**
     * Label for the Train ROI radio button
     */
    String roiButtonLabel_ = "Tool_Setup_Train_ROI_RB_Label";

    /**
     * Label for the Models radio button
     */
    String modelsButtonLabel_ = "Pattern_Find_Setup_ModelsRB_Label";

    /**
     * Label for the Search radio button
     */
    String passFailButtonLabel_ = "Pattern_Find_Setup_SearchRB_Label";

    /**
     * ROI port names shown during setup, with their display colors.
     */
    private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

    /**
     * Ends one busy request raised by createPleaseWaitPrompt; each create should be paired with
     * one call here. The work is queued on the Swing event thread, so the counter and the cursor
     * are only touched there, after any events already pending.
     */
    protected void removePleaseWaitPrompt()
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          waitRequestCount_--;
          // The count is clamped back to zero so that an extra remove cannot leave it negative and
          // swallow a later wait request.
          if (waitRequestCount_ < 1)
          {
            waitRequestCount_ = 0;
            Cursor currentCursor = getCursor();
            // The cursor is only restored while the wait cursor is still showing, so a cursor set
            // by something else in the meantime is left alone.
            if (currentCursor.getType() == Cursor.WAIT_CURSOR)
            {
              // If the saved cursor was itself the wait cursor, restoring it would keep the panel
              // busy for good, so the default cursor is used in its place.
              if (noWaitCursorPrompt_.getType() != Cursor.WAIT_CURSOR)
              {
                setCursor(noWaitCursorPrompt_);
              }
              else
              {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              }
            }
          }
        }
      });
    }

    /**
     * Invoked when the model is changed in some way.
     */
    public void patternModelPatched(boolean forceReload)
    {
      trainPanel_.enterCardPanel();
    }

    /**
     * Invoked when this panel is first opened.
     */
    public void enterPanel()
    {
      // Starts from the default cursor so that the cursor saved by the wait prompt is not a
      // leftover wait cursor.
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();
      super.enterPanel();
      cardPanel_.enterPanel();

      showImageValues();

      // Without a valid input image the ROI, model and search cards cannot be used, so the radio
      // buttons are disabled and the General card is forced to the top.
      boolean imageOK = AdvPatternFindSetup.this.isValidImageInPort();
      if (!imageOK)
      {
        setupPanel_.imagePanel_.updateROIs();
        enableRadioButtons(false);
        cardPanel_.doClick(generalRadioButtonLabel_);
      }
      else
      {
        enableRadioButtons(true);
      }

      ((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();

    }

    /**
     * Invoked when this panel is exited.
     */
    public void exitPanel()
    {
      super.exitPanel();
      // Force executed path to be unlocked, just in case.
      imagePanel_.roiEditor_.setActiveListROILocked(false);
      // Uninstall the ShapeList from the ROI Editor
      imagePanel_.roiEditor_.setActiveListROI(null);
      cardPanel_.exitPanel();
      passFailPanel_.exitCleanup();
      // The 4 is a notification code passed to setupNotifier_ listeners; its meaning is set by
      // whoever receives it.
      setupNotifier_.fireNotification(4, this);
    }

    /**
     * Invoked when the image changes on a running display.
     *
     * @param toolExecutionState The execution state of the tool.
     */
    public void imageChanged(int toolExecutionState)
    {
      super.imageChanged(toolExecutionState);
      // cause this window to be set up for the new ROI's
      // but only if the image is NOT invalid
      ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();
      // While card ordinal 1 is on top, the image reload and the card enabling are skipped and
      // only the card panel is told of the change.
      if (cardPanel_.getSelectedOrdinal() != 1)
      {
        boolean imageOK = AdvPatternFindSetup.this.isValidImageInPort();
        if (imageOK)
        {
          // Any failure while reading the input image port is ignored, so the panel keeps its
          // previous image and card state. cardPanel_.imageChanged still runs afterwards.
          try
          {
            // read the input image
            String imagePortName = "Input Image";
            PropertyReference imagePropRef =
              toolInstance_.getProperty(imagePortName);
            Port1 imagePort = (Port1) imagePropRef.getProperty();
            VTImage vtImage = (VTImage) imagePort.getValue();
            WTImage wtImage = (WTImage) vtImage.getAsWTBase();
            // update the roi edit panel...
            imagePanel_.updateImage(wtImage);
            cardPanel_.enablePanel(roiButtonLabel_, true);
            cardPanel_.enablePanel(modelsButtonLabel_, true);
            cardPanel_.enablePanel(passFailButtonLabel_, true);
            imagePanel_.updateROIs();
          }
          catch (Exception ex)
          {
          } // catch (Exception ex)

          // Runs after the ROI panel has the new image, so the cards see the updated ROIs.
          cardPanel_.imageChanged(toolExecutionState);
        } // if image is valid
        else
        {
          cardPanel_.enablePanel(roiButtonLabel_, false);
          cardPanel_.enablePanel(modelsButtonLabel_, false);
          cardPanel_.enablePanel(passFailButtonLabel_, false);
          cardPanel_.doClick(generalRadioButtonLabel_);
        }
      } // if selected ordinal is not 1
      else
      {
        cardPanel_.imageChanged(toolExecutionState);
      }
      ((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();
    } // public void imageChanged(int toolExecutionState)

    /**
     * Sets the tool instance on this panel, the model image panel
     * and the card panel.
     */
    protected void setToolInstance(Runnable1 toolInstance1)
    {
      super.setToolInstance(toolInstance1);
      modelImagePanel_.setToolInstance(toolInstance1);
      cardPanel_.setToolInstance(toolInstance1);
    }

    // Returns true if the tool origin is not at zero position and angle.
    public boolean showToolOriginValue()
    {
      boolean showToolOrigin = false;
      try
      {
        String originPortName = "Tool Origin";
        PropertyReference originPropRef = toolInstance_.getProperty(
          originPortName);
        if (originPropRef != null)
        {
          Port1 originPort = (Port1) originPropRef.getProperty();
          VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
          WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
          // The values are compared exactly against zero, so even a tiny offset or rotation counts
          // as non-zero.
          if (wtOrigin.getPoint().getX() != 0 ||
              wtOrigin.getPoint().getY() != 0 ||
              wtOrigin.getAngle() != 0)
          {
            showToolOrigin = true;
          }
        } // if originPropRef is not null
      } // try
      catch (Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
      return showToolOrigin;
    } // public boolean showToolOriginValue()

    /**
     * Create the ROIs to show all the necessary info for setup.
     */
    private void createROIs()
    {
      // Each port ROI added here is also recorded in setupROIs_ with the same name and color, so
      // the two stay in step; keep them paired when adding or removing a port.
      imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
      setupROIs_.put("Tool Origin", Color.RED);
      //  Shape list for the outline of the training shape
      ShapeListROI trainROI = new ShapeListROI();
      // This shape is not bound to a port and starts hidden; it is shown under the name
      // "TrainShapeROI", so code that looks it up relies on that exact string.
      trainROI.setName("TrainShapeROI");
      trainROI.setColor(modelTrainShapeColor_);
      trainROI.setMovable(false);
      trainROI.setSelectable(false);
      trainROI.setVisible(false);
      imagePanel_.showNonPortROI(trainROI);
      // Train shape list port
      imagePanel_.addROIPortName("Train Shape List", true, Color.ORANGE);
      setupROIs_.put("Train Shape List", Color.ORANGE);
      // getPortROI may return null, so the tooltip is only set when the port ROI exists. The same
      // check is repeated for each port below.
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Train Shape List");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Pattern_Find_Setup_TrainRB_Tooltip"));
      }

      //  Polylines for the model contours
      PolylineListROI modelContoursROI = new PolylineListROI();
      modelContoursROI.setName("ModelContoursROI");
      modelContoursROI.setColor(Color.MAGENTA);
      modelContoursROI.setMovable(false);
      // The contours can be selected but not moved, unlike the train shape, which can be neither
      // moved nor selected.
      modelContoursROI.setSelectable(true);
      modelContoursROI.setVisible(true);
      imagePanel_.showNonPortROI(modelContoursROI);

      // Preview model points
      imagePanel_.addROIPortName("Preview Model Points", true, Color.BLUE);
      setupROIs_.put("Preview Model Points", Color.BLUE);

      // Passing output model contours
      imagePanel_.addROIPortName("Output Model Contours", true, DISPLAY_VALUE_ROI_PASS_COLOR);
      setupROIs_.put("Output Model Contours", DISPLAY_VALUE_ROI_PASS_COLOR);
      portROI = imagePanel_.getPortROI("Output Model Contours");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Points_TT"));
      }
      // Failing output model contours
      imagePanel_.addROIPortName("Failing Output Model Contours", true, DISPLAY_VALUE_FAIL_COLOR);
      setupROIs_.put("Failing Output Model Contours", DISPLAY_VALUE_FAIL_COLOR);
      portROI = imagePanel_.getPortROI("Failing Output Model Contours");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Points_TT"));
      }

      // Search region
      imagePanel_.addROIPortName("Find Shape List", true, Color.CYAN);
      setupROIs_.put("Find Shape List", Color.CYAN);
      portROI = imagePanel_.getPortROI("Find Shape List");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Pattern_Find_Setup_Search_ROI_Tooltip"));
      }

      // This origin is added with the flag false, the same as "Tool Origin", while the editable
      // shape ports use true.
      imagePanel_.addROIPortName("Model Reference Origin", false, Color.CYAN);
      setupROIs_.put("Model Reference Origin", Color.CYAN);
      portROI = imagePanel_.getPortROI("Model Reference Origin");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Pattern_Find_Setup_Model_Ref_Origin_Tooltip"));
      }
    } // private void createROIs()

    /**
     * Set the setup card ordinal to the top card on the card stack.
     */
    void setSetupOrdinal(int ordinal)
    {
      // The ordinal passed here should be one that the card panel knows; ordinal 1 changes how
      // imageChanged behaves.
      cardPanel_.setTopCard(ordinal);
    }

    /**
     * Get the setup card ordinal of the top card on the card stack.
     *
     * @return The ordinal.
     */
    int getSetupOrdinal()
    {
      return cardPanel_.getSelectedOrdinal();
    }

    protected void addPanelLowerHalf()
    {
      // lowerHalfOwner_ is built before createLowerHalfPanel, which may place lowerHalf_ inside
      // it. The scroll pane then wraps the owner, not lowerHalf_ directly.
      lowerHalfOwner_ = new JPanel(new BorderLayout());
      createLowerHalfPanel();
      lowerHalf_.setBorder(new EmptyBorder(5, 5, 5, 0));
      lowerHalf_.setLayout(new BorderLayout());
      lowerHalf_.add(cardPanel_, BorderLayout.CENTER);
      cardPanel_.setBorder(new EmptyBorder(0, 2, 5, 5));
      splitPane_.setTopComponent(upperHalf_);
      bottomScrollPane_ = new JScrollPane(lowerHalfOwner_);
      // The viewport takes the owner's background so that any area not covered by the panel does
      // not show a different color.
      bottomScrollPane_.getViewport().setBackground(lowerHalfOwner_.getBackground());
      splitPane_.setBottomComponent(bottomScrollPane_);
    }
  } // public class AdvPatternFindSetupPanel extends BaseSetupPanel
}
