package zenriria;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import roieditor.ListROI;
import roieditor.PolylineListROI;
import roieditor.PolylineROI;
import roieditor.ShapeListROI;
import vdcomm.WTImage;
import vdcomm.WTRange1D;
import vdcomm.WTShapeFindModel;

import vdi.Port1;
import vdi.Runnable1;
import vdi.ShapeFindTool;
import vdi.VTImage;

public class AdvPatternFindSetup extends BaseToolSetup
							  implements FloatableListener, ShapeFindModelEventListener
{
	private PatternFindPassFailPanel passFailPanel_;
	/**
	 * Marks the active contour list as showing failing models. processTabKey compares the list
	 * color against this exact object, so the failing list must be given this instance, not an
	 * equal new Color.
	 */
	public static final Color SELECTED_FAILING_MODEL_COLOR = new Color(255, 124, 122);

	/**Pattern Find setup panel. */
	public class AdvPatternFindSetupPanel extends BaseSetupPanel
	{
	    String roiButtonLabel_ = "Tool_Setup_Train_ROI_RB_Label";
	    String passFailButtonLabel_ = "Pattern_Find_Setup_SearchRB_Label";

		private boolean highlighting_;

	    /**
	     * Moves the selection to the next (forward) or previous model's contours, wrapping at
	     * either end. Each WTRange1D holds the contour indices of one model. With ranges [0..2]
	     * and [3..5] and index 4 selected, forward wraps to model 0 and selects contour 2;
	     * backward from index 1 wraps to model 1 and selects contour 3.
	     */
	    private void processTabKey(boolean forward)
	    {
	        boolean passingContours = true;
	        WTRange1D [] indexRanges = passFailPanel_.modelIndexRangesPassing_;
	        // The failing list is recognised only by being the same Color object as
	        // SELECTED_FAILING_MODEL_COLOR.
	        if (imagePanel_.getROIEditor().getActiveListROI().getColor() ==
	            SELECTED_FAILING_MODEL_COLOR)
	        {
	            passingContours = false;
	            indexRanges = passFailPanel_.modelIndexRangesFailing_;
	        }
	        // Stays -1 when the previously selected index lies in no range; then found is false
	        // and nothing changes.
	        int selectedModel = -1;
	        boolean found = false;
	        for(int i=0; i <  indexRanges.length; i++)
	        {
	            WTRange1D wtRange = indexRanges[i];
	            if ((passFailPanel_.preTabSelectedIndex_  >= wtRange.getStart()) &&
				     (passFailPanel_.preTabSelectedIndex_ <= wtRange.getEnd()) )
	            {
	                if (forward == true)
	                {
	                    selectedModel = i+1;
	                }
	                else
	                {
	                    selectedModel = i-1;
	                }
	                found = true;
	                break;
	            }
	        }

	        if (found)
	        {
	            int selectedIndex = 0;
	            if (forward)
	            {
	                if (selectedModel >= indexRanges.length)
	                {
	                    selectedModel = 0;
	                }
	                // Forward tabbing lands on the last contour of the model, backward tabbing on
	                // the first.
	                selectedIndex = (int)indexRanges[selectedModel].getEnd();
	            }
	            else
	            {
	                if (selectedModel < 0)
	                {
	                    selectedModel = indexRanges.length -1;
	                }
	                selectedIndex = (int)indexRanges[selectedModel].getStart();
	            }
	            // Set only while the selection changes, so code reacting to the selection can tell
	            // a tab step from a user click.
	            passFailPanel_.tabbingContours_ = true;
	            if (passingContours)
	            {
	                passFailPanel_.selectedPassingIndex_ = selectedIndex;
	                passFailPanel_.readPassingActuals();
	            }
	            else
	            {
	                passFailPanel_.selectedFailingIndex_ = selectedIndex;
	                passFailPanel_.readFailingActuals();
	            }
	            // The selected index is used directly as a position in the active list's ROIs, so
	            // ranges must match that list's ordering.
	            imagePanel_.getROIEditor().getActiveListROI().getROIs(0)[selectedIndex].setSelected(true);
	            passFailPanel_.tabbingContours_ = false;
	        }
	    }

	    /**
	     * Makes the most relevant list active: passing contours first, then failing contours, then
	     * the find shape list. The lock is released first so the switch is allowed, then set again
	     * so editing cannot change the active list.
	     */
	    private void updateActiveList()
	    {
	        ListROI findROI = (ListROI) setupPanel_.imagePanel_.
	            getPortROI("Find Shape List").getROI();
	        ListROI passingROI = (ListROI) setupPanel_.imagePanel_.
	            getPortROI("Output Model Contours").getROI();
	        ListROI failingROI = (ListROI) setupPanel_.imagePanel_.
	            getPortROI("Failing Output Model Contours").getROI();

	        if (passingROI.getCount(1) > 0)
	        {
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(passingROI);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
	        }
	        else if (failingROI.getCount(1) > 0)
	        {
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(failingROI);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
	        }
	        else
	        {
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(findROI);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
	        }
	    }

		/**
		 * Highlights every contour of the model that owns roi. Returns false only when the port
		 * has no list or roi is not in it. It returns true when roi is found even if no range
		 * contains its index and nothing is highlighted.
		 */
		private boolean highlightAllContours(PolylineROI roi, String port, WTRange1D []ranges)
		{
		    boolean found = false;
		    PolylineListROI polyListROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI(port);
		    if (polyListROI != null)
		    {
		        // Get the index of the highlighted model
		        int highlitedIndex = polyListROI.indexOfROI(roi);
		        if (highlitedIndex >= 0)
		        {
		            for(int i=0; i <  ranges.length; i++)
		            {
		                WTRange1D wtRange = ranges[i];
		                 if ((highlitedIndex  >= wtRange.getStart()) &&
		                     (highlitedIndex <= wtRange.getEnd()) )
		                {
		                    // Raised only during the highlight loop, so selection events caused by
		                    // highlighting can be told apart from user actions.
		                    highlighting_ = true;
		                    for(int m = (int)wtRange.getStart(); m <= (int)wtRange.getEnd(); m++)
		                    {
		                        polyListROI.highlightPolyline(m, imagePanel_.getROIEditor().getDisplayCanvas());
		                    }
		                    highlighting_ = false;
		                }
		            }
		            found = true;
		        }
		    }
		    return found;
		}

	    /**
	     * Enables or disables both the training ROI card and the search (pass/fail) card together.
	     */
	    protected void enableRadioButtons(boolean state)
	    {
	        cardPanel_.enablePanel(roiButtonLabel_, state);
	        cardPanel_.enablePanel(passFailButtonLabel_, state);
	    }
	}

		/**Pattern Find tool's General Setup panel to setup the tool. */
	public class PatternFindGeneralPanel extends BaseGeneralPane implements iToolSetupCard
	{

		PatternFindGeneralPanel(Runnable1 t, SetupNotifier n, boolean state, BaseImagePanel panel)
		{
			super(t, n, state, panel);
		}

		public void enterPanel()
		{
			super.enterPanel();
		}

   		/**
   		 * Hides all active ROI ports and shows only the tool origin, and leaves the active list
   		 * unlocked.
   		 */
   		public void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;
			for(int j=0; j < imagePanel_.activeROIPorts_.size(); j++)
			{
				portROI = (BaseImagePanel.PortROI) imagePanel_.activeROIPorts_.get(j);
				portROI.setVisible(false); // turn off active ROI ports
			}
			imagePanel_.roiEditor_.setActiveListROILocked(false);

			portROI = imagePanel_.getPortROI("Tool Origin");

			if (portROI != null)
			{
				portROI.setVisible(true);
			}

			// the super implementation is deliberately not called
		}

   		public void exitCardPanel()
		{
			super.exitCardPanel();
		}

	}

	/**Pattern Find tool's Display Setup panel to get the settings used to indicate the
	 * Pass and Fail states of the tool. */
	public class PatternFindDisplayPanel extends BaseDisplayPane implements iToolSetupCard
	{
		private boolean displaySetupInitialized_ = false;
		public PatternFindDisplayPanel(Runnable1 t, BaseSetupPanel setupPanel)
		{
			super(setupPanel);
			toolInstance_ = t;
			super.setToolOutput(AdvPatternFindSetup.getToolOutput(ToolSetupSupport.createToolOutput(156)));
			setSetupROIs(new Hashtable());
			setBorder(new EmptyBorder(-5, -2, 0, 7));

		}

		/**
		 * The flag is cleared first, so the table is always rebuilt on entry. After this,
		 * imageChanged(int) may update the display.
		 */
		public void enterPanel()
		{
			displaySetupInitialized_ = false; // force the display panel screen update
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
		 * Passing and failing contours are shown read-only in fixed colors. The true and false
		 * state colors are made the same, so a contour's state does not change its color on this
		 * panel.
		 */
		public void enterCardPanel()
		{

			BaseImagePanel.PortROI portROI = null;
			for(int j=0; j < setupPanel_.imagePanel_.activeROIPorts_.size(); j++)
			{
				portROI = (BaseImagePanel.PortROI) setupPanel_.imagePanel_.activeROIPorts_.get(j);
				portROI.setVisible(false); // turn off active ROI ports
			}

			updatePortValues();
			updateROIs(setupPanel_.toolExecutionState_);
			PolylineListROI listROI;
			listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI("Output Model Contours");
			if (listROI != null)
			{
			    // set the contour colors to the same as the pass state
			    listROI.setSelectable(false);
			    listROI.setSelected(false);
			    listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
			    listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
			}
			listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI("Failing Output Model Contours");
			if (listROI != null)
			{
			    // set the contour colors to the same as the fail state
			    listROI.setSelectable(false);
			    listROI.setSelected(false);
			    listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			    listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			}

		}

		public void exitCardPanel()
		{

		}

		public void imageChanged()
		{
		}

		public void imageChanged(int state)
		{
			// Skipped until enterPanel has built the table once.
			if (displaySetupInitialized_)
			{
				updatePortValues();
				updateROIs(state);
				PolylineListROI listROI;
				listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI("Output Model Contours");
				if (listROI != null)
				{
				    // set the contour colors to the same as the pass state
				    listROI.setSelectable(false);
				    listROI.setSelected(false);
				    listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
				    listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
				}
				listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI("Failing Output Model Contours");
				if (listROI != null)
				{
				    // set the contour colors to the same as the fail state
				    listROI.setSelectable(false);
				    listROI.setSelected(false);
				    listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				    listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				}
			}
		}

		public void setToolInstance(Runnable1 t)
		{
			toolInstance_ = t;
		}
	}

	/**Pattern Find tool's training panel. */
	public class PatternFindTrainPanel extends JPanel implements iToolSetupCard
	{
		private boolean initializing_;
		private boolean reenteringTrainPanel_;
		Font borderPlainFont_;
		private JPanel trainingImagePanel_;
		private JRadioButton inputTrainingImageRB_;
		private JRadioButton modelTrainingImageRB_;
		private JRadioButton referenceTrainingImageRB_;
		private JButton saveAsReferenceButton_;
		private JPanel modelSelectionPanel_;
		private JComboBox modelIndexCombo_;
		private String[] modelIndexComboItems_;
		private JTextField modelName_;
		private WTShapeFindModel[] patternModelList_;
		private PatchableAutoComboBox rotationCombo_;
		private JComboBox  scalingCombo_;
		private JLabel rangeStartLabel_;
		private JLabel rangeEndLabel_;
		private PatchableRealRangeFields rangeText_;
		private PatchableAutoComboBox placementCombo_;
		private JButton trainButton_;
		private JPanel searchPanel_;
		private JPanel subSamplingLevelPanel_;
		private JPanel pointPanel_;
		private JPanel contrastPanel_;
		private JPanel polarityPanel_;
		private PatchableRealSlider contrastSlider_;
		private PatchableAutoComboBox contrastModeCB_;
		private PatchableAutoComboBox subSamplingLevelModeCB_;
		private PatchableIntegerSlider subSamplingLevelSlider_;
		private PatchableAutoComboBox polarityCB_;
		private boolean errorPromptDisplayed_;

		/**Pattern Find Tool's training panel class constructor.
		* @param t tool instance.
		* @param setupPanel owning setup panel.
		*/
		public PatternFindTrainPanel (Runnable1 t, AdvPatternFindSetupPanel setupPanel)
		{
			setupPanel_ = setupPanel;
			createPanels();

		}

		/**
		 * initializing_ stays true while inputs and outputs are read, marking this as setup rather
		 * than user edits. The wait prompt is shown for the whole method.
		 */
		public void enterPanel() // one time tasks
		{

			initializing_ = true;
	        ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();

			readToolOutputs(false);
			readToolInputs(false);

			// A new tool is run once on the training image port, if an image exists, so that
			// training has a current image.
			if(setupPanel_.newTool_)
			{
				try
				{
					// run tool for a valid image
					if (isValidImageInPort())
					{
						try
						{
							((ShapeFindTool) toolInstance_).pushToTrainingImagePort();
							toolInstance_.run();
						}
						catch (Exception ex)
						{
							// A model that is not yet trained is expected on a new tool and is
							// handled by the pass/fail panel instead of an error dialog.
							if (!passFailPanel_.checkForUntrainedModel(ex))
							{
								setupPanel_.displayErrorMessage(ex.toString());
							}
						}
						updateTrainingImageState();
					}

					String portName = "Train Shape List";
					if (setupPanel_.displayDefaultROI(portName, AdvPatternFindSetup.this))
					{
						// newTool_ is cleared only when the default training ROI was actually
						// displayed, so a failed attempt is retried on the next entry.
						setupPanel_.newTool_ = false;
					}
					((AdvPatternFindSetupPanel) setupPanel_).initFindROI_ = true;
					((ToolSetupChunk_)toolSetupChunk_).setInitializeFindROI(true);
					setupPanel_.imagePanel_.updateROI(portName);
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
			else
			{
				// For an existing tool, a find ROI is initialized only when no default was ever
				// created and the find shape list is empty, so a user's existing find ROIs are
				// kept.
				if (!((ToolSetupChunk_)toolSetupChunk_).getDefaultFindROICreated())
				{
					// no default find ROI was created: initialize it when the find shape list is empty
					BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
					if ((portROI != null) && (portROI.getROI() != null) && (((ShapeListROI) portROI.getROI()).getShapeList().length() == 0))
					{
						((AdvPatternFindSetupPanel) setupPanel_).initFindROI_ = true;
						((ToolSetupChunk_)toolSetupChunk_).setInitializeFindROI(true);
						updateROIs(true);
					}
				}
			}
			initializing_ = false;
	        ((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();

		}

		public void exitPanel() // one time tasks
		{

		}

		public void enterCardPanel() // called when the panel is the selected card
		{
	        ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();
			initializing_ = true;
			// make sure all active ROIs are not visible
			BaseImagePanel.PortROI portROI = null;
			for(int j=0; j < setupPanel_.imagePanel_.activeROIPorts_.size(); j++)
			{
				portROI = (BaseImagePanel.PortROI) setupPanel_.imagePanel_.activeROIPorts_.get(j);
				portROI.setVisible(false); // turn off active ROI ports
			}

			// restore the model parameters and rerun the tool if the model list port is patched
			try
			{
				// The model parameters are restored and the tool is rerun only when the model list
				// port is patched. Any other failure is reported unless it is an untrained-model
				// case.
				String imagePortName = "Pattern Model List";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null)
				{
					Port1 modelPort = (Port1)imagePropRef.getProperty();
					if (modelPort.isPatched())
					{
						((ShapeFindTool)toolInstance_).restoreModelParameters();
						toolInstance_.run();
					}
				}
			}
			catch (Exception ex)
			{
				if (!passFailPanel_.checkForUntrainedModel(ex))
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}

			readToolInputs(false);

			// Deferred to the Swing event queue, so it runs after the rest of this method. The
			// wait prompt is removed only then.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					updateTrainingImageState();
					updateROIs(true);
					((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();
				}
			});



			readToolOutputs(false);
			setupPanel_.imagePanel_.getROIEditor().getToolbar().setROIEditingButtonsEnabled(true);

			// The training shape list becomes the active list and is locked, so ROI edits on this
			// card go to the training ROIs.
			portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
			if (portROI != null)
			{
				setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI) portROI.getROI());
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
			}

			initializing_ = false;
		}

		public void exitCardPanel() // called when a new panel is to be the selected card
		{
			// Ordinal 1 means the training card is being selected again; then the tool state is
			// left as it is.
			if (setupPanel_.cardPanel_.getSelectedOrdinal() ==  1)
			{
				reenteringTrainPanel_ = true;
			}
			else
			{
				reenteringTrainPanel_ = false;
			}

			// On leaving for another card, the model parameters are restored and the input image
			// and model list are reloaded. Afterwards the active list is unlocked and cleared.
			if (!reenteringTrainPanel_)
			{
    	        ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();
				((ShapeFindTool)toolInstance_).restoreModelParameters();
				try
				{
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					Port1 imagePort = (Port1) imagePropRef.getProperty();

					VTImage vtImage = (VTImage) imagePort.getValue();
					WTImage wtImage = (WTImage) vtImage.getAsWTBase();
					fetchModelList();
					setupPanel_.imagePanel_.updateImage(wtImage);
					setupPanel_.imagePanel_.updateROIs();
					setupPanel_.imagePanel_.validate();
					setupPanel_.imagePanel_.repaint();
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.toString());
				}
				updateROIs(false);
				((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
    			setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
			}
		}


   	   	public void imageChanged(int state)
		{
			// Redisplays only when the input image is chosen as the training image; model and
			// reference images do not change with the input.
			if (inputTrainingImageRB_.isSelected())
			{
				displayInputImage();
				setupPanel_.imagePanel_.updateROIs();
				updateROIs(true);
			}

		}


		/**
		 * Rebinds each patchable control to the new tool instance so edits are written to that
		 * tool.
		 */
		public void setToolInstance(Runnable1 t)
		{
			rotationCombo_.setToolInstance(t);
			rangeText_.setToolInstance(t);
			subSamplingLevelModeCB_.setToolInstance(t);
			contrastModeCB_.setToolInstance(t);
			contrastSlider_.setToolInstance(t);
			subSamplingLevelSlider_.setToolInstance(t);
			polarityCB_.setToolInstance(t);
			placementCombo_.setToolInstance(t);

		}
	}
}
