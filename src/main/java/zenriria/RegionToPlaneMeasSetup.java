package zenriria;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSpinnerUI;
import javax.swing.text.NumberFormatter;
import roieditor.ShapeListROI;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTImage;
import vdi.VTOrigin;
import vdi.VTShapeList;

import vdm.DataType;

/**
 * This subclass of the ToolSetup class sets up the RegionToPlaneMeas vision
 * tool.
 * 
 */
public class RegionToPlaneMeasSetup extends BaseToolSetup
{
	/**
	 * Tool setup chunk that also stores the selected info tab ordinal.
	 * 
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		/**
		 * Index of the info tab shown when setup was last left; it defaults to the first tab when
		 * the saved chunk has none.
		 */
		protected int infoOrdinal_ = 0;
		
		@Override
		public String getChunkString()
		{
			String chunkString = super.getChunkString();
			Integer infoOrdinal = new Integer(this.infoOrdinal_);
			// The info ordinal is appended as one more colon-separated token after the base chunk
			// string, so create() must read it back as the token after the ones the superclass
			// consumes. For example, an info ordinal of 2 adds ":2" to the end.
			String customChunkString = chunkString + ":" + infoOrdinal.toString();
			return customChunkString;
		}// end getChunkString

		@Override
		protected void create(String chunkString)
		{
			super.create(chunkString);

			// Only a version 1 chunk carries the trailing info ordinal token; any other version,
			// or a missing token, leaves infoOrdinal_ at 0. A token that is not an integer makes
			// the Integer constructor throw NumberFormatException.
			if (this.strTok_ != null && this.version_ == 1)
			{
				if (this.strTok_.hasMoreTokens())
				{
					Integer setupOrdinal = new Integer(this.strTok_.nextToken().trim());
					this.infoOrdinal_ = setupOrdinal.intValue();
				}
			}
		}// end create

		int getInfoOrdinal()
		{
			return this.infoOrdinal_;
		}// end getInfoOrdinal

		void setInfoOrdinal(int ordinal)
		{
			this.infoOrdinal_ = ordinal;
		}// end setInfoOrdinal
	}// end class ToolSetupChunk_

	RegionROIPassFailPanel roiPassFailPanel_;
	private ArrayList selectedResults_ = new ArrayList<>();
	private int currImageMode_ = 0;
	public static final String LOCAL_TOL_PATTERN = "##0.000";
	static Color TABLE_GRID_COLOR = UIManager.getColor("control");
	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	private static final String LOCAL_SF_PATTERN = "##0.0000";
	public static int UNIFORM = 0;
	public static int NOMINAL = 1;
	public static int TOLERANCE_LIST = 2;

	protected RegionToPlaneMeasSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		setupPanel_ = new RegionToPlaneMeasSetupPanel(tool, setupNotifier);
	}// end constructor

	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port = null;
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.setHasSuccessPort(true);
		port = toolOutput.addPort("Input Regions", DataType.kShapeList, true, 4);
		port.setStateListPort("Passed List");
		return toolOutput;
	}// end getToolOutput

	/**
	 * Creates a spinner without arrow buttons that only accepts valid numbers.
	 */
	private static JSpinner GetSpinner(double min, double max, int textAlignment)
	{
		SpinnerNumberModel model = new SpinnerNumberModel(0.0, min, max, 1.0);
		JSpinner res = new JSpinner(model);
		// Replacing the UI with one whose next and previous buttons are null gives a spinner
		// without arrow buttons, so values can only be typed.
		res.setUI(new BasicSpinnerUI()
		{
			@Override
			protected Component createNextButton()
			{
				return null;
			}

			@Override
			protected Component createPreviousButton()
			{
				return null;
			}
		});
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(res);
		res.setEditor(editor);
		// CEILING rounding means a shown value with more than four fraction digits is rounded up,
		// never down; for example 0.12341 is shown as 0.1235.
		editor.getFormat().setRoundingMode(RoundingMode.CEILING);
		editor.getFormat().setMinimumFractionDigits(1);
		editor.getFormat().setMaximumFractionDigits(4);
		Border border = BorderFactory.createLineBorder(Color.GRAY, 1);
		res.setBorder(border);
		JFormattedTextField spinText = ((JSpinner.DefaultEditor)res.getEditor()).getTextField();
		spinText.setDisabledTextColor(BaseSetupPanel.PATCH_COLOR);
		spinText.setHorizontalAlignment(textAlignment);
		((NumberFormatter)spinText.getFormatter()).setAllowsInvalid(false);
		return res;
	}// end GetSpinner

	@Override
	protected boolean isValidImageInPort()
	{
		boolean validImage = false;
		if (noImageIsValid_)
		{
			validImage = true;
		}
		else
		{
			try
			{
				String imagePortName = "Input Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1)imagePropRef.getProperty();
				VTImage vtImage = (VTImage)imagePort.getValue();
				WTImage wtImage = (WTImage)vtImage.getAsWTBase();
				// Both branches give the same result, so any non-null image, 2D or 3D point cloud,
				// counts as valid. A null image, or an exception on the way to it, leaves the
				// result false.
				if (wtImage != null && wtImage.is3DImageWithPtCloudData())
				{
					validImage = true;
				}
				else if (wtImage != null)
				{
					validImage = true;
				}
			}// end try
			catch (Exception ex)
			{
				// Any failure while reading the image port is shown to the user and counted as no
				// valid image.
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(), Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}// end catch
		}
		return validImage;
	}// end isValidImageInPort

	@Override
	void enterToolSetup()
	{
		// A fresh chunk is made on each entry so the saved setup and info ordinals are read from
		// the tool rather than carried over from an earlier session.
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		boolean validImage = isValidImageInPort();
		((RegionToPlaneMeasSetupPanel)setupPanel_).enableRadioButtons(validImage);
		// Without a valid image only the general card can be used, so the saved setup card is
		// restored only when the image is valid.
		if (validImage)
		{
			((RegionToPlaneMeasSetupPanel)setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
		}
		else
		{
			((RegionToPlaneMeasSetupPanel)setupPanel_).setSetupOrdinal(0);
		}
		((BaseInfoPanel)infoPanel_).setInfoOrdinal(((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
		// The ordinals are set before the base entry so the panels come up on the saved cards.
		super.enterToolSetup();
	}// end enterToolSetup

	@Override
	void exitToolSetup()
	{
		// The base exit runs first; the ordinals are then read from the panels and written back to
		// the tool so the next entry restores them.
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal(((RegionToPlaneMeasSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel)infoPanel_).getInfoOrdinal());
		((Tool1)toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}// end exitToolSetup

	@Override
	public void eventOccurred(SetupEvent event)
	{
		RegionToPlaneMeasSetupPanel setupPanel = (RegionToPlaneMeasSetupPanel)setupPanel_;
		boolean handled = false;
		switch (event.getType())
		{
			// Event type 1: a port was patched or changed. A new input-region list is retrained
			// before the run so the pass/fail outputs read afterwards match it.
			case 1:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					boolean imageOK = isValidImageInPort();
					if (imageOK)
					{
						setupPanel.enterPanel();
						setupPanel.enableRadioButtons(true);
					}
					handled = true;
					break;
				}
				if (portName.equals("Tool Origin"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
					break;
				}
				if (portName.equals("Input Regions"))
				{
					((TrainableTool1)toolInstance_).updateAndTrain();
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					roiPassFailPanel_.readToolOutputs();
					handled = true;
				}
				break;
			}
			// Event type 2: a port was unpatched. Losing the input image only disables the region
			// cards; no retraining is done here.
			case 2:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					if (!isValidImageInPort())
					{
						setupPanel.enableRadioButtons(false);
					}
					handled = true;
					break;
				}
				if (portName.equals("Tool Origin"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
					break;
				}
				if (portName.equals("Input Regions"))
				{
					toolInstance_.run();
					setupPanel.imagePanel_.updateROIs();
					handled = true;
				}
				break;
			}
			// Event type 6: the tool origin moved. Only regions drawn in setup are rebased and
			// written back; a patched port takes its regions from upstream.
			case 6:
			{
				// make the unpatched input regions relative to the new origin
				WTOrigin wtOrigin = (WTOrigin)event.getData();
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Input Regions");
				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
					if (!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if (roi != null)
						{
							roi.makeRelativeTo(wtOrigin);
							writeInputRegionsROItoPort(roi);
						}
					}
				}
				handled = true;
				break;
			}
			default:
				break;
		}// end switch
		// Events not handled here, and port names not listed above, fall through to the base
		// setup.
		if (!handled)
		{
			super.eventOccurred(event);
		}
	}// end eventOccurred

	/**
	 * Returns false, without throwing, when the ROI is null, the port is missing or the write
	 * fails.
	 */
	boolean writeInputRegionsROItoPort(ShapeListROI roi)
	{
		boolean success = true;
		try
		{
			if (roi != null)
			{
				PropertyReference propRef = toolInstance_.getProperty("Input Regions");
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTShapeList wtShape = roi.getShapeList();
					VTShapeList vtShape = new VTShapeList(wtShape);
					port.setValue(vtShape);
				}
				else
				{
					success = false;
				}
			}
			else
			{
				success = false;
			}
		}// end try
		catch (Exception e)
		{
			success = false;
		}// end catch
		return success;
	}// end writeInputRegionsROItoPort

	public void runTool()
	{
		try
		{
			((Tool1)toolInstance_).runAll();
		}// end try
		catch (Exception ex)
		{
			// A missing or unpatched input list is an expected state while setting up, so that
			// error is not shown; other errors are shown. The ROIs are refreshed either way.
			if (ex.getMessage().indexOf(Localizer.getString("Tool_Input_List_Is_Missing_or_Unpatched")) == -1)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}// end catch
		setupPanel_.imagePanel_.updateROIs();
		// Ordinal 1 is the pass/fail card; its table is refreshed only when it is on top.
		if (((RegionToPlaneMeasSetupPanel)setupPanel_).getSetupOrdinal() == 1)
		{
			roiPassFailPanel_.readToolOutputs();
		}
	}// end runTool

	/**
	 * The main panel to setup the RegionToPlaneMeasSetupPanel vision tool.
	 * 
	 */
	public class RegionToPlaneMeasSetupPanel extends BaseSetupPanel
	{
		private boolean initializing_;
		private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
		String roiButtonLabel_ = "Tool_Setup_ROIRB_Label";
		String roiPassFailButtonLabel_ = "Region_Plane_Tool_Setup_RoiPassFailRB_Label";
		private Hashtable<String, Color> setupROIs_ = new Hashtable<>();
		RegionDisplayPanel displayPanel_;

		/**
		 * RegionToPlaneMeasSetupPanel constructor comment.
		 * 
		 * @param tool
		 *          Tool1
		 * @param setupNotifier
		 *          SetupNotifier
		 */
		public RegionToPlaneMeasSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);

			// The initializing flag stays set while the panels are built and reset, so work done
			// during that time can tell it apart from user edits.
			this.initializing_ = true;
			this.createPanels();
			this.initializing_ = false;
		}// end constructor

		@Override
		public void enterPanel()
		{
			this.initializing_ = true;
			super.enterPanel();
			this.showImageValues();
			boolean imageOK = RegionToPlaneMeasSetup.this.isValidImageInPort();

			// For a new tool a default input-region ROI is offered. The tool stops counting as new
			// only once a default has been shown, so a failed attempt is retried on the next
			// entry.
			if (this.newTool_)
			{
				try
				{
					String portName = "Input Regions";

					if (RegionToPlaneMeasSetup.this.setupPanel_.displayDefaultROI(portName, RegionToPlaneMeasSetup.this))
					{
						RegionToPlaneMeasSetup.this.setupPanel_.newTool_ = false;
					}
					RegionToPlaneMeasSetup.this.setupPanel_.imagePanel_.updateROI(portName);
				}// end try
				catch (Exception ex)
				{
					RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
				}// end catch
			}// end if
			this.cardPanel_.enterPanel();
			RegionToPlaneMeasSetup.this.setupPanel_.imagePanel_.updateROIs();

			// Without a valid image the general card is forced to the front, because the region
			// cards cannot work.
			if (!imageOK)
			{
				this.enableRadioButtons(false);
				this.cardPanel_.doClick(this.generalRadioButtonLabel_);
			}
			else
			{
				this.enableRadioButtons(true);
			}

			// The saved view mode is applied later on the event thread, after the entry work, and
			// only when the display canvas is not yet visible.
			if (!this.imagePanel_.getROIEditor().isDisplayCanvasVisible())
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						RegionToPlaneMeasSetupPanel.this.imagePanel_.roiEditor_.setImageViewMode(RegionToPlaneMeasSetup.this.currImageMode_);
					}// end run
				});// end invokeLater
			}// end if
			this.initializing_ = false;
		}// end enterPanel

		/** exitPanel method * */
		@Override
		public void exitPanel()
		{
			super.exitPanel();

			// The active list ROI is unlocked and cleared so the region list is not left in edit
			// mode after leaving setup.
			imagePanel_.roiEditor_.setActiveListROILocked(false);
			imagePanel_.roiEditor_.setActiveListROI(null);

			this.cardPanel_.exitPanel();
			this.setupNotifier_.fireNotification(4, this);
		}// end exitPanel

		/**
		 * Show values for the image. This is done when the panel is entered and the the image is changed.
		 */
		@Override
		protected void showImageValues()
		{
			try
			{
				WTImage wtImage = null;
				VTImage vtImage = null;
				Port1 imagePort = null;
				boolean inputImageLinked = false;
				boolean inputColorImageLinked = false;
				String imagePortName = "Input Image";
				//
				// Get wtImage for 2D image or 3D height map/3D point cloud data
				//
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				imagePort = (Port1)imagePropRef.getProperty();
				inputImageLinked = imagePort.isPatched();
				vtImage = (VTImage)imagePort.getValue();
				wtImage = (WTImage)vtImage.getAsWTBase();
				// A patched image is always shown, even when it is null. An unpatched one is shown
				// only if present; both branches for a present image do the same thing.
				if (inputImageLinked)
				{
					imagePanel_.updateImage(wtImage);
				}
				else
				{
					if (wtImage != null && wtImage.is3DImageWithPtCloudData())
					{
						imagePanel_.updateImage(wtImage);
					}
					else if (wtImage != null)
					{
						this.imagePanel_.updateImage(wtImage);
					}// end else
				}// end else
			}// end try
			catch (IllegalArgumentException iae)
			{
				return;

			}
			catch (Exception ex)
			{
				this.displayErrorMessage(ex.getMessage());
			}// end catch
		}// end showImageValues

		public boolean showToolOriginValue()
		{
			boolean showToolOrigin = false;
			try
			{
				Port1 originPort = null;
				VTOrigin vtOrigin = null;
				WTOrigin wtOrigin = null;
				String originPortName = "Tool Origin";
				PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
				if (originPropRef != null)
				{
					originPort = (Port1)originPropRef.getProperty();

					vtOrigin = (VTOrigin)originPort.getValue();

					wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					// The origin is shown only when it differs from the identity, that is, a
					// non-zero x, y or angle.
					if (wtOrigin.getPoint().getX() != 0 || wtOrigin.getPoint().getY() != 0 || wtOrigin.getAngle() != 0)
					{
						showToolOrigin = true;
					}// end if
				}// end if
			}// end try
			catch (Exception ex)
			{
				this.displayErrorMessage(ex.getMessage());
			}// end catch
			return showToolOrigin;
		}// end showToolOriginValue

		@Override
		public void imageChanged()
		{
			super.imageChanged();
		}// end imageChanged

		/**
		 * imageChanged method comment.
		 * 
		 * @param toolExecutionState
		 *          int
		 */
		@Override
		public void imageChanged(int toolExecutionState)
		{
			super.imageChanged(toolExecutionState);

			boolean imageOK = RegionToPlaneMeasSetup.this.isValidImageInPort();

			if (imageOK)
			{
				try
				{
					this.showImageValues();

					this.initializing_ = true;
					this.cardPanel_.enablePanel(this.roiPassFailButtonLabel_, true);
					this.imagePanel_.updateROIs();
					this.initializing_ = false;
				}// end try
				catch (Exception ex)
				{
					// Do nothing not much for the user to do when display fails
				}// end catch
				this.cardPanel_.imageChanged(toolExecutionState);
			}// end if
			else
			{
				this.cardPanel_.enablePanel(this.roiButtonLabel_, false);
				this.cardPanel_.enablePanel(this.roiPassFailButtonLabel_, false);

				this.cardPanel_.doClick(this.generalRadioButtonLabel_);
			}// end else
		}// end imageChanged

		/**
		 * setToolInstance method comment.
		 * 
		 * @param tool
		 *          Runnable1
		 */
		@Override
		protected void setToolInstance(Runnable1 tool)
		{
			super.setToolInstance(tool);
			this.cardPanel_.setToolInstance(tool);
		}// end setToolInstance

		public void setROIPassFailState(Boolean usePassFailColors)
		{
			ShapeListROI listROI = (ShapeListROI)RegionToPlaneMeasSetup.this.setupPanel_.imagePanel_.getBaseROI("Input Regions");
			if (listROI != null)
			{
				// With pass/fail colors off, passing and failing regions are both drawn orange,
				// the same color the region list is created with.
				if (usePassFailColors.booleanValue())
				{
					listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
					listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				}
				else
				{
					listROI.setTrueStateColor(Color.ORANGE);
					listROI.setFalseStateColor(Color.ORANGE);
				}
			}
		}

		/**
		 * createROIs method comment.
		 */
		private void createROIs()
		{
			// The origin ROI is added as not editable and the input regions as editable. The same
			// colors go in setupROIs_ so the display panel can offer them.
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
			setupROIs_.put("Tool Origin", Color.RED);

			imagePanel_.addROIPortName("Input Regions", true, Color.ORANGE);
			setupROIs_.put("Input Regions", Color.ORANGE);
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Input Regions");
			if (portROI != null)
			{
				portROI.setToolTipText(Localizer.getString("Region_Plane_Meas_Setup_Include_ROI_Tooltip"));
			}

		}// end createROIs

		/**
		 * setSetupOrdinal method comment.
		 * 
		 * @param ordinal
		 *          int
		 */
		void setSetupOrdinal(int ordinal)
		{
			this.cardPanel_.setTopCard(ordinal);
		}// end setSetupOrdinal

		/**
		 * getSetupOrdinal method comment.
		 * 
		 * @return int
		 */
		int getSetupOrdinal()
		{
			return cardPanel_.getSelectedOrdinal();
		}// end getSetupOrdinal

		/**
		 * createPanels method comment.
		 */
		private void createPanels()
		{
			RegionToPlaneMeasSetup.this.infoPanel_ = new InfoPanel(toolInstance_, setupNotifier_, "Region_Plane_Meas_Setup_Info_Tab_1", "images/RegionToPlaneInfo.png",
					"Region_Plane_Meas_Setup_Info_Tab_2", null);
		    
			imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_)
			{
				@Override
				protected void listROISelectStatusChange(BaseImagePanel.PortROI portROI, int index)
				{
					// ROI selections and edits reach the pass/fail panel only while its card,
					// ordinal 1, is on top.
					if (((RegionToPlaneMeasSetupPanel)RegionToPlaneMeasSetup.this.setupPanel_).getSetupOrdinal() == 1)
					{
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.handleROISelection();
					}// end if
				}// end listROISelectStatusChange

				@Override
				protected void roiChanged(BaseImagePanel.PortROI portROI)
				{
					if (((RegionToPlaneMeasSetupPanel)RegionToPlaneMeasSetup.this.setupPanel_).getSetupOrdinal() == 1)
					{
						RegionToPlaneMeasSetup.this.roiPassFailPanel_.handleROIChange(portROI);
					}
				}
			};
			this.createROIs();
			imagePanel_.roiEditor_.addPropertyChangeListener("imageViewMode", new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent event)
				{
					// The view mode is remembered on every change so enterPanel can restore it.
					RegionToPlaneMeasSetup.this.currImageMode_ = ((Integer)event.getNewValue()).intValue();
				}
			});

			BaseGeneralPane generalPane = new RegionGeneralPanel(toolInstance_, setupNotifier_, true, imagePanel_);
			// The order of the cards sets their ordinals: general is 0, pass/fail is 1 and display
			// is 2. The ordinal 1 checks elsewhere depend on this order.
			cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");

			RegionToPlaneMeasSetup.this.roiPassFailPanel_ = new RegionROIPassFailPanel(this);
			cardPanel_.addPanel(RegionToPlaneMeasSetup.this.roiPassFailPanel_, roiPassFailButtonLabel_, "Region_Plane_Meas_Setup_PassFail_RB_Tooltip");

			displayPanel_ = new RegionDisplayPanel(toolInstance_, this);
			displayPanel_.setSetupROIs(setupROIs_);
			cardPanel_.addPanel(displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip");

			this.addPanelUpperHalf();
			this.addPanelLowerHalf();
		}

		/**
		 * @param enableState
		 *          boolean
		 */
		protected void enableRadioButtons(boolean enableState)
		{
			this.cardPanel_.enablePanel(this.roiButtonLabel_, enableState);
			this.cardPanel_.enablePanel(this.roiPassFailButtonLabel_, enableState);
		}// end enableRadioButtons

		public void refreshPassFailPanel()
		{
			try
			{
				RegionToPlaneMeasSetup.this.roiPassFailPanel_.readToolOutputs();
			}// end try
			catch (Exception ex)
			{
				RegionToPlaneMeasSetup.this.setupPanel_.displayErrorMessage(ex.getMessage());
			}// end catch
		}// end refreshPassFailPanel
	}// end class RegionToPlaneMeasSetupPanel

}// end class RegionToPlaneMeasSetup
