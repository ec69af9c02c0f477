/*
 * Builds the setup screen for a pattern-find tool and wires a customised image panel's ROI-editor
 * callbacks into its train and pass/fail cards. On the train card, the callbacks keep the editor's
 * active list pointed at the "Train Shape List" port ROI or a polyline list, depending on what is
 * selected. On the search card, selecting passing or failing contours passes the chosen index to
 * passFailPanel_, which then reads that match's actuals. Edits to the train list, find list or
 * reference origin are written to ports, the tool is re-run and outputs are re-read. Flags such as
 * selectingTextROI_, updatingROIs_ and passFailPanel_.processTabKey_ decide which callbacks act.
 */
package zenriria;

import common.FloatableListener;
import common.ShapeFindModelEventListener;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import javax.swing.SwingUtilities;

import roieditor.BaseROI;
import roieditor.ListROI;
import roieditor.NotificationEvent;
import roieditor.NotificationListener;
import roieditor.OriginROI2;
import roieditor.PolylineListROI;
import roieditor.PolylineROI;
import roieditor.ShapeListROI;
import roieditor.TextROI;
import vdi.ShapeFindTool;
import vdi.Tool1;

public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener, ShapeFindModelEventListener 
{
	/**
	 * Card for training; after train list or origin changes it re-reads outputs with
	 * readToolOutputs(false), and after a highlighter edit it gets updateROIs(true).
	 */
	private PatternFindTrainPanel trainPanel_;
	private PatternFindModelsPanel modelsPanel_;
	/**
	 * Search card; callbacks store the selected passing or failing contour index in its fields and
	 * ask it to read actuals, and its tabbingContours_ and processTabKey_ flags suppress selection
	 * handling.
	 */
	private PatternFindPassFailPanel passFailPanel_;
	
	/**
	 * When true, the small-region error raised while running on a changed Find Shape List is not
	 * shown to the user.
	 */
	private boolean addedSearchROI_;
	/**
	 * Holds the cursor returned by getCursor() just before the display canvas is switched to the
	 * wait cursor, so it can be put back after the run.
	 */
	Cursor noWaitCursor_;
	
	/**
	 * While true, roiChanged ignores edits to the Find Shape List, so no port write or tool run
	 * happens.
	 */
	boolean updatingROIs_;
	
    /**
     * Second image panel with the image name shown; it is created here but none of the callbacks
     * below use it.
     */
    private BaseImagePanel modelImagePanel_;

    /**
     * Set when a text ROI is selected, cleared at the end of roiSelected and when a text ROI is
     * unselected off the train card; while true, search-card selection, removal and tab-key
     * handling are skipped.
     */
    private boolean selectingTextROI_;
	
	/**
	 * Inner setup panel, so its callbacks can read and write the outer setup's fields such as
	 * trainPanel_, passFailPanel_ and selectingTextROI_.
	 */
	public class AdvPatternFindSetupPanel extends BaseSetupPanel
	{
		/**
		 * Localization keys used as the card button labels when the cards are added in
		 * createPanels.
		 */
		private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
		String roiButtonLabel_ = "Tool_Setup_Train_ROI_RB_Label";
		String modelsButtonLabel_ = "Pattern_Find_Setup_ModelsRB_Label";
		String passFailButtonLabel_ = "Pattern_Find_Setup_SearchRB_Label";
		
	    /**
	     * roiHighlighted does nothing while this is true.
	     */
	    private boolean highlighting_;
	    
	    /**
	     * Name-to-colour map, empty at creation, handed to the display panel with setSetupROIs.
	     */
	    private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
		
	    PatternFindDisplayPanel displayPanel_;
	    
		/**
		 * Builds the info panel, both image panels, the editor listeners, the ROIs and then the
		 * cards, in that order; the callbacks use trainPanel_ and passFailPanel_, which are
		 * assigned only near the end of this method.
		 */
		private void createPanels()
		{
			// Info card content comes from localization keys and two image resources.
			AdvPatternFindSetup.this.infoPanel_ = new InfoPanel(toolInstance_,  setupNotifier_, 
                "Adv_Pattern_Find_Setup_Information", "images/AdvPatternFindInfo.png", 
                "Adv_Pattern_Find_Setup_Info_Note_Text", "images/advPatternFindRotations.png");
		    modelImagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
            modelImagePanel_.roiEditor_.setImageNameVisible(true);
            modelImagePanel_.setPreferredSize(new Dimension(436, 321));
            // Anonymous subclass whose overrides form the ROI event handling for the main image.
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_)
            {
			    
                // Only a polyline list that is not already active is handled: if the train list is
                // selected and its group 0 is non-empty, the active list is cleared; otherwise
                // this polyline list becomes active.
                @Override
                protected void nonPortListROISelectStatusChange(BaseROI roi)
                {
                    if (roi instanceof PolylineListROI) 
                    {
                        try 
                        {
                            // The equals test keeps reselection of the current active list from
                            // unlocking and resetting it.
                            if (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() == null || 
                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals((ListROI)roi)) 
                            {
                                PortROI portTrainShapeROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                if (portTrainShapeROI.getROI().isSelected() &&
                                    ((ListROI)portTrainShapeROI.getROI()).getROIs(0).length != 0) 
                                {
                                    // Each reassignment first unlocks the active list; it is
                                    // locked again only when a list is set, never after setting
                                    // null.
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)null);
                                }
                                else 
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)roi);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                                }
                            }
                        } 
                        catch (Exception e) 
                        {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                }
                
                // Same active-list rule as nonPortListROISelectStatusChange, plus marking a text
                // ROI selection so later callbacks skip search-card work.
                @Override
                protected void nonPortROISelected(BaseROI roi)
                {
                    if (roi instanceof PolylineListROI) 
                    {
                        try 
                        {
                            if (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() == null || 
                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals((ListROI)roi)) 
                            {
                                PortROI portTrainShapeROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                if (portTrainShapeROI.getROI().isSelected() &&
                                    ((ListROI)portTrainShapeROI.getROI()).getROIs(0).length != 0) 
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)null);
                                }
                                else 
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)roi);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                                }
                            }
                        } 
                        catch (Exception e) 
                        {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                    else if (roi instanceof TextROI) 
                    {
                        // Reset at the end of roiSelected, which the editor is expected to call
                        // after this.
                        selectingTextROI_ = true;
                    }
                }
                
                // On the train card, when the active list becomes null, the train list is made
                // active again if neither it nor the model contours is selected, or if it is
                // selected but group 0 is empty; e.g. model contours selected and train list not
                // leaves it null.
                @Override
                protected void listROISet(PortROI portROI, ListROI activeListROI) 
                {
                    if (activeListROI == null && setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
                    {
                        PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                        PolylineListROI modelContoursROI = (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
                        // ModelContoursROI is cast to PolylineListROI; a different type there
                        // would throw ClassCastException, which nothing here catches.
                        if (!portTrainROI.getROI().isSelected() && !modelContoursROI.isSelected()) 
                        {
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                        }                  
                        else if (portTrainROI.getROI().isSelected() &&
                            ((ListROI)portTrainROI.getROI()).getROIs(0).length == 0) 
                        {
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                        }                  
                    }
                }

                // Mirrors listROISet for non-port lists, with the same two cases that restore the
                // train list.
                @Override
                protected void nonPortListROISet(BaseROI roi, ListROI activeListROI) 
                {
                    if (activeListROI == null && setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
                    {
                        PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                        PolylineListROI modelContoursROI = (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
                        if (!portTrainROI.getROI().isSelected() && !modelContoursROI.isSelected()) 
                        {
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                        }                  
                        else if (portTrainROI.getROI().isSelected() &&
                            ((ListROI)portTrainROI.getROI()).getROIs(0).length == 0) 
                        {
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                        }                  
                    }
                }
                
                // Runs only when the highlighter returned a ROI and reported its change as
                // processed.
                @Override
                protected void highlighterDone(PortROI portROI, BaseROI roi, boolean changeProcessed)
                {
                    if (roi != null && changeProcessed) 
                    {
                        try 
                        {
                            // The ROI is cast to PolylineListROI; a failure in the cast, the port
                            // write or retraining is shown as a message.
                            writeTrainPolylineListtoPort((PolylineListROI)roi);
                            ((ShapeFindTool)toolInstance_).retrainFromContours();
                        } catch (Exception e) {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                        // Outside the try, so the train card refreshes its ROIs even when writing
                        // or retraining failed.
                        trainPanel_.updateROIs(true);
                    }
                }
                
				@Override
                protected void roiSelected(PortROI portROI)
                {
					// On the train card only a selected Train Shape List is handled; off it,
					// text-ROI selection skips all search-card work.
					if (setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
					{ // Train panel.
					    if (portROI.getPortName().equals("Train Shape List"))
					    {
	                        try 
	                        {
	                            if (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() == null || 
	                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals((ListROI)portROI.getROI())) 
	                            {
	                                // If the model contours are selected, the active list is
	                                // cleared instead of taking the train list.
	                                PolylineListROI modelContoursROI = 
	                                    (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
	                                if (!modelContoursROI.isSelected()) 
	                                {
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portROI.getROI());
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
	                                }
	                                else 
	                                {
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)null);
	                                }
	                            }
	                        } 
	                        catch (Exception e) 
	                        {
	                            setupPanel_.displayErrorMessage(e.getMessage());
	                        }
					    }
					}
				    else if (!selectingTextROI_)
					{
                        if (setupPanel_.cardPanel_.getSelectedOrdinal() == 3)
                        { // Search Panel.
                            // Passing contours are ignored while the pass/fail panel is tabbing
                            // through contours; failing contours are not checked for this.
                            if (portROI.getROI().isSelected() &&
                                !passFailPanel_.tabbingContours_ &&
                                portROI.getPortName().equals("Output Model Contours"))
                            {
                                try
                                {
                                    // The active list is refreshed before reading actuals, and the
                                    // other category's points are unselected so only one match
                                    // shows as selected.
                                    updateActiveList();
                                    passFailPanel_.unselectFailingModelDisplayPoints();
                                    // The index comes from the list's last selected member, unlike
                                    // listROISelectStatusChange, which uses the index passed in.
                                    passFailPanel_.selectedPassingIndex_ = ((PolylineListROI)portROI.getROI()).getIndexLastSelected();
                                    passFailPanel_.readPassingActuals();
                                }
                                catch (Exception e)
                                {
                                    setupPanel_.displayErrorMessage(e.getMessage());
                                }
                            }
                            else if (portROI.getROI().isSelected() &&
                                portROI.getPortName().equals("Failing Output Model Contours"))
                            {
                                try
                                {
                                    updateActiveList();
                                    passFailPanel_.unselectPassingModelDisplayPoints();
                                    passFailPanel_.selectedFailingIndex_ = ((PolylineListROI)portROI.getROI()).getIndexLastSelected();
                                    passFailPanel_.readFailingActuals();
                                }
                                catch (Exception e)
                                {
                                    setupPanel_.displayErrorMessage(e.getMessage());
                                }
                            }
                            else if (portROI.getROI().isSelected() &&
                                     portROI.getPortName().equals("Find Shape List"))
                            {
                                // Find Shape List selection only refreshes the active list; it
                                // reads nothing and throws nothing caught here.
                                updateActiveList();
                            }
                        }
					}
					// Cleared on every call, whichever branch ran.
					selectingTextROI_ = false;
                }
                
                // Because && binds tighter than ||, the first test reads: model contours
                // unselected and either highlighter mode off or a non-model-contours list active;
                // then the train list is made active. With highlighter mode on and the model
                // contours active, the active list is left alone.
                @Override
                protected void nonPortROIUnselected(BaseROI roi)
                {
                    if (setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
                    { // Train panel.
                        try 
                        {
                            PolylineListROI modelContoursROI = 
                                (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
                            if ((!setupPanel_.imagePanel_.roiEditor_.getDisplayCanvas().isHighlighterMode() &&
                                 !modelContoursROI.isSelected()) || 
                               (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() != null && 
                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals(modelContoursROI)) &&
                                !modelContoursROI.isSelected()) 
                            {
                                PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                            else if (!setupPanel_.imagePanel_.roiEditor_.getDisplayCanvas().isHighlighterMode() && 
                                     roi.equals(modelContoursROI))
                            {
                                PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                        } 
                        catch (Exception e) 
                        {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                    else if (roi instanceof TextROI) {
                        selectingTextROI_ = false;
                    }
                }

                // Train-card logic matches nonPortROIUnselected but tests the port's ROI against
                // the model contours; on the search card, unselecting the Find Shape List
                // refreshes the active list.
                @Override
                protected void roiUnselected(PortROI portROI)
                {
                    if (setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
                    { // Train panel.
                        try 
                        {
                            PolylineListROI modelContoursROI = 
                                (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
                            if ((!setupPanel_.imagePanel_.roiEditor_.getDisplayCanvas().isHighlighterMode() &&
                                !modelContoursROI.isSelected()) || 
                               (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() != null && 
                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals(modelContoursROI)) &&
                                !modelContoursROI.isSelected()) 
                            {
                                PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                            else if (!setupPanel_.imagePanel_.roiEditor_.getDisplayCanvas().isHighlighterMode() && 
                                     portROI.getROI().equals(modelContoursROI))
                            {
                                PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                        } 
                        catch (Exception e) 
                        {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                    else if (!selectingTextROI_)
                    {
                        if (setupPanel_.cardPanel_.getSelectedOrdinal() == 3 && 
                            portROI.getPortName().equals("Find Shape List")) 
                        {
                            try 
                            {
                                updateActiveList(); 
							} 
							catch (Exception e) 
							{
                                setupPanel_.displayErrorMessage(e.getMessage());
							}
						}
                    }
                }
                
                // All handling stops while a text ROI is being selected or the pass/fail panel is
                // tabbing or processing a tab key, so selection changes caused by tabbing do not
                // overwrite the chosen index.
                @Override
                protected void listROISelectStatusChange(PortROI portROI, int indexSelected) 
                {
                    if (!selectingTextROI_ && !passFailPanel_.tabbingContours_ && !passFailPanel_.processTabKey_) 
                    {
                        if (setupPanel_.cardPanel_.getSelectedOrdinal() == 3)
                        { // Search Panel.
                            if (portROI.getPortName().equals("Output Model Contours")) 
                            {
                                // Refreshed even when the list was unselected; only a selected
                                // list updates the index and actuals.
                                updateActiveList();                            
                                if (portROI.getROI().isSelected()) 
                                {
                                    try 
                                    {
                                        passFailPanel_.unselectFailingModelDisplayPoints();
                                        // Stores the index the editor passed in, then reads that
                                        // passing match's actuals.
                                        passFailPanel_.selectedPassingIndex_ = indexSelected;
                                        passFailPanel_.readPassingActuals();
                                    } 
                                    catch (Exception e) 
                                    {
                                        setupPanel_.displayErrorMessage(e.getMessage());
                                    }
                                }
                            }
                            else if (portROI.getPortName().equals("Failing Output Model Contours")) 
                            {
                                updateActiveList();                            
                                if (portROI.getROI().isSelected()) 
                                {
                                    try 
                                    {
                                        passFailPanel_.unselectPassingModelDisplayPoints();
                                        passFailPanel_.selectedFailingIndex_ = indexSelected;
                                        passFailPanel_.readFailingActuals();
                                    } 
                                    catch (Exception e) 
                                    {
                                        setupPanel_.displayErrorMessage(e.getMessage());
                                    }                                            
                                }
                            }
                            else if (portROI.getROI().isSelected() &&
                                     portROI.getPortName().equals("Find Shape List"))
                            {
                                updateActiveList();
                            }
                        }
                    }
                }

                @Override
                protected void roiHighlighted(BaseROI roi)
                {
                    // A polyline highlight is first matched against the passing contour ranges;
                    // only if nothing is found are the failing ranges tried.
                    if (roi instanceof PolylineROI && !highlighting_) 
                    {
                        boolean found = highlightAllContours((PolylineROI)roi, 
                            "Output Model Contours", passFailPanel_.modelIndexRangesPassing_);
                        
                        if (!found)
                        {
                            highlightAllContours((PolylineROI)roi, 
                                "Failing Output Model Contours", passFailPanel_.modelIndexRangesFailing_);
                        }
                    }
                }
                
                @Override
                protected void listROIRemovedROIs(PortROI portROI, BaseROI[] rois)
                {
                    // Removing ROIs from a selected Find Shape List on the search card refreshes
                    // the active list.
                    if (!selectingTextROI_ && setupPanel_.cardPanel_.getSelectedOrdinal() == 3)
                    {
                        if (portROI.getROI().isSelected() &&
                            portROI.getPortName().equals("Find Shape List"))
                        {
                            updateActiveList();
                        }
                    }
                }
                
				@Override
                protected void roiChanged(PortROI portROI)
                {
                    // The port name decides what is written: train list, find list or reference
                    // origin; other ports are ignored.
                    if (portROI.getPortName().equals("Train Shape List"))
                    {
                        try
                        {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            // Patches run and outputs are re-read only when the write reports a
                            // change.
                            if (writeTrainROItoPort(roi))
                            {
                                ((Tool1)toolInstance_).runPatches();
                                trainPanel_.readToolOutputs(false);
                            }
                        }
                        catch (Exception e)
                        {
                            // An untrained-model error still refreshes the train card; any other
                            // error is shown as a message.
                            if (passFailPanel_.checkForUntrainedModel(e)) 
                            {
                                trainPanel_.readToolOutputs(false);
                            }
                            else 
                            {
                                setupPanel_.displayErrorMessage(e.getMessage());
                            }
                        }
                    }
	                else if (portROI.getPortName().equals("Find Shape List") &&
                             !updatingROIs_)
                    {
                        try 
                        {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            // The full tool runs, not just patches, and only if the search ROI
                            // write reports a change.
                            if (writeSearchROItoPort(roi))
                            {
                                // The wait cursor covers toolInstance_.run(); it is restored here
                                // only on success, as the catch uses removeWaitCursor instead.
                                noWaitCursor_ = getCursor();
                                imagePanel_.getROIEditor().getDisplayCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                toolInstance_.run();
                                imagePanel_.getROIEditor().getDisplayCanvas().setCursor(noWaitCursor_);
                                // Outputs are read before the image panel updates its ROIs, and a
                                // default model is selected last.
                                passFailPanel_.readToolOutputs();
                                imagePanel_.updateROIs();
                                passFailPanel_.selectDefaultModel();
                            }
                        }
                        catch (Exception e) 
                        {
                            // Wait-cursor removal comes first because the run may have thrown
                            // after the cursor was switched.
                            passFailPanel_.removeWaitCursor();
                            // A small-region error shows a localized size message unless
                            // addedSearchROI_ is set; an untrained-model error is silent; any
                            // other error shows its text.
                            if (passFailPanel_.checkForSmallRegion(e))
                            {
                                if (!addedSearchROI_)
                                {
                                    setupPanel_.displayErrorMessage(
                                        Localizer.getString("Corr_Pattern_Setup_ROI_Size_Message")); 
                                }
                            }
                            else if (!passFailPanel_.checkForUntrainedModel(e))
                            {
                                setupPanel_.displayErrorMessage(e.getMessage());
                            }
                        }
                    }
	                else if (portROI.getPortName().equals("Model Reference Origin")) 
                    {
                        try
                        {
                            OriginROI2 roi = (OriginROI2)portROI.getROI();
                            // A reference origin change is handled like the train list: write, run
                            // patches, re-read train outputs, and treat an untrained-model error
                            // as non-fatal.
                            if (writeRefOriginROItoPort(roi))
                            {                           
                            ((Tool1)toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                            }
                        }
                        catch (Exception e)
                        {
                            if (passFailPanel_.checkForUntrainedModel(e)) 
                            {
                                trainPanel_.readToolOutputs(false);
                            }
                            else 
                            {
                                setupPanel_.displayErrorMessage(e.getMessage());
                            }
                        }
                    }
                }
			};
			
			// Resize the annotation when the editor is zoomed or resized.
            imagePanel_.getROIEditor().addPropertyChangeListener(new PropertyChangeListener() 
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Zoom, width and height changes all resize the annotation on the pass/fail
                    // panel.
                    if (evt.getPropertyName().equals("zoom") || 
                        evt.getPropertyName().equals("width") || 
                        evt.getPropertyName().equals("height")) 
                    {
                        passFailPanel_.resizeAnnotation();
                    }
                }
            } );
            
            // Tab and shift-tab step through the contours on the search panel.
            imagePanel_.getROIEditor().getDisplayCanvas().getNotifier().addListener(new NotificationListener() {
                @Override
                public void notification(NotificationEvent event) 
                {
                    // Only notifications of this type whose data is an ActionEvent are read;
                    // text-ROI selection blocks them.
                    if (!selectingTextROI_ && event.getType() == 49) 
                    {
                        // Declared final so the Runnable below can read it.
                        final String command = ((ActionEvent)event.getData()).getActionCommand();
                        
                        if (command.equals("tab") || command.equals("shifttab")) 
                        {
                            // Tab keys only step contours on the search card when the active list
                            // is a polyline list.
                            if (setupPanel_.cardPanel_.getSelectedOrdinal() == 3 && 
                                imagePanel_.getROIEditor().getActiveListROI() instanceof PolylineListROI) 
                            {
                                // A true extra value sets processTabKey_ and records the pre-tab
                                // selected index; a false one queues processTabKey.
                                if (((Boolean)event.getExtraData()).booleanValue()) 
                                {
                                    passFailPanel_.processTabKey_ = true;
                                    passFailPanel_.preTabSelectedIndex_ = 
                                        imagePanel_.getROIEditor().getActiveListROI().getIndexLastSelected();
                                }
                                else 
                                {
                                    // invokeLater runs the step after the current event finishes,
                                    // and processTabKey_ stays true until then, which keeps
                                    // listROISelectStatusChange from acting on selections the tab
                                    // causes.
                                    SwingUtilities.invokeLater(new Runnable(){
                                        @Override
                                        public void run()
                                        {
                                            // "tab" steps with true, "shifttab" with false.
                                            if (command.equals("tab"))
                                            {
                                                processTabKey(true);
                                            } 
                                            else 
                                            {
                                                processTabKey(false);
                                            }

                                            passFailPanel_.processTabKey_ = false;
                                        }
                                    } );
                                }
                            }
                        }
                    }
                }
            });

			// ROIs are created before the cards, so passFailPanel_ and trainPanel_ are still
			// unassigned at this point.
			createROIs();
			
			// Create a tabbing option pane.
            cardPanel_ = new ToolSetupCardPanel();
            
            // General panel.
            BaseGeneralPane generalPane = new PatternFindGeneralPanel(
                toolInstance_,  setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");
            
            // Train panel.
            trainPanel_ = new PatternFindTrainPanel(toolInstance_,  this);
            cardPanel_.addPanel(trainPanel_, roiButtonLabel_, "Pattern_Find_Setup_TrainRB_Tooltip");
            
            // Models panel.
            modelsPanel_ = new 
                PatternFindModelsPanel(toolInstance_,  this);
            cardPanel_.addPanel(modelsPanel_, modelsButtonLabel_, "Pattern_Find_Setup_ModelsRB_Label_Tooltip");

            // Pass Fail panel.
            passFailPanel_ = 
                new PatternFindPassFailPanel(toolInstance_,  this);
            // The train panel is hidden after being added, before the pass/fail card is added.
            trainPanel_.setVisible(false);
            cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, 
                "Pattern_Find_Setup_SearchRB_Tooltip");
            
            // Display panel.
            displayPanel_ = new 
                PatternFindDisplayPanel(toolInstance_,  this);
            // The display card gets the shared name-to-colour map before being added.
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(
                displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", 
                "Setup_DisplayRB_Tooltip");

            // Lays out the upper and lower halves only once every card is in place.
            addPanelUpperHalf();
			addPanelLowerHalf();
		}
	}
	
}
