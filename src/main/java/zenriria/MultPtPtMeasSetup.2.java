/*
 * Builds the setup screen for a tool that measures distances between pairs of points: an outer
 * setup panel holds an image panel with port ROIs and a card panel with general, points, pass/fail
 * and display cards. Entering the setup panel saves the three list-output enable ports, forces
 * them on and runs the tool so that measurements can be picked on the image. Leaving the panel
 * writes the saved values back. The cards share the enclosing selectedMeasurements_ list and the
 * initROIs_ flag, which is raised while a card rewrites ROI selection. Image changes turn the
 * points and pass/fail cards on or off depending on whether the input image port holds a valid
 * image.
 */
package zenriria;
import framework.PropertyReference;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import roieditor.BaseROI;
import roieditor.LineListROI;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTOrigin;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTOrigin;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class MultPtPtMeasSetup extends BaseToolSetup
{
    /**
     * Kept on the outer class so that the setup panel, its image-panel selection callback and
     * setTrainLength can all reach the pass/fail card.
     */
    private MPPMPassFailPanel passFailPanel_;
    /**
     * Holds Integer indexes into the ROIs of the "Line Segment List" ROI; the display card's
     * exitCardPanel selects exactly the ROIs whose index appears here.
     */
    private ArrayList selectedMeasurements_ = new ArrayList();
    /**
     * Raised by the points and display cards for the span in which they change ROI visibility and
     * selection, and lowered when they finish.
     */
    private boolean initROIs_;

    public class MPPMSetupPanel extends BaseSetupPanel
    {
        private String generalRadioButtonKey_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";

		/**
		 * True during construction, during enterPanel and while imageChanged refreshes ROIs; the
		 * points card reads it and, when it is set, clears the line-segment selection and
		 * selectedMeasurements_.
		 */
		private boolean initializing_;

        /**
         * Maps port name to ROI colour for the origin and point list only; the display card
         * receives this table, so the line segment list is not part of it.
         */
        private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

        String pointsButtonLabel_ = "MPPM_Setup_Points_RB_Label";
        String passFailButtonLabel_ = "Tool_Setup_PassFailRB_Label";

        MPPMPointsPanel pointsPanel_;
        MPPMDisplayPanel displayPanel_;
        Boolean usePassFailColors_ = false;
		private boolean distanceListEnabled_;
		private boolean inToleranceListEnabled_;
		private boolean lineSegmentListEnabled_;
        private int measurementType_ = 0;
        /**
         * Changed only through setTrainLength, which also writes the formatted value into the
         * pass/fail card's text field.
         */
        double trainDistance_ = 0.0f;

		public MPPMSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);

            // initializing_ stays set while createPanels builds the cards, so that card code
            // reacting to setup can tell it is part of construction.
            initializing_ = true;

			this.setName(Localizer.getString("Tool_Setup_Setup"));
			createPanels();

            initializing_ = false;
		}

		/**
		 * Order matters here: the output enables are forced on and the tool is run before the
		 * cards are entered, so the list outputs exist when the cards read them.
		 */
		public void enterPanel()
		{
            initializing_ = true;

			super.enterPanel();
			try
			{
				// Turn on the list outputs to allow measurement
				// selection; the previous settings are kept for restoreOutputs()
				String portName = "Enable Distance List Out";
				// Each of the three blocks reads the port's current boolean into a field for
				// restoreOutputs and then sets the port to true; a missing property or a value of
				// another type throws and skips the remaining blocks.
				PropertyReference propRef = toolInstance_.getProperty(portName);
				Port1 port = (Port1) propRef.getProperty();
				VTBoolean vtValue = (VTBoolean) port.getValue();
				WTBoolean wtValue = (WTBoolean) vtValue.getAsWTBase();
				distanceListEnabled_ = wtValue.getVal();
				vtValue = new VTBoolean(true);
				port.setValue(vtValue);

				portName = "Enable In Tolerance List Out";
				propRef = toolInstance_.getProperty(portName);
				port = (Port1) propRef.getProperty();
				VTBoolean vtValue1 = (VTBoolean) port.getValue();
				WTBoolean wtValue1 = (WTBoolean) vtValue1.getAsWTBase();
				inToleranceListEnabled_ = wtValue1.getVal();
				vtValue1 = new VTBoolean(true);
				port.setValue(vtValue1);

				portName = "Enable Line Segment List Out";
				propRef = toolInstance_.getProperty(portName);
				port = (Port1) propRef.getProperty();
				VTBoolean vtValue2 = (VTBoolean) port.getValue();
				WTBoolean wtValue2 = (WTBoolean) vtValue2.getAsWTBase();
				lineSegmentListEnabled_ = wtValue2.getVal();
				vtValue2 = new VTBoolean(true);
				port.setValue(vtValue2);

				// Runs the tool so the newly enabled list outputs, including the line segments
				// shown as ROIs, are filled in.
				toolInstance_.run();
			}
			catch (Exception ex1)
			{
				// An error whose message contains the localized missing-or-unpatched-input text is
				// silently ignored, because an unwired input list is an expected state during
				// setup; any other message is shown to the user.
				if (ex1.getMessage().indexOf(Localizer.getString("Tool_Input_List_Is_Missing_or_Unpatched")) == -1)
				{
					displayErrorMessage(ex1.getMessage());
				}
			}

            // Clears any earlier selection of the whole line segment list before the cards are
            // entered.
            LineListROI roi = (LineListROI) MultPtPtMeasSetup.this.setupPanel_.imagePanel_.getBaseROI("Line Segment List");
            if (roi != null)
            {
                roi.setSelected(false);
            }

			cardPanel_.enterPanel();

			showImageValues();
            boolean imageOK = MultPtPtMeasSetup.this.isValidImageInPort();
			// Without a valid image the points and pass/fail cards cannot work, so they are
			// disabled and the general card is shown.
			if( !imageOK )
			{
            	enableRadioButtons(false);
            	cardPanel_.doClick(generalRadioButtonKey_);
			}

            // For a newly created tool this clears the point table and tolerances and shows the
            // general card; resetting newTool_ makes this happen only on the first entry.
            if( newTool_ )
            {
            	pointsPanel_.tableModel_.removeAll();
				passFailPanel_.tolerancePanel_.reset();

            	cardPanel_.doClick(generalRadioButtonKey_);
                newTool_ = false;
            }

			initializing_ = false;

		}

		public void exitPanel()
		{

			super.exitPanel();

			// The active list ROI is unlocked and cleared before the outputs are restored, so no
			// list ROI stays bound to this setup after leaving it.
			imagePanel_.roiEditor_.setActiveListROILocked(false);
			imagePanel_.roiEditor_.setActiveListROI(null);

			restoreOutputs();
			cardPanel_.exitPanel();
			setupNotifier_.fireNotification(4, this);
		}

		/**
		 * Restores the list output enables saved in enterPanel(), so that the
		 * outputs turned on for this setup are set back to their previous state.
		 */
		private void restoreOutputs()
		{
			try
			{
				// Asking for the tool's name with an error holder checks whether the tool still
				// answers; the outputs are only written back when the result is kOk.
				ErrorTypeHolder err = new ErrorTypeHolder();
				toolInstance_.getVdcommActualTool().getName(err);
				// Only restore while the tool can still be queried
				if( err.value == ErrorType.kOk )
				{
					String portName = "Enable Distance List Out";
					PropertyReference propRef = toolInstance_.getProperty(portName);
					Port1 port = (Port1) propRef.getProperty();
					VTBoolean vtValue = new VTBoolean(distanceListEnabled_);
					port.setValue(vtValue);

					portName = "Enable In Tolerance List Out";
					propRef = toolInstance_.getProperty(portName);
					port = (Port1) propRef.getProperty();
					vtValue = new VTBoolean(inToleranceListEnabled_);
					port.setValue(vtValue);

					portName = "Enable Line Segment List Out";
					propRef = toolInstance_.getProperty(portName);
					port = (Port1) propRef.getProperty();
					vtValue = new VTBoolean(lineSegmentListEnabled_);
					port.setValue(vtValue);
					toolInstance_.run();
				}
			}
			catch( Exception ex1 )
			{
				// We shouldn't get here.
			}
		}

		public void imageChanged()
		{
    		super.imageChanged();
		}

		/**
		 * With a valid image the input image is read from its port and drawn, the two
		 * image-dependent cards are enabled and the ROIs are refreshed; without one, those cards
		 * are disabled and the general card is shown.
		 */
		public void imageChanged(int toolExecutionState)
		{
    		super.imageChanged(toolExecutionState);
            boolean imageOK = MultPtPtMeasSetup.this.isValidImageInPort();

            if (imageOK)
            {
                try
                {
                    String imagePortName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    WTImage wtImage = (WTImage) vtImage.getAsWTBase();

                    LineListROI roi = (LineListROI) MultPtPtMeasSetup.this.setupPanel_.imagePanel_.getBaseROI("Line Segment List");
                    if (roi != null)
                    {
                        roi.setSelected(false);
                    }

	                imagePanel_.updateImage(wtImage);

					// initializing_ marks the card enabling and ROI refresh as setup work, so the
					// points card treats any re-entry during this span as a fresh start.
					initializing_ = true;

					cardPanel_.enablePanel(pointsButtonLabel_, true);
		            cardPanel_.enablePanel(passFailButtonLabel_, true);

					imagePanel_.updateROIs();

					initializing_ = false;
                }
                catch (Exception ex1)
                {
                }

                // Called even when reading the image failed, because the empty catch above lets
                // control fall through to here.
                cardPanel_.imageChanged(toolExecutionState);
            }
            else
            {
	            cardPanel_.enablePanel(pointsButtonLabel_, false);
		        cardPanel_.enablePanel(passFailButtonLabel_, false);
				cardPanel_.doClick(generalRadioButtonKey_);
			}
		}

		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			cardPanel_.setToolInstance(tool);
		}

        void setMeasurementType(int type)
        {
            measurementType_ = type;
        }

        int getMeasurementType()
        {
            return measurementType_;
        }

        /**
         * Example: a length of 12.5 is stored and shown in the pass/fail card's train-distance
         * field in the form produced by formatReal.
         */
        void setTrainLength(double length)
        {
            trainDistance_ = length;
	        passFailPanel_.enterTrainDistanceText_.setText(MultPtPtMeasSetup.this.setupPanel_.formatReal(trainDistance_));
        }

        double getTrainLength()
        {
            return trainDistance_;
        }

    	/**
    	 * Returns true if the Tool Origin port holds a non-zero origin.
    	 */
        public boolean showToolOriginValue()
        {
            // Returns false when the port property is absent or an exception is raised (the error
            // is shown); otherwise true when any one of x, y or angle is non-zero. Example: point
            // (0,0) with angle 5 gives true.
            boolean showToolOrigin = false;
            try
            {
                // Determine if Tool Origin is specified (anything but
                // 0,0 x-y, and angle).
                String originPortName = "Tool Origin";
                PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
                if (originPropRef != null)
                {
                    Port1 originPort = (Port1) originPropRef.getProperty();
                    VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
                    WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
                    if (wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0
                        || wtOrigin.getAngle() != 0)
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

		public void pointListPatched(boolean patched)
		{
			// When the point list is wired, the points card's origin is refreshed first; the card
			// is then re-entered in both cases.
			if (patched)
			{
				pointsPanel_.updateToolOrigin();
			}

			// Re-enter the points panel so the displayed point handles are refreshed
			pointsPanel_.enterCardPanel();
		}

		public void setROIPassFailState(Boolean usePassFailColors)
		{
			// true colours line segments with the shared pass and fail display colours; false
			// makes both the normal and fail colours cyan, so the pass/fail result is not visible.
			LineListROI listROI = (LineListROI) MultPtPtMeasSetup.this.setupPanel_.imagePanel_.getBaseROI("Line Segment List");
			if (listROI != null)
			{
				if (usePassFailColors)
				{
					listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
					listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				}
				else
				{
					listROI.setColor(Color.CYAN);
					listROI.setFailColor(Color.CYAN);
				}
			}
		}

        /**
         * Adds the origin (red), point list (orange, tooltip "%vertex%") and line segment list
         * (cyan) port ROIs; only the first two are recorded in setupROIs_.
         */
        private void createROIs()
        {
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            setupROIs_.put("Tool Origin", Color.RED);

            imagePanel_.addROIPortName("Point List", false, Color.ORANGE);
            setupROIs_.put("Point List", Color.ORANGE);

            BaseImagePanel.PortROI portROI = (BaseImagePanel.PortROI) imagePanel_.getPortROI("Point List");
	        if( portROI != null )
				portROI.setToolTipText("%vertex%");

            imagePanel_.addROIPortName("Line Segment List", false, Color.CYAN);

            portROI = (BaseImagePanel.PortROI) imagePanel_.getPortROI("Line Segment List");
	        if( portROI != null )
		        portROI.setToolTipText(Localizer.getString("MPPM_Setup_Line_Segment_Tooltip"));
        }

		void setSetupOrdinal(int ordinal)
		{
			cardPanel_.setTopCard(ordinal);
		}

		int getSetupOrdinal()
		{
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * imagePanel_ must exist before createROIs adds port ROIs to it. The cards are then added
		 * in the order general, points, pass/fail, display, under the radio button keys used
		 * elsewhere to enable and select them.
		 */
		private void createPanels()
		{

			MultPtPtMeasSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "MPPM_Setup_Information", "images/MPPMInfoType.png", "MPPM_Setup_Notes", null);

			imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_)
			{
				// A negative index is ignored. The forwarding is skipped while either card is
				// itself selecting ROIs, so that card's own selection changes do not trigger it
				// again.
				protected void listROISelectStatusChange(BaseImagePanel.PortROI portROI, int index)
				{
					if (index >= 0)
					{
						if( !pointsPanel_.selectingROIs_ && !passFailPanel_.selectingROIs_)
						{
							pointsPanel_.handleROISelection();
							passFailPanel_.handleROISelection();
						}
					}
				}
			};


			createROIs();

			cardPanel_ = new ToolSetupCardPanel();

			// Passing true tells the general pane that an input image exists for this tool.
			BaseGeneralPane generalPane_ = new MPPMGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
			cardPanel_.addPanel(generalPane_, generalRadioButtonKey_, "Tool_Setup_GeneralRB_Image_Tooltip");

			pointsPanel_ = new MPPMPointsPanel(toolInstance_, setupNotifier_, this);
			cardPanel_.addPanel((JPanel) pointsPanel_, pointsButtonLabel_, "MPPM_Setup_PointsRB_Tooltip");

			passFailPanel_ = new MPPMPassFailPanel(toolInstance_, this);
			cardPanel_.addPanel((JPanel) passFailPanel_, passFailButtonLabel_, "Tool_Setup_PassFailRB_Tooltip");

			displayPanel_ = new MPPMDisplayPanel(toolInstance_, this);
			displayPanel_.setSetupROIs(setupROIs_);
			cardPanel_.addPanel((JPanel) displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

			addPanelUpperHalf();
			addPanelLowerHalf();
		}

        protected void enableRadioButtons(boolean enableState)
        {
            cardPanel_.enablePanel(pointsButtonLabel_, enableState);
            cardPanel_.enablePanel(passFailButtonLabel_, enableState);
		}

	}

    public class MPPMDisplayPanel extends BaseDisplayPane implements iToolSetupCard
	{
		private boolean displaySetupInitialized_ = false;

		public MPPMDisplayPanel(Runnable1 toolInstance, BaseSetupPanel setupPanel)
		{
			super( setupPanel );
			toolInstance_ = toolInstance;
			super.setToolOutput(MultPtPtMeasSetup.getToolOutput(ToolSetupSupport.createToolOutput( 51 )));

			// Starts with an empty ROI table; the setup panel later replaces it with setupROIs_.
			setSetupROIs( new Hashtable() );

			setBorder(new EmptyBorder(-5, -2, 0, 7));

		}

        public void enterPanel()
        {
			// The flag is cleared right before the check, so updateTable runs on every entry;
			// setting it afterwards lets imageChanged refresh values only after the first entry.
			displaySetupInitialized_ = false;
			if( !displaySetupInitialized_ )
				updateTable( toolInstance_ );

			displaySetupInitialized_ = true;
		}

        public void exitPanel()
        {
        }

		/**
		 * Hides every active port ROI before refreshing port values and showing ROIs for the
		 * current execution state, so ROIs shown by the previous card do not linger.
		 */
		public void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;

            // Turn off previous patched ROIs
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
            {
                portROI = (BaseImagePanel.PortROI) setupPanel_.imagePanel_.activeROIPorts_.get(i);
        	    portROI.setVisible(false);
            }

			updatePortValues();
            updateROIs(setupPanel_.toolExecutionState_);
		}

		/**
		 * Restores the selection state of the measurement ROIs from the
		 * selected measurements.
		 */
		public void exitCardPanel()
		{
			MultPtPtMeasSetup.this.initROIs_ = true;
			LineListROI roi = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Line Segment List");
			if (roi != null)
			{
				BaseROI[] rois = roi.getROIs(0);
				for (int i = 0; i < rois.length; i++)
				{
					boolean found = false;
					for (int s = 0; s < selectedMeasurements_.size(); s++)
					{
						int sel = ((Integer) selectedMeasurements_.get(s)).intValue();
						if (sel == i)
						{
							rois[i].setSelected(true);
							found = true;
							break;
						}
					}
					if (!found)
					{
						rois[i].setSelected(false);
					}
				}
			}
			MultPtPtMeasSetup.this.initROIs_ = false;
		}

		public void imageChanged()
		{
		}

		public void imageChanged(int toolExecutionState)
		{
			// Skipped until enterPanel has run once, so no values are refreshed before the display
			// card has built its table.
			if( displaySetupInitialized_ )
			{
				updatePortValues();
                updateROIs(toolExecutionState);
			}
		}

		public void setToolInstance(Runnable1 toolInstance)
		{
			toolInstance_ = toolInstance;
		}
	}

    public class MPPMGeneralPanel extends BaseGeneralPane  implements iToolSetupCard
	{
        MPPMGeneralPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel)
        {
            super(toolInstance, setupNotifier, inputImageExists, imagePanel);
        }

		public void enterPanel()
		{
			super.enterPanel();
		}

		/**
		 * Hides every active port ROI and unlocks the list ROI, then shows only the tool origin,
		 * which is the one ROI this card works with.
		 */
		public void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;

        	for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
			{
	            portROI = (BaseImagePanel.PortROI) imagePanel_.activeROIPorts_.get(i);
    	        portROI.setVisible(false);
			}

        	imagePanel_.roiEditor_.setActiveListROILocked(false);

        	portROI = (BaseImagePanel.PortROI) imagePanel_.getPortROI("Tool Origin");
			if (portROI != null)
			{
				portROI.setVisible(true);
			}
		}

   		public void exitCardPanel()
   		{
       		super.exitCardPanel();
  		}

	}

	public class MPPMPointsPanel extends JPanel implements iToolSetupCard
	{
        private MPPMSetupPanel setupPanel_;
        private LinkPanel linkPanel_;
        private PatchablePairingTypeGroup pairingTypeGroup_;


        private JLabel point1Label_ = new JLabel(Localizer.getString("MPPM_Setup_Point_1"));
        private JLabel point2Label_ = new JLabel(Localizer.getString("MPPM_Setup_Point_2"));
        private JLabel measTypeLabel_ = new JLabel(Localizer.getString("MPPM_Setup_Meas_Type"));

        private JTextField point1Text_ = new JTextField();
        private JTextField point2Text_ = new JTextField();
        private JComboBox  measTypeCombo_ = new JComboBox();

        private PointTable pointTable_;
        private JButton deleteButton_ = new JButton(Localizer.getString("Delete"));
        private JButton appendButton_ = new JButton(Localizer.getString("Append"));
        private JButton insertBeforeButton_ = new JButton(Localizer.getString("Insert_Before"));

        private JLabel pairHeader_ = new JLabel(Localizer.getString( "MPPM_Setup_Pair" ));
        private JLabel point1Header_ = new JLabel(Localizer.getString( "MPPM_Setup_Point_1" ));
        private JLabel point2Header_ = new JLabel(Localizer.getString( "MPPM_Setup_Point_2" ));
        private JLabel measTypeHeader_ = new JLabel(Localizer.getString( "MPPM_Setup_Meas_Type" ));

        private JPanel fullTablePanel_;
        private JPanel tableScrollPanel_;
        private JPanel buttonPanel_;
        private JTable pairHeaderTable_;

        private JButton updateButton_ = new JButton(Localizer.getString("MPPM_Setup_Rebuild_Pairing_Table"));

		private boolean selectedListenerAdded_;

        private int point1_ = 0;
        private int point2_ = 0;
        private PointTableModel tableModel_;

        private JPanel pairsPanel_;

        private int tableHeightDelta_ = 0;
        private int tableWidthDelta_ = 0;

        private JScrollPane tableScrollPane_;

        private boolean selectingROIs_;
        private boolean selectingPair_;
        private int currRow_;

        private String[] measTypeComboItems_;
        private boolean listsPatched_;

        /**
         * Three pairing-type indexes, 0 to 2.
         */
        static final int PAIR_TYPE_1 = 0;
        static final int PAIR_TYPE_2 = 1;
        static final int PAIR_TYPE_3 = 2;

        public MPPMPointsPanel(Runnable1 tool, SetupNotifier setupNotifier, MPPMSetupPanel setupPanel)
 		{
            setupPanel_ = setupPanel;
            createPanels(tool, setupNotifier);
		}

		public void enterPanel()
		{
		}

		public void exitPanel()
		{
		}

		/**
		 * initROIs_ is raised for the whole entry: ROIs are hidden, the inputs are re-read,
		 * pass/fail colouring is dropped and measurements become selectable before the ROIs are
		 * redrawn.
		 */
		public void enterCardPanel()
		{
            initROIs_ = true;

            BaseImagePanel.PortROI portROI = null;
            for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
		    {
                portROI = (BaseImagePanel.PortROI) setupPanel_.imagePanel_.activeROIPorts_.get(i);
    	        portROI.setVisible(false);
		    }

            readToolInputs();

            setupPanel_.setROIPassFailState(false);
            setSelectableMeasurements(true);

			// During setup-panel initialization the earlier measurement selection is discarded, so
			// a fresh entry starts with nothing selected.
			if( setupPanel_.initializing_ )
			{
				portROI = (BaseImagePanel.PortROI) setupPanel_.imagePanel_.getPortROI("Line Segment List");
				if (portROI != null)
					portROI.getROI().setSelected(false);

                selectedMeasurements_.clear();
			}

            updateROIs();

            initROIs_ = false;
		}

		public void exitCardPanel()
		{
            // Makes measurements unselectable again; if a link was in progress it is ended and the
            // controls are returned to their non-linking state.
            setSelectableMeasurements(false);
            if( linkPanel_.isLinking() )
            {
                linkPanel_.quitLinking();
                setLinkingEnabledState( false );
            }
        }

        private void setLinkingEnabledState(boolean linking)
        {
            // While linking, the pairing, rebuild and measurement-type controls are disabled,
            // along with the edit buttons and point fields; when linking ends, the card is
            // refreshed from the tool inputs.
            pairingTypeGroup_.enableButtons( !linking );
            updateButton_.setEnabled(!linking);
            measTypeCombo_.setEnabled(!linking);

            if( !linking )
            {
                readToolInputs();
            }
            else
            {
                appendButton_.setEnabled( false );
                insertBeforeButton_.setEnabled( false );
                deleteButton_.setEnabled( false );
                point1Text_.setEnabled( false );
                point2Text_.setEnabled( false );
            }
        }

        public void pointListExists(boolean patched)
        {
	        // The pairs section is shown only when a point list is wired. The tool is re-run so
	        // the line segments match the new input; ROIs are then reselected from the point
	        // table, or simply redrawn when no list is wired.
	        pairsPanel_.setVisible(patched);

            LineListROI roi = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Line Segment List");
            if (roi != null)
            {
                roi.setSelected(false);
            }

	        MultPtPtMeasSetup.this.runTool();

			if (patched)
			{
				MultPtPtMeasSetup.this.reselectROIs(setupPanel_.pointsPanel_.pointTable_);
			}
			else
            {
				updateROIs();
			}
		}

	}

}
