package zenriria;
import common.ConsoleUtils;
import common.FloatableListener;
import common.FloatablePanel;
import framework.PropertyReference;

import imageio.ImageIO;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import roieditor.ShapeListROI;
import vdcomm.FileManager;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTShapeList;
import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTFilename;
import vdi.VTImage;
import vdi.VTShapeList;

import vdm.DataType;
import vdm.PixelType;

public class PatternSortingSetup1
	extends BaseToolSetup
	implements FloatableListener
{
	private SortingTrainPanel trainPanel_;
	private SortingDatabasePanel databasePanel_;
	private SortingPassFailPanel passFailPanel_;
	private BaseImagePanel patternImagePanel_;
	private FileManager fileManager_;

	protected boolean displayOutputOriginState_;
	protected boolean contourBasedSearch_;
	protected boolean isLocalPDMTool_;
	protected boolean trainComplete_;
	protected boolean overwritePattern_;
	protected boolean updatingFindROI_;
	protected boolean updatingViaButton_;
	protected JDialog waitDialog_;
	boolean displayingWaitDialog_;
	protected JDialog waitUpgradeDialog_;
	protected JProgressBar trainProgressBar_;
	protected JProgressBar addProgressBar_;
	protected JProgressBar loadProgressBar_;
	protected JProgressBar updateProgressBar_;
	protected AdvancedTrainDialog advancedTrainDialog_;
	Cursor noWaitCursor_;
	JButton waitDialogButton_;
	JLabel waitDialogLabel_;
	String defaultDatabaseRootDirectory_;
	private JButton floatButton_;
	private boolean floatingViewer_;
	private boolean upgrading_;
	private boolean cancelledUpgrade_;
	boolean creatingNewDB_;
	boolean updatingOriginLink_;
	boolean colorImageDisplayed_;

	private VTFilename currentFileName_;
	private Runnable1 currentToolInstance_;
	boolean runAfterUpdate_;

	protected ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

	public static int ACCURACY = 0;
	public static int BALANCE = 1;
	public static int SPEED = 2;

	public static int SIMILARITY = 0;
	public static int AFFINE = 1;

	static final String MATCH_PATTERN = "##0";

	/**
	 **********************
	 *  CONSTRUCTOR
	 **********************
	 */
	protected PatternSortingSetup1(Tool1 tool, SetupNotifier setupNotifier)
	{
		super(tool, setupNotifier);
		setupPanel_ = new PatternSortingSetupPanel(tool, setupNotifier);
	}

	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port = null;

		// Apart from Found Match and the origin port, every output here is created with the true
		// flag and a trailing count of 1 or 3. The two point lists use one color for both pass and
		// fail.
		toolOutput.addPort("Found Match", DataType.kBoolean, false);

		toolOutput.setHasSuccessPort(true);

		port = toolOutput.addPort("Output Bounding Box List", DataType.kRectList, true, 1);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setIgnoreDefaultDisplayValue(true);

		port = toolOutput.addPort("Output Best Bounding Box", DataType.kRect, true, 1);

		port = toolOutput.addPort("Output Best Label", DataType.kString, true, 1);

		port = toolOutput.addPort("Output Display Points", DataType.kPointList, true, 3);
		port.setPassColor(Color.BLUE);
		port.setFailColor(Color.BLUE);

		port = toolOutput.addPort("Output Matched Points", DataType.kPointList, true, 3);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.PASSING_ROI_COLOR);

		port = toolOutput.addPort("Failing Output Bounding Box List", DataType.kRectList, true, 1);
		port.setPassColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setIgnoreDefaultDisplayValue(true);

		// The origin output uses the passing color on pass and the failing color on fail, and is
		// kept out of the default display.
		port = toolOutput.addPort("Output Best Origin Relative To RWC", DataType.kOrigin, false, 1);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setIgnoreDefaultDisplayValue(true);

		return toolOutput;
	}

	/**
	 ******************
	 *  OVERRIDES
	 ******************
	 */
	void enterToolSetup()
	{
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);

		boolean validImage = isValidImageInPort();

		((PatternSortingSetupPanel) setupPanel_).enableRadioButtons(validImage);

		// Without a valid image, the setup and info panels open on their first card and the output
		// origin display is turned off.
		if (validImage)
		{
			((PatternSortingSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
			((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());

			displayOutputOriginState_ = ((ToolSetupChunk_) toolSetupChunk_).getDisplayOutputOrigin();
		}
		else
		{
			((PatternSortingSetupPanel) setupPanel_).setSetupOrdinal(0);
			((BaseInfoPanel) infoPanel_).setInfoOrdinal(0);

			displayOutputOriginState_ = false;
		}

		// Viewer settings are restored only when the viewer exists. exitToolSetup reads the viewer
		// without this check.
		if (databasePanel_.patternDatabaseViewer_ != null)
		{
			databasePanel_.patternDatabaseViewer_.setModelPointsDisplayed(((ToolSetupChunk_) toolSetupChunk_).getDisplayModelPoints());
			databasePanel_.patternDatabaseViewer_.setInfoDisplayed(((ToolSetupChunk_) toolSetupChunk_).getDisplayCustomInfo());
			databasePanel_.patternDatabaseViewer_.setCurrentSort(((ToolSetupChunk_) toolSetupChunk_).getCurrentSort());
			databasePanel_.patternDatabaseViewer_.setZoom(((ToolSetupChunk_) toolSetupChunk_).getCurrentZoom());
			databasePanel_.patternDatabaseViewer_.setWildcardSearch(((ToolSetupChunk_) toolSetupChunk_).getWildcardSearch());
			databasePanel_.patternDatabaseViewer_.setSearchText(((ToolSetupChunk_) toolSetupChunk_).getCurrentSearchText());

			// Need to reset the search text if the program filename or the tool has changed
			if (currentFileName_ == null ||
				currentFileName_ != toolInstance_.getVisionProgram().getFileName() ||
				currentToolInstance_ != toolInstance_)
			{
				// The search text restored from the setup chunk just above is discarded when the
				// program or tool differs from the last entry.
				databasePanel_.patternDatabaseViewer_.resetSearchText();
			}
			// These remember which program and tool the viewer state belongs to, for the check on
			// the next entry.
			currentFileName_ = toolInstance_.getVisionProgram().getFileName();
			currentToolInstance_ = toolInstance_;
		}

		super.enterToolSetup();
	}

	void exitToolSetup()
	{
		// The base class exits first, then the panel and viewer state is saved into the chunk and
		// written back to the tool.
		super.exitToolSetup();

		toolSetupChunk_.setSetupOrdinal(((PatternSortingSetupPanel) setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
		((ToolSetupChunk_) toolSetupChunk_).setDisplayOutputOrigin(displayOutputOriginState_);

		((ToolSetupChunk_) toolSetupChunk_).setDisplayModelPoints(databasePanel_.patternDatabaseViewer_.areModelPointsDisplayed());
		((ToolSetupChunk_) toolSetupChunk_).setDisplayCustomInfo(databasePanel_.patternDatabaseViewer_.isInfoDisplayed());
		((ToolSetupChunk_) toolSetupChunk_).setCurrentSort(databasePanel_.patternDatabaseViewer_.getCurrentSort());
		((ToolSetupChunk_) toolSetupChunk_).setCurrentZoom(databasePanel_.patternDatabaseViewer_.getZoom());

		((ToolSetupChunk_) toolSetupChunk_).setCurrentSearchText(databasePanel_.patternDatabaseViewer_.getSearchText());
		((ToolSetupChunk_) toolSetupChunk_).setWildcardSearch(databasePanel_.patternDatabaseViewer_.isWildcardSearch());

		((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
	}

	protected boolean isValidImageInPort()
	{
		boolean validImage = false;

		colorImageDisplayed_ = false;

		// When no image is needed, the port is not inspected, and colorImageDisplayed_ stays
		// false.
		if (noImageIsValid_)
			validImage = true;
		else
		{
			try
			{
				String imagePortName = "Input Image";

				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);

				if (imagePropRef != null)
				{
					Port1 imagePort = (Port1) imagePropRef.getProperty();

					WTImage wtImage = null;

					if (imagePort.getValue() instanceof VTImage)
					{
						VTImage vtImage = (VTImage) imagePort.getValue();

						wtImage = (WTImage) vtImage.getAsWTBase();
					}

					// An image only one pixel wide, or narrower, counts as no image.
					if (wtImage != null && wtImage.getWidth() > 1)
					{
						validImage = true;

						// RGB pixels mark the display as color, and the flag is reset to false on
						// every check.
						if (wtImage.getPixType() == PixelType.kRGBPixel)
							colorImageDisplayed_ = true;
					}
				}
			}
			catch (Exception ex)
			{
				// Errors while reading the port are shown to the user and treated as no valid
				// image.
				JOptionPane.showMessageDialog(
					setupPanel_,
					ex.getMessage(),
					Localizer.getString("Setup_Error_Title"),
					JOptionPane.ERROR_MESSAGE);
			}
		}

		return validImage;
	}

	public void eventOccurred(SetupEvent event)
	{
		PatternSortingSetupPanel setupPanel = (PatternSortingSetupPanel) setupPanel_;

		boolean handled = false;

		switch (event.getType())
		{
			// port linked
			case 1:
			{
				String portName = (String) event.getData();

				if (portName.equals("Input Image"))
				{
					boolean imageOK = isValidImageInPort();

					if (imageOK)
					{
						setupPanel.enterPanel();
						setupPanel.enableRadioButtons(true);
					}

					handled = true;
				}
				else
				if (portName.equals("Tool Origin"))
				{
					try
					{
						// The flag suppresses the normal error dialogs in runTool while the origin
						// link changes. If runTool or the ROI update throws, the flag stays true,
						// because the catch does not reset it.
						updatingOriginLink_ = true;

						runTool();

						updatingOriginLink_ = false;

						setupPanel.imagePanel_.updateROIs();
					}
					catch (Exception ex)
					{
						;
					}

					handled = true;
				}
				else
				if (portName.equals("Pattern Database"))
				{
					// Have to update the existing database the tool is linked to
					databasePanel_.readToolInputs();
					databasePanel_.updateDatabaseLinkStatus();

					trainPanel_.readToolInputs();
					trainPanel_.updateDatabaseLinkStatus();
				}
			}
			break;

			// port unlinked
			case 2:
			{
				String portName = (String) event.getData();

				if (portName.equals("Input Image"))
				{
					if (!isValidImageInPort())
						setupPanel.enableRadioButtons(false);

					handled = true;
				}
				else
				if (portName.equals("Tool Origin"))
				{
					try
					{
						// Here the flag is cleared only after updateROIs succeeds, which is a
						// different order from the link case above.
						updatingOriginLink_ = true;

						runTool();

						setupPanel.imagePanel_.updateROIs();

						updatingOriginLink_ = false;
					}
					catch (Exception ex)
					{
						;
					}
					
					handled = true;
				}
				else
				if (portName.equals("Pattern Database"))
				{
					// This branch also leaves handled false, so the base class also processes the
					// unlink event.
					setupPanel.portPatchDeleted(portName);
				}
			}
			break;

			// relative origin changed
			case 6:
			{
				WTOrigin wtOrigin = (WTOrigin) event.getData();

				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Train Shape List");

				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());

					Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();

					// A patched port gets its shape list from another tool, so only locally drawn
					// ROIs are moved to the new origin and written back.
					if (!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI) portROI.getROI();

						// Empty shape lists are skipped, so no empty ROI is written back to the
						// port.
						if (roi != null && roi.getShapeList().length() > 0)
						{
							roi.makeRelativeTo(wtOrigin);
							writeTrainROItoPort(roi);
						}
					}
				}

				portROI = setupPanel.imagePanel_.getPortROI("Find Shape List");

				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty(portROI.getPortName());

					Port1 port = (Port1) toolInstance_.getProperty(indexOfPort).getProperty();

					if (!port.isPatched())
					{
						ShapeListROI roi = (ShapeListROI) portROI.getROI();

						if (roi != null && roi.getShapeList().length() > 0)
						{
							roi.makeRelativeTo(wtOrigin);
							writeSearchROItoPort(roi);
						}
					}
				}

				handled = true;
			}
			break;

			// program name changed
			case 11:
				// The floating viewer is closed when the program name changes, because it shows
				// this tool's database.
				if (floatingViewer_)
					FloatablePanel.getInstance().closeFloat();
				break;
		}

		if (!handled)
			super.eventOccurred(event);
	}

	void runTool()
	{
		boolean reEnableAutoAddMode = false;

		try
		{
			try
			{
				// Turn off auto add mode while the tool runs; it is restored afterwards.
				if (trainPanel_.autoAddCB_.isSelected())
				{
					reEnableAutoAddMode = true;
					trainPanel_.autoAddCB_.setSelected(false);
					trainPanel_.autoAddCB_.writeToDevice();
				}
				
				toolInstance_.run();
			}
			catch (Exception ex)
			{
				// These flags mark runs started by database creation, origin relinking or
				// post-update runs. In those runs a failed run is reported only if its message is
				// not the localized untrained-model text.
				if (!creatingNewDB_ && !updatingOriginLink_ && !runAfterUpdate_)
				{
					// The prefix match assumes the message is not null; an exception without a
					// message would throw a NullPointerException inside this handler.
					if (ex.getMessage().startsWith("The model has not been trained."))
					{
						// The dialog and card switch are deferred to the event thread, so they
						// happen after runTool has returned and auto add mode has been restored.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// For a linked database the user is sent to the database card;
								// otherwise the user is sent to the train card.
								if (databasePanel_.linkPanel_.isPatched())
								{
									JOptionPane.showMessageDialog(
										databasePanel_,
										Localizer.getString("Pattern_Sorting_Train_Linked_Database_Message"),
										"", JOptionPane.ERROR_MESSAGE);

									((PatternSortingSetupPanel) setupPanel_).cardPanel_.doClick(((PatternSortingSetupPanel) setupPanel_).databaseButtonLabel_);
								}
								else
								{
									JOptionPane.showMessageDialog(
										databasePanel_,
										Localizer.getString("Pattern_Sorting_Train_Database_Message"),
										"", JOptionPane.ERROR_MESSAGE);

									((PatternSortingSetupPanel) setupPanel_).cardPanel_.doClick(((PatternSortingSetupPanel) setupPanel_).trainButtonLabel_);
								}
							}
						});
					}
					else
						setupPanel_.displayErrorMessage(ex.getMessage());
				}
				else
				{
					// The untrained model error is not reported here
					if (!ex.getMessage().equals(Localizer.getString("The_model_has_not_been_trained._Train_the_model_before_proceeding.")))
						setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
		}
		finally
		{
			// The finally block restores auto add mode even when the run throws, so the checkbox
			// and the device stay as the user left them.
			if (reEnableAutoAddMode)
			{
				trainPanel_.autoAddCB_.setSelected(true);

				try
				{
					trainPanel_.autoAddCB_.writeToDevice();
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
		}
	}

	boolean writeTrainROItoPort(ShapeListROI roi)
	{
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Train Shape List";

				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();

					WTShapeList wtList = roi.getShapeList();

					VTShapeList vtList = new VTShapeList(wtList);

					port.setValue(vtList);

					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);

					// An ROI that extends beyond the image is still written to the port; the setup
					// panel is then told that it is off the image.
					if(!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
					{
						setupPanel_.roiOffImage("Train Shape List", this, 1);
					}
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception ex)
		{
			success = false;
		}

		return success;
	}

	boolean writeSearchROItoPort(ShapeListROI roi)
	{
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Find Shape List";

				PropertyReference propRef = toolInstance_.getProperty(portName);

				if (propRef != null)
				{
					Port1 port = (Port1) propRef.getProperty();

					WTShapeList wtList = roi.getShapeList();

					VTShapeList vtList = new VTShapeList(wtList);

					port.setValue(vtList);
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception ex)
		{
			success = false;
		}

		return success;
	}

	void showWaitDisplay(boolean wait, String msg)
	{
		if (wait)
		{
			waitDialog_ = new JDialog(getFrame(), false);
			waitDialog_.getRootPane().setWindowDecorationStyle(JRootPane.NONE);

			waitDialogButton_ = new JButton(msg);
			waitDialogButton_.setMargin(new Insets(5, 10, 5, 10));
			waitDialogLabel_ = new JLabel(msg, SwingConstants.CENTER);
			Border outsideBorder = BorderFactory.createRaisedBevelBorder();
			Border insideBorder = BorderFactory.createEmptyBorder(5,10,5,10);

			waitDialogLabel_.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));

			if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
				waitDialog_.getContentPane().add(waitDialogLabel_);
			else
				waitDialog_.getContentPane().add(waitDialogButton_);

			// The dialog is modeless, so it is placed on the modal layer to stay above the setup
			// panels while work runs on.
			waitDialog_.getLayeredPane().setLayer(waitDialog_, JLayeredPane.MODAL_LAYER.intValue());
			waitDialog_.setResizable(false);
			waitDialog_.setUndecorated(true);
			waitDialog_.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			waitDialog_.pack();
			waitDialog_.setLocationRelativeTo(getFrame());
			waitDialog_.setVisible(true);

			// The dialog is painted at once, so it appears even if the event thread stays busy
			// before returning.
			Graphics g = waitDialog_.getGraphics();
			if ( g != null )
				waitDialog_.paint(g);

			// The frame's cursor is saved so it can be restored when the wait display is hidden.
			// getFrame returns null when the panel is not in a JFrame, and these calls would then
			// throw.
			noWaitCursor_ = getFrame().getCursor();

			getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else
		{
			// Hiding the display when none is shown does nothing, so repeated hide calls are
			// harmless.
			if (waitDialog_ != null)
			{
				if (getFrame() != null)
				{
					Cursor currentCursor = getFrame().getCursor();

					// The cursor is restored only if it is still the wait cursor. A saved cursor
					// that was itself a wait cursor falls back to the default cursor, so the frame
					// is never left waiting.
					if (currentCursor.getType() == Cursor.WAIT_CURSOR)
					{
						if (noWaitCursor_ != null && 
							noWaitCursor_.getType() != Cursor.WAIT_CURSOR)
							getFrame().setCursor(noWaitCursor_);
						else
							getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
				waitDialog_.setVisible(false);
				waitDialog_.dispose();

				waitDialog_ = null;
				waitDialogLabel_ = null;
				waitDialogButton_ = null;
			}
		}
	}

	private ImageIcon getImageIcon(File imageFile)
	{
		ImageIcon imageIcon = null;

		if (imageFile != null)
		{
			try
			{
				// BMP files go through the imageio loader; every other extension is handed to
				// ImageIcon by its canonical path.
				if ("bmp".equals(ConsoleUtils.getExtension(imageFile.getName())))
					imageIcon = new ImageIcon(new ImageIO().loadFromDisk(imageFile.getAbsolutePath()));
				else
					imageIcon = new ImageIcon(imageFile.getCanonicalPath());
			}
			catch (Exception ex)
			{
				;
			}
		}

		// READ/SCALE ===================================================
		// zoom constants...
		int fixedHeight = 200;
		// If the file is null or fails to load, imageIcon stays null and this line throws; the
		// catch above only swallows load errors.
		Image unzoomedImage = imageIcon.getImage();
		// The aspect ratio keeps the scaled icon proportional; a zero-height image gives an
		// infinite or NaN ratio here.
		double widthRatio = (double) imageIcon.getIconWidth() / (double) imageIcon.getIconHeight();

		int newImageWidth = (int) (fixedHeight * widthRatio);

		// the zoom amount
		double zoom = .5;
		// The result is always half of the fixed 200 pixel height. For example, a 640x480 image
		// gives ratio 1.333, width 266, and a final size of 133x100.
		int zoomedHeight = (int) (fixedHeight * zoom);
		int zoomedWidth = (int) (newImageWidth * zoom);

		Image zoomedImage = unzoomedImage.getScaledInstance(zoomedWidth, zoomedHeight, Image.SCALE_REPLICATE);
		imageIcon = new ImageIcon(zoomedImage);

		return imageIcon;
	}

	private JFrame getFrame()
	{
		JFrame frame = null;

		// This walks up the component tree to the first enclosing JFrame and returns null if there
		// is none.
		for (
			Component c = setupPanel_;
			c != null;
			c = c.getParent())
		{
			if (c instanceof JFrame)
			{
				frame = (JFrame) c;
				return frame;
			}
		}

		return null;
	}

	/**
	 ************************
	 *  FloatableListener Implementation
	 ************************
	 */
	public void floatableOpened()
	{
		floatingViewer_ = true;

		ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));

		floatButton_.setIcon(icon);
		floatButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Pin_Patterns_TT"));

		// The panel's current size is captured before it is removed, so the placeholder message
		// panel takes up the same space.
		Dimension viewDim = databasePanel_.patternsFloatablePanel_.getSize();

		databasePanel_.patternViewerHolderPanel_.remove(databasePanel_.patternsFloatablePanel_);
		databasePanel_.patternViewerHolderPanel_.add(databasePanel_.floatingViewerMsgPanel_);

		databasePanel_.floatingViewerMsgPanel_.setPreferredSize(viewDim);

		databasePanel_.validate();
		databasePanel_.repaint();

		FloatablePanel floatable = FloatablePanel.getInstance();
		floatable.setTitle(Localizer.getString("Pattern_Sorting_Setup_Pattern_Database"));
		// The database panel's patterns panel is moved into the shared floating window at 400x400,
		// and this object receives the float callbacks.
		floatable.addPanel(this, databasePanel_.patternsFloatablePanel_, new Dimension(400, 400));
	}
}
