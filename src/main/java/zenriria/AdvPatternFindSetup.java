package zenriria;
import common.FloatableListener;
import common.FloatablePanel;
import common.ShapeFindModelEvent;
import common.ShapeFindModelEventListener;
import common.ShapeFindModelPanel;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;
import roieditor.OriginROI2;
import roieditor.PolylineListROI;
import roieditor.ShapeListROI;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPolylineList;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.ShapeFindTool;
import vdi.Tool1;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTPolylineList;
import vdi.VTShapeList;

import vdm.DataType;

public class AdvPatternFindSetup extends BaseToolSetup
	implements FloatableListener, ShapeFindModelEventListener
{
	private PatternFindTrainPanel trainPanel_;
	private PatternFindModelsPanel modelsPanel_;
	private PatternFindPassFailPanel passFailPanel_;

	// ROI colors
	private Color modelTrainShapeColor_ = new Color(255,219,137);

	private String [] scalingComboItems_;
	private boolean addedSearchROI_;
	Cursor noWaitCursor_;
	Cursor noWaitCursorPrompt_;
	boolean updatingROIs_;

	// Model view floating
	private BaseImagePanel	modelImagePanel_;
	private JButton	floatButton_;
	private boolean	floatingViewer_;
	private boolean selectingTextROI_;
	private boolean	floated_;

	int	waitRequestCount_;

	public static Color TABLE_GRID_COLOR = UIManager.getColor("control");
	public static Color TABLE_LIGHT_DISABLED_BACKGROUND_COLOR =
		UIManager.getColor("InternalFrame.borderLight");
	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127,127,255);
	public static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	public static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;

	private static final int ALG_CORRELATION = 0;
	private static final int ALG_EDGE_MATCH = 1;
	private static final int ALG_CONTOUR_MATCH = 2;

	private static final String SCALE_RANGE_PATTERN = "#0.0";

	public static final Color SELECTED_FAILING_MODEL_COLOR = new Color(255,124,122);
	public static final Color SELECTED_PASSING_MODEL_COLOR = new Color(205,240,116);

	public static final double ANNOTATION_SCALE_FACTOR = 1.15;

	private static final String ANNOTATION_ROI_NAME = "AnnotationROI";

	public static Color TABLE_SEL_BORDER_COLOR = new Color(63,63,127);
	public static Color TABLE_FOREGROUND_COLOR = Color.BLACK;

	//----------------------------------------------------------------------
	// ctor -
	//----------------------------------------------------------------------
	protected AdvPatternFindSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);

		setupPanel_ = new AdvPatternFindSetupPanel(tool, setupNotifier);
	}

	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port = null;

		// The ports are added in a fixed order: "Passed", then the passing contours, then the
		// failing contours.
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.setHasSuccessPort(true);

		port = toolOutput.addPort("Output Model Contours", DataType.kPolylineList,
			true, 3);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		// Pass and fail colours are set the same on each contour port, so each list keeps one
		// colour whatever the result.
		port.setFailColor(ToolSetupSupport.PASSING_ROI_COLOR);

		port = toolOutput.addPort("Failing Output Model Contours", DataType.kPolylineList,
			true, 3);
		port.setPassColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);

		return toolOutput;
	}

	//----------------------------------------------------------------------
	// enterToolSetup -
	//----------------------------------------------------------------------
	void enterToolSetup()
	{
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		
		// no setup panel for invalid image input
		boolean validImage = isValidImageInPort();
		
		((AdvPatternFindSetupPanel)setupPanel_).enableRadioButtons(validImage);

		// Saved ordinals are restored only for a valid image. Otherwise both pages fall back to
		// ordinal 0.
		if (validImage) {
		((AdvPatternFindSetupPanel)setupPanel_).setSetupOrdinal( 
				toolSetupChunk_.getSetupOrdinal() );
		((BaseInfoPanel)infoPanel_).setInfoOrdinal(
			( (ToolSetupChunk_)toolSetupChunk_ ).getInfoOrdinal() );
		} else {
			((AdvPatternFindSetupPanel)setupPanel_).setSetupOrdinal(0);
			((BaseInfoPanel)infoPanel_).setInfoOrdinal(0);
		}

		((AdvPatternFindSetupPanel)setupPanel_).initFindROI_ =
			((ToolSetupChunk_)toolSetupChunk_).getInitializeFindROI();
		// The panel state is set before the base class enters setup.
		super.enterToolSetup();

	}

	//----------------------------------------------------------------------
	// exitToolSetup -
	//----------------------------------------------------------------------
	void exitToolSetup()
	{
		// The base exit runs before the panel ordinals are written to the chunk. The chunk is
		// written last, so it holds the final panel state.
		super.exitToolSetup();
		((ShapeFindTool)toolInstance_).restoreModelParameters();
		toolSetupChunk_.setSetupOrdinal(
			((AdvPatternFindSetupPanel)setupPanel_).getSetupOrdinal());
		( (ToolSetupChunk_)toolSetupChunk_ ).setInfoOrdinal(
			( (BaseInfoPanel)infoPanel_ ).getInfoOrdinal() );
		( (Tool1)toolInstance_ ).writeToolSetupChunk(toolSetupChunk_);
	}

	
	//----------------------------------------------------------------------
	// eventOccurred -
	//----------------------------------------------------------------------

	/**
	 * Override notifications of port updates and patch status changes to
	 *   detect update of the Train Shape List and Find Shape List ports.
	 *
	 */


	public void eventOccurred(SetupEvent event)
	{
		AdvPatternFindSetupPanel setupPanel =
			(AdvPatternFindSetupPanel)setupPanel_;

		boolean handled = false;

		switch (event.getType())
		{
		// Cases 0, 1, 2 and 6 are event type codes. Case 6 carries a WTOrigin as its data, and the
		// other cases carry a port name String.
		case 0:
			{
				String portName = (String)event.getData();
				if (portName.equals("Pattern Model List"))
				{
					// Events of type 0 for the pattern model list are swallowed, so the base class
					// never sees them.
					handled = true;
				}
			}
			break;

		case 1:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					boolean imageOK = isValidImageInPort();
					if (imageOK )
					{
						// The panel is re-entered before the radio buttons are enabled, so they
						// only become usable after a valid image arrives.
						setupPanel .enterPanel();
						setupPanel .enableRadioButtons(true);
					}
					else
						setupPanel .enableRadioButtons(false);
					handled = true;
				}
				else if (portName.equals("Tool Origin"))
				{
					// A failed run or ROI refresh is ignored on purpose, but handled is still set,
					// so the base class is not called either way.
					try
					{
						toolInstance_.run();
						setupPanel.imagePanel_.updateROIs();
					}
					catch(Exception ex)
					{
					}
					handled = true;
				}
				else if (portName.equals("Pattern Model List"))
				{
					try
					{
						((AdvPatternFindSetupPanel)setupPanel_).patternModelPatched(true);

						// The event source must be a LinkPanel. Any other source throws, the
						// exception is swallowed, and handled stays false.
						LinkPanel destinationPanel = (LinkPanel)event.getSource();
						if (destinationPanel.isPatched_)
						{
							((ShapeFindTool)toolInstance_).restoreModelParameters();
							toolInstance_.run();
							trainPanel_.updateROIs(true);
						}

						handled = true;
					}
					catch(Exception ex)
					{
					}
				}
			}
			break;

		case 2:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					// Only disables on loss of a valid image. A still-valid image leaves the
					// buttons unchanged and does not re-enter the panel.
					if (!isValidImageInPort())
					{
						setupPanel.enableRadioButtons(false);
					}
					
					handled = true;
				}
				else if (portName.equals("Tool Origin"))
				{
					try
					{
						toolInstance_.run();
						setupPanel.imagePanel_.updateROIs();
					}
					catch(Exception ex)
					{
					}
					handled = true;
				}
				else if (portName.equals("Pattern Model List"))
				{
					try
					{
						((AdvPatternFindSetupPanel)setupPanel_).patternModelPatched(false);
						handled = true;
					}
					catch(Exception ex)
					{
					}
				}
			}
			break;


		case 6:
			{
				// find the port
				BaseImagePanel.PortROI	portROI;

				WTOrigin	wtOrigin = (WTOrigin)event.getData();

				portROI = setupPanel.imagePanel_.getPortROI("Train Shape List");
				// A missing port ROI, a patched port, or an empty shape list each skip the
				// rewrite. A patched port owns its value, so the ROI must not overwrite it.
				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty( portROI.getPortName() );
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
					if (!port.isPatched()) 
					{
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if ((roi != null) && (roi.getShapeList().length() > 0))
						{
						// The ROI is made relative to the new origin before it is written, so the
						// port stores coordinates in the new origin's frame.
						roi.makeRelativeTo(wtOrigin);
						writeTrainROItoPort(roi);
						}
					}
				}


				// Same rule as the train list, applied on its own, so one list can be rewritten
				// while the other is left alone.
				portROI = setupPanel.imagePanel_.getPortROI("Find Shape List");
				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty( portROI.getPortName() );
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
					if (!port.isPatched()) 
					{
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if ((roi != null) && (roi.getShapeList().length() > 0))
						{
							roi.makeRelativeTo(wtOrigin);
							writeSearchROItoPort(roi);
						}
					}
				}

				handled = true;
			}
			break;
		}

		// Any event or port name not matched above falls through to the base class, so only the
		// named ports are intercepted here.
		if (!handled)
			super.eventOccurred(event);
	}

	//----------------------------------------------------------------------
	// writeTrainROItoPort -
	//----------------------------------------------------------------------
	boolean writeTrainROItoPort(ShapeListROI roi)
	{
		// Returns true only when the port value actually changed. A null ROI, a missing port, an
		// equal value or any exception all return false.
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Train Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTShapeList wtList = roi.getShapeList();
					VTShapeList vtList = new VTShapeList(wtList);
					// Writing only on inequality avoids a change notification when the value is
					// the same.
					if (!port.getValue().equals(vtList))
						port.setValue(vtList);
					else
						success = false;
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}
	
	//----------------------------------------------------------------------
	// writeTrainPolylineListtoPort -
	//----------------------------------------------------------------------
	boolean writeTrainPolylineListtoPort(PolylineListROI roi)
	{
		// Same contract as writeTrainROItoPort, but for the train model contours port.
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Train Model Contours";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTPolylineList wtList = roi.getPolylineList();
					VTPolylineList vtList = new VTPolylineList(wtList);
					if (!port.getValue().equals(vtList))
						port.setValue(vtList);
					else
						success = false;
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	//----------------------------------------------------------------------
	// writeRefOriginROItoPort -
	//----------------------------------------------------------------------
	boolean writeRefOriginROItoPort(OriginROI2 roi)
	{
		// Same contract, for the model reference origin. The ROI's origin extents are what get
		// written.
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Model Reference Origin";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTOrigin wtOrigin = roi.getOriginExtents();
					VTOrigin vtOrigin = new VTOrigin(wtOrigin);
					if (!port.getValue().equals(vtOrigin))
						port.setValue(vtOrigin);
					else
						success = false;
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	//----------------------------------------------------------------------
	// writeSearchROItoPort -
	//----------------------------------------------------------------------
	boolean writeSearchROItoPort(ShapeListROI roi)
	{
		boolean success = true;
		// Cleared on every call, so the flag only describes the most recent write. It stays false
		// on every failure path.
		addedSearchROI_ = false;

		try
		{
			if (roi != null)
			{
				String portName = "Find Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTShapeList wtList = roi.getShapeList();
					VTShapeList vtList = new VTShapeList(wtList);
					VTShapeList oldList = (VTShapeList)port.getValue(); 
					if (!oldList.equals(vtList))
					{
						// Set only when the list count grows. Replacing or removing ROIs leaves it
						// false.
						if (oldList.getListCount() < vtList.getListCount())
							addedSearchROI_ = true;	// the list grew by an ROI

						port.setValue(vtList);
					}
					else
						success = false;
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}
	
	public void floatableOpened()
	{
		floatingViewer_ = true;
		
		ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));
		floatButton_.setIcon(icon);
		floatButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Pin_Models_TT"));

		// The size is read before the panel is detached from its holder, while it still has its
		// laid-out dimensions.
		Dimension viewDim = modelsPanel_. shapeFindModelPanel_.getSize();

		modelsPanel_.shapeFindModelHolderPanel_.remove(modelsPanel_.shapeFindModelPanel_);
		modelsPanel_.shapeFindModelHolderPanel_.add(modelsPanel_.floatingViewerMsgPanel_);

		// Give the message panel the same size as the model panel it replaces.
		modelsPanel_.floatingViewerMsgPanel_.setPreferredSize(viewDim);

		modelsPanel_.validate();
		modelsPanel_.repaint();

		FloatablePanel floatable = FloatablePanel.getInstance();
		floatable.setTitle(Localizer.getString("Adv_Pattern_Find_Setup_Pattern_Models_Floating"));
		// The 500 x 400 size is passed along with the panel as its requested initial size.
		floatable.addPanel(this, modelsPanel_.shapeFindModelPanel_, new Dimension(500, 400));

		Dimension	dim = floatable.getSize();
		// The window is enlarged only the first time it floats, so later floats keep whatever size
		// the user chose. The check compares against modelsPanel_ but the new size is taken from
		// shapeFindModelPanel_. Example: with a 480-wide models panel and a 460-wide model panel,
		// a 490-wide window grows to 480.
		if (!floated_)
		{
			boolean	modified = false;
			if (dim.width < modelsPanel_.getWidth() + 20)
			{
				dim.width = modelsPanel_.shapeFindModelPanel_.getWidth() + 20;
				modified = true;
			}
			if (dim.height < modelsPanel_.getHeight() + 40)
			{
				dim.height = modelsPanel_.shapeFindModelPanel_.getHeight() + 40;
				modified = true;
			}
			if (modified)
			{
				floatable.setSize(dim);
			}
			floated_ = true;
		}
	}

	public void floatableClosing()
	{
		floatingViewer_ = false;

		ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
		floatButton_.setIcon(icon);
		floatButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Float_Models_TT"));
	
		// This reverses floatableOpened. The message panel is swapped back out for the model
		// panel, which is re-added to the holder.
		modelsPanel_.shapeFindModelHolderPanel_.remove(modelsPanel_.floatingViewerMsgPanel_);
		modelsPanel_.shapeFindModelHolderPanel_.add(modelsPanel_.shapeFindModelPanel_);

		modelsPanel_.validate();
		modelsPanel_.repaint();
	}
	
	//----------------------------------------------------------------------
	// shapeFindModelSelected -
	//----------------------------------------------------------------------
	public void shapeFindModelSelected(ShapeFindModelEvent event)
	{
		// A negative index means no selection, and the thumbnail is then cleared. The index is
		// assumed to be valid for patternModelList_.
		int selectedModel = modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex();

		if (selectedModel >= 0)
		{
			modelImagePanel_.updateImage(trainPanel_.patternModelList_[selectedModel].getThumbnail());
		}
		else
		{
			modelImagePanel_.updateImage(null);
		}
		modelImagePanel_.validate();
		modelImagePanel_.repaint();
	}

	//----------------------------------------------------------------------
	// shapeFindModelEdited -
	//----------------------------------------------------------------------
	public void shapeFindModelEdited(ShapeFindModelEvent event)
	{
	}

	//----------------------------------------------------------------------
	// shapeFindModelDelete -
	//----------------------------------------------------------------------
	public void shapeFindModelDelete(ShapeFindModelEvent event)
	{
		try
		{
			int comboIndex = trainPanel_.modelIndexCombo_.getSelectedIndex();
			int index = modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex();

			String portName = "Selected Model";
			PropertyReference propRef = toolInstance_.getProperty(portName);
			if (propRef != null)
			{
				Port1 port = (Port1)propRef.getProperty();
				VTInteger vtIndex = (VTInteger)port.getValue();
				WTInteger wtIndex = (WTInteger)vtIndex.getAsWTBase();
				// The port's integer is reused with the list index set into it, then re-wrapped,
				// so the tool deletes the model at that index.
				wtIndex.setVal(index);
				vtIndex = new VTInteger(wtIndex);
				port.setValue(vtIndex);

				((ShapeFindTool)toolInstance_).deleteSelectedModels();
				// The selection is read again after the refresh, because the deletion may have
				// moved or cleared it.
				modelsPanel_.shapeFindModelPanel_.refresh();
				if(modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex() >= 0)
					modelImagePanel_.updateImage(
					trainPanel_.patternModelList_[modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex()].getThumbnail());
				else
					modelImagePanel_.updateImage(null);
				modelImagePanel_.validate();
				modelImagePanel_.repaint();

			}
		}
		catch (Exception ex)
		{
			setupPanel_.displayErrorMessage(ex.getMessage());
		}

	}

	//----------------------------------------------------------------------
	// shapeFindModelDeleteAll -
	//----------------------------------------------------------------------
	public void shapeFindModelDeleteAll(ShapeFindModelEvent event)
	{
		try
		{
			((ShapeFindTool)toolInstance_).deleteAllModels();
			modelsPanel_.shapeFindModelPanel_.refresh();
			modelImagePanel_.updateImage(null);
			modelImagePanel_.validate();
			modelImagePanel_.repaint();
		}
		catch (Exception ex)
		{
			setupPanel_.displayErrorMessage(ex.getMessage());
		}
		
	}

	//----------------------------------------------------------------------
	// shapeFindModelRename -
	//----------------------------------------------------------------------
	public void shapeFindModelRename(ShapeFindModelEvent event)
	{
		// Select the renamed model, rename it, then restore the model
		// selected in the train panel's combo box.
		try
		{
			int comboIndex = trainPanel_.modelIndexCombo_.getSelectedIndex();
			ShapeFindModelPanel.ShapeFindModelPanel_ panel = (ShapeFindModelPanel.ShapeFindModelPanel_)event.getSource();
			int index = panel.getListIndex();
			
			String portName = "Selected Model";
			PropertyReference propRef = toolInstance_.getProperty(portName);
			if (propRef != null)
			{
				Port1 port = (Port1)propRef.getProperty();
				VTInteger vtIndex = (VTInteger)port.getValue();
				WTInteger wtIndex = (WTInteger)vtIndex.getAsWTBase();
				// The renamed model is selected before setModelName, because the name is applied
				// to whichever model the port selects.
				wtIndex.setVal(index);
				vtIndex = new VTInteger(wtIndex);
				port.setValue(vtIndex);

				String newName = panel.getModelName();
				trainPanel_.setModelName(newName);
				// The combo's selection is restored afterwards, so renaming from the models list
				// does not change the model being trained.
				wtIndex.setVal(comboIndex);
				vtIndex = new VTInteger(wtIndex);
				port.setValue(vtIndex);

				// run() comes after the selection is restored, so the outputs reflect the combo's
				// model.
				toolInstance_.run();
				modelsPanel_.shapeFindModelPanel_.refresh();
				if(modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex() >= 0)
					modelImagePanel_.updateImage(
							trainPanel_.patternModelList_[modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex()].getThumbnail());
				else
					modelImagePanel_.updateImage(null);
				modelImagePanel_.validate();
				modelImagePanel_.repaint();

			}
		}
		catch (Exception ex)
		{
			setupPanel_.displayErrorMessage(ex.getMessage());
		}
	}

	
	public ModelButtonPanel_ createModelButtonPanel()
	{
		return new ModelButtonPanel_();
	}

	//----------------------------------------------------------------------
	// getFrame -
	//----------------------------------------------------------------------
	private static JFrame getFrame(Component c)
	{
		JFrame frame = null;
		// Walks up the parent chain and returns the first JFrame. It returns null if none is found
		// or c is null.
		while(c != null)
		{
			if(c instanceof JFrame)
			{
				frame = (JFrame)c;
				return frame;
			}
			else
			{
				c = c.getParent();
				if(c == null)
					return null;
			}
		}
		
		return null;
	}

	//----------------------------------------------------------------------
	// AdvPatternFindSetupPanel -
	//----------------------------------------------------------------------
	public class AdvPatternFindSetupPanel extends BaseSetupPanel
	{
	 	private String generalRadioButtonLabel_ = 
	 		"Tool_Setup_GeneralRB_Non_Numbered_Label";
	  	String roiButtonLabel_ = "Tool_Setup_Train_ROI_RB_Label";
	 	String modelsButtonLabel_ = "Pattern_Find_Setup_ModelsRB_Label";
	 	String passFailButtonLabel_ = "Pattern_Find_Setup_SearchRB_Label";
	 	
		boolean initFindROI_ =false;
		
		private boolean		highlighting_;
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

		PatternFindDisplayPanel displayPanel_;
		Boolean usePassFailColors_ = false;

		//----------------------------------------------------------------------
		// AdvPatternFindSetupPanel ctor -
		//----------------------------------------------------------------------
		public AdvPatternFindSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			super(tool, setupNotifier);
			
			createPanels();
		}


		//----------------------------------------------------------------------
		// createPleaseWaitPrompt -
		//----------------------------------------------------------------------
		/**
		 * Counts wait requests and sets the wait cursor, remembering the
		 *   cursor that was shown before, unless the wait cursor is already set.
		 */
		protected void createPleaseWaitPrompt()
		{
			// Counts every wait request, including those made while the wait cursor is already
			// showing.
			waitRequestCount_ = waitRequestCount_ + 1;
			// After the increment this holds unless the count was negative beforehand.
			if (waitRequestCount_ > 0)
			{
				Cursor currentCursor = getCursor();
				if(currentCursor.getType() == Cursor.WAIT_CURSOR)
				{
					// Already waiting - No change
				}
				else
				{
					// Saves the cursor shown before waiting, but only on the switch into the wait
					// state. A nested request would otherwise overwrite it with the wait cursor
					// itself.
					noWaitCursorPrompt_ = getCursor();
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
			}
		}

	}

}
