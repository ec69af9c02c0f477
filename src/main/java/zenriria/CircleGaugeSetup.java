/*
 * Builds the setup user interface for a circle gauge vision tool. It has a setup panel whose image
 * view draws the tool's ports as ROIs, four cards (General, ROI, Pass/Fail and Display), a small
 * outlier distance readout, and a setup chunk that saves which cards were chosen. Most controls
 * follow one cycle: write the value to the tool property, hide the ROI watermark, run the tool,
 * then redraw the ROIs and refresh the read-back labels. The outer CircleGaugeSetup handles port
 * connect, disconnect and origin events, and restores or saves the selected cards through
 * ToolSetupChunk_ on entry and exit. The inner panels share the outer toolInstance_ and the setup
 * panel's imagePanel_. The setup panel's initializing_ flag tells some listeners to skip device
 * writes while controls are being filled. Colors given to ports in createROIs are changed by the
 * pass/fail methods and put back by the clear methods, so the two sets of colors must stay in
 * step.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.SelectedEvent;
import common.SelectedEventListener;

import framework.NotGettableException;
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
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.ArcROI;
import roieditor.BaseROI;
import roieditor.OriginROI2;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;

import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTReal;
import vdcomm.WTWideCircularArc;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTWideCircularArc;
import vdi.VisionDevice1;

import vdm.DataType;

/**
 * Setup controller for one circle gauge tool. It owns the CircleGaugeSetupPanel built in its
 * constructor and turns notifier events into reruns and redraws of that panel.
 */
public class CircleGaugeSetup extends BaseToolSetup
{
	/**
	 * The setup panel is created right after the base constructor, so setupPanel_ is a
	 * CircleGaugeSetupPanel from then on; every cast of setupPanel_ in this class depends on that.
	 * Building the panel also assigns infoPanel_, because the panel's createPanels stores an
	 * InfoPanel on this outer object.
	 */
	protected CircleGaugeSetup( Tool1 tool, SetupNotifier setupNotifier)
	{
		super( tool, setupNotifier);

		setupPanel_ = new CircleGaugeSetupPanel( tool, setupNotifier);
	}

	/**
	 * Declares the output ports the Display card lists, in this order: the Passed boolean, the
	 * circle shape list, then the outer and inner edge and outlier point lists. It fills and
	 * returns the same toolOutput it was given, so a caller can pass a newly created one inline,
	 * as CircleGaugeDisplayPanel does. Passed is the only port added with false as the third
	 * argument.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput( ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port = null;

		toolOutput.addPort( "Passed", DataType.kBoolean, false);

		toolOutput.addPort( "Circle ShapeList", DataType.kShapeList, true);

		// Edge point ports set only a fail color, and outlier ports set only a pass color; the
		// color not set here stays as addPort left it.
		port = toolOutput.addPort( "Outer Edge Points", DataType.kPointList, true);
		port.setFailColor( ToolSetupSupport.PASSING_ROI_COLOR);

		port = toolOutput.addPort( "Outer Outlier Points", DataType.kPointList, true);
		port.setPassColor( ToolSetupSupport.FAILING_ROI_COLOR);

		port = toolOutput.addPort( "Inner Edge Points", DataType.kPointList, true);
		port.setFailColor( ToolSetupSupport.PASSING_ROI_COLOR);

		port = toolOutput.addPort( "Inner Outlier Points", DataType.kPointList, true);
		port.setPassColor( ToolSetupSupport.FAILING_ROI_COLOR);

		toolOutput.setHasSuccessPort( true);

		return toolOutput;
	}

	/**
	 * Read the saved setup state and restore the selected setup and info cards.
	 */
	void enterToolSetup()
	{
		// A new chunk is created on each entry and filled from the tool, so the restored state
		// comes only from what the tool has stored, not from an earlier use of this object.
		toolSetupChunk_ = new ToolSetupChunk_();

		((Tool1)toolInstance_).readToolSetupChunk( toolSetupChunk_);

		// The saved card choices are restored only when the Input Image port holds a valid image.
		// Without one, both the setup card and the info card go back to ordinal 0, and the ROI and
		// Pass/Fail card buttons are disabled so those cards cannot be chosen.
		boolean validImage = isValidImageInPort();

		((CircleGaugeSetupPanel)setupPanel_).enableRadioButtons( validImage);

		if ( validImage)
		{
			((CircleGaugeSetupPanel)setupPanel_).setSetupOrdinal( toolSetupChunk_.getSetupOrdinal());

			((BaseInfoPanel)infoPanel_).setInfoOrdinal
				( ((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
		}
		else
		{
			((CircleGaugeSetupPanel)setupPanel_).setSetupOrdinal( 0);

			((BaseInfoPanel)infoPanel_).setInfoOrdinal( 0);
		}
		// The base entry runs last, after both ordinals have been put in place on the panels.
		super.enterToolSetup();
	}

	/**
	 * Save the selected setup and info cards in the tool's setup chunk.
	 */
	void exitToolSetup()
	{
		// Base exit work runs first. After that, the current setup and info card ordinals are
		// copied into the chunk read at entry, and the chunk is written back to the tool. This
		// depends on enterToolSetup having stored a ToolSetupChunk_; the cast below would throw
		// for any other chunk type.
		super.exitToolSetup();

		toolSetupChunk_.setSetupOrdinal( ((CircleGaugeSetupPanel)setupPanel_).getSetupOrdinal());

		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal( ((BaseInfoPanel)infoPanel_).getInfoOrdinal());

		((Tool1)toolInstance_).writeToolSetupChunk( toolSetupChunk_);
	}
	/**
	 * Dispatches setup events by numeric type. Judging by what each branch does, 1 is a port being
	 * connected, 2 a port being disconnected and 6 a new origin. Branches that act on an event set
	 * handled. Events left unhandled reach the base class, and that includes connects and
	 * disconnects of ports not named here.
	 */
	public void eventOccurred( SetupEvent event)
	{
		CircleGaugeSetupPanel	setupPanel = (CircleGaugeSetupPanel)setupPanel_;
		boolean					handled = false;
		switch( event.getType())
		{
			case 1:

				// The event data must be a non-null port name String here; any other type fails
				// the cast.
				String	portName = (String)event.getData();

				// A connected input image refreshes the whole setup panel and enables the ROI and
				// Pass/Fail cards only if the image is valid. An invalid image is still marked
				// handled, so the base class never sees this connect.
				if( portName.equals( "Input Image"))
				{
					boolean	imageOK = isValidImageInPort();
					if( imageOK)
					{
						setupPanel.enterPanel();

						setupPanel.enableRadioButtons( true);
					}
					handled = true;
				}
				else if( portName.equals( "Tool Origin"))
				{
//
// The tool origin was connected: rerun the tool and update the tool's UI.
//
					toolInstance_.run();

					setupPanel.imagePanel_.updateROIs();

					handled = true;
				}
				break;

			case 2:

				portName = (String)event.getData();

				if( portName.equals( "Input Image"))
				{
					// Disconnecting the input image disables the ROI and Pass/Fail cards only when
					// no valid image is left in the port. The card currently shown is not changed
					// here.
					if( !isValidImageInPort())
						setupPanel.enableRadioButtons( false);

					handled = true;
				}
				else if( portName.equals( "Tool Origin"))
				{
//
// The tool origin was disconnected: train and rerun the tool, then
// update the tool's UI.
//
					((TrainableTool1)toolInstance_).train();

					toolInstance_.run();

					setupPanel.imagePanel_.updateROIs();

					handled = true;
				}
				break;

			case 6:
//
// Make the circle ROI relative to the new origin and write it to its port,
// unless the port is patched.
//
				WTOrigin wtOrigin = (WTOrigin)event.getData();

				// The Circle ROI's port is looked up by the ROI's own port name, and its property
				// reference is unwrapped to the Port1 that reports whether it is patched. When no
				// Circle ROI is registered, or its ROI is null, nothing is written, but the event
				// still counts as handled.
				BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI( "Circle ROI");

				if( portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty( portROI.getPortName());

					Port1 port = (Port1)toolInstance_.getProperty( indexOfPort).getProperty();

					if ( !port.isPatched())
					{
						// makeRelativeTo changes the ROI in place, and writeCircleArcROItoPort
						// then sends those changed extents; its false result on failure is ignored
						// here.
						ArcROI roi = (ArcROI)portROI.getROI();

						if ( roi != null)
						{
							roi.makeRelativeTo( wtOrigin);

							writeCircleArcROItoPort( roi);
						}
					}
				}
				handled = true;
				break;

			default:
				break;
		}
		if ( !handled)
		{
			super.eventOccurred( event);
		}
	}

	/**
	 * Copies an arc ROI's wide circular arc extents into the Circle ROI port as a
	 * VTWideCircularArc and reports whether that worked. It returns false for a null ROI, for a
	 * tool without a Circle ROI property, and for any exception from the conversion or from
	 * setValue; the exception is swallowed, not shown. Callers rerun the tool only when it returns
	 * true.
	 */
	boolean writeCircleArcROItoPort( ArcROI roi)
	{
		boolean	success = true;
		try
		{
			if ( roi != null)
			{
				String			portName = "Circle ROI";
				PropertyReference propRef = toolInstance_.getProperty(portName);

				if ( propRef != null)
				{
					Port1				port = (Port1)propRef.getProperty();
					WTWideCircularArc	wtArcROI = roi.getWideCircularArcExtents();
					VTWideCircularArc	vtArcROI = new VTWideCircularArc( wtArcROI);

					port.setValue( vtArcROI);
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
		}
		catch( Exception e)
		{
			success = false;
		}
		return success;
	}

	/**
	 * Main setup panel. It builds the image panel, the four cards and the info panel, and answers
	 * questions the cards ask about the tool, such as whether the circle type is a ring or whether
	 * the tool origin is set. initializing_ is true while the panel or its cards are being filled
	 * from the tool, and listeners that test it skip writing back to the device.
	 */
	public class CircleGaugeSetupPanel extends BaseSetupPanel implements ActionListener
	{
		private String	generalRadioButtonKey = "Tool_Setup_GeneralRB_Non_Numbered_Label";
		private boolean	initializing_;

		/**
		 * Maps each port name registered in createROIs to its overlay color. The same map is
		 * handed to the Display card so it knows the setup's ROIs and their colors.
		 */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

	    /**
	     * These label keys also serve as the names by which cards are enabled and clicked, so each
	     * must match the key used when its card was added in createPanels.
	     */
	    String  roiButtonLabel_ = "Circle_Gauge_Setup_ROIRB_Label";

		String  passFailButtonLabel_ = "Circle_Gauge_Setup_PassFailRB_Label";

		CircleGaugeROIPanel	roiPanel_;

		CircleGaugePassFailPanel  passFailPanel_;

		/**
		 * createPanels runs with initializing_ set, so values pushed into controls while they are
		 * being built are not echoed back to the device by listeners that check the flag.
		 */
		public CircleGaugeSetupPanel( Tool1 tool, SetupNotifier setupNotifier)
		{
			super( tool, setupNotifier);

			initializing_ = true;
			createPanels( tool);
			initializing_ = false;
		}

		public void actionPerformed(ActionEvent event)
		{
		}

		/**
		 *	Initialize panel with data from the tool
		 */
		public void enterPanel()
		{
			// initializing_ stays set for the whole refresh and is cleared at the end, so card
			// controls that receive new values here do not write them back. The flag is cleared
			// only on a normal return.
			initializing_ = true;

			super.enterPanel();

			imagePanel_.roiEditor_.setWatermarkVisible( false);

			cardPanel_.enterPanel();

			showImageValues();

			// Without a valid image, the ROI and Pass/Fail cards are disabled and the General card
			// is clicked, so the user is not left on a card that needs an image.
			boolean imageOK = CircleGaugeSetup.this.isValidImageInPort();

			if ( !imageOK)
			{
				enableRadioButtons( false);

				cardPanel_.doClick( generalRadioButtonKey);
			}

			// For a new tool, a default Circle ROI is shown. newTool_ is cleared only when
			// displayDefaultROI reports success, so a failed attempt is tried again on the next
			// entry. In both cases the General card is clicked afterwards.
			if ( newTool_)
			{
          	   try
		       {
					String portName = "Circle ROI";
					if ( CircleGaugeSetup.this.setupPanel_.displayDefaultROI( portName, CircleGaugeSetup.this))
					{
						newTool_ = false;
					}
				}
				catch( Exception ex)
				{
					CircleGaugeSetup.this.setupPanel_.displayErrorMessage ( ex.getMessage());
				}
				cardPanel_.doClick(generalRadioButtonKey);
		    }
			initializing_ = false;
		}

		/**
		 * Leaving the panel first unlocks and clears the ROI editor's active list ROI, then lets
		 * the cards exit, and finally fires notification 4 to the setup notifier with this panel
		 * as its data.
		 */
		public void exitPanel()
		{
			super.exitPanel();

			imagePanel_.roiEditor_.setActiveListROILocked( false);

			imagePanel_.roiEditor_.setActiveListROI( null);

			cardPanel_.exitPanel();

			setupNotifier_.fireNotification( 4,
											 this);
		}

		public void imageChanged()
		{
			super.imageChanged();
		}

		/**
		 * When the image changes and the input image is valid, the image is read from the Input
		 * Image port and shown. The ROI and Pass/Fail cards are then enabled and the ROIs redrawn
		 * with initializing_ set. Without a valid image those cards are disabled and the General
		 * card is clicked. The cards are told about the change only in the valid-image case, and
		 * they are told even if reading the image failed.
		 */
		public void imageChanged(int toolExecutionState)
		{
			super.imageChanged( toolExecutionState);

			boolean imageOK = CircleGaugeSetup.this.isValidImageInPort();

			if ( imageOK)
			{
        	   try
		       {
					String          imagePortName = "Input Image";
					PropertyReference  imagePropRef = toolInstance_.getProperty(imagePortName);
					Port1   imagePort = (Port1) imagePropRef.getProperty();
					VTImage vtImage = (VTImage) imagePort.getValue();
					WTImage wtImage = (WTImage) vtImage.getAsWTBase();

					imagePanel_.updateImage(wtImage);

					initializing_ = true;
					cardPanel_.enablePanel( roiButtonLabel_, true);
					cardPanel_.enablePanel( passFailButtonLabel_, true);
					imagePanel_.updateROIs();
					initializing_ = false;
		       }
			   catch ( Exception e)
			   {
					// The flag is cleared on failure as well, so an exception does not leave the
					// listeners muted.
					initializing_ = false;
					displayErrorMessage( e.getMessage());
			   }
			   cardPanel_.imageChanged( toolExecutionState);
			}
			else
			{
				cardPanel_.enablePanel( roiButtonLabel_, false);
				cardPanel_.enablePanel( passFailButtonLabel_, false);
				cardPanel_.doClick( generalRadioButtonKey);
			}
		}
//
// Set the Runnable wrappered property for the current panel
//
		protected void setToolInstance( Runnable1 tool)
		{
			super.setToolInstance( tool);

			// The new tool is passed to the card panel as well, so the cards' controls point at
			// the same tool as this panel.
			cardPanel_.setToolInstance( tool);
		}

		/**
		 * Decides whether the Tool Origin overlay is worth showing: it returns true only when the
		 * origin port holds a point or an angle other than zero. For example, an origin at (0, 0)
		 * with angle 0 stays hidden, while one at (12.5, 0) with angle 0 is shown. A missing port
		 * leaves the result false; a read error shows a message and also returns false.
		 */
		public boolean showToolOriginValue()
		{
			boolean	showToolOrigin = false;

			try
		    {
				String          originPortName = "Tool Origin";
				PropertyReference  originPropRef = toolInstance_.getProperty( originPortName);

				if ( originPropRef != null)
				{
					Port1   originPort = (Port1) originPropRef.getProperty();

					VTOrigin vtOrigin = (VTOrigin) originPort.getValue();

					WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();

					if ( wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0)
					{
							showToolOrigin = true;
					}
				}

			}
			catch( Exception ex)
			{
				displayErrorMessage( ex.getMessage());
			}
			return showToolOrigin;
		}

		/**
		 * Reads the Circle Type port and treats any value above 3 as a ring type: 0 to 3 count as
		 * plain circles and, for example, 5 counts as a ring. A missing port or a failed read
		 * leaves the value at 0, so the answer is a plain circle, after any error has been shown.
		 */
		public boolean isCircleTypeRing()
		{
			int	iVal = 0;
			int maxCircleId = 3;

			try
			{
				String portName = "Circle Type";

			   	PropertyReference propRef = toolInstance_.getProperty(portName);

		      	if ( propRef != null)
			  	{
			       	Port1 port = (Port1)propRef.getProperty();

			       	VTInteger vtLevel = (VTInteger)port.getValue();

			      	WTInteger   wtLevel = (WTInteger)vtLevel.getAsWTBase();

			    	iVal = wtLevel.getVal();
				}
      	    }
			catch( Exception ex)
			{
			   displayErrorMessage( ex.getMessage());
			}
			return( iVal > maxCircleId);
		}

		/**
		 * Reads the same Circle Type port and answers whether the inner radius is the one that
		 * applies. Values 1 and 3 give true; any other value gives false, including the 0 left by
		 * a failed read. setRadiusToleranceFieldsState uses it only for plain circles.
		 */
		public boolean isRadiusInnerEnabled()
		{
			int	iVal = 0;
			int maxCircleId = 3;

			try
			{
				String portName = "Circle Type";

			   	PropertyReference propRef = toolInstance_.getProperty(portName);

		      	if ( propRef != null)
			  	{
			       	Port1 port = (Port1)propRef.getProperty();

			       	VTInteger vtLevel = (VTInteger)port.getValue();

			      	WTInteger   wtLevel = (WTInteger)vtLevel.getAsWTBase();

			    	iVal = wtLevel.getVal();
				}
      	    }
			catch( Exception ex)
			{
			   displayErrorMessage( ex.getMessage());
			}
			return( (iVal == 1) || (iVal == 3));
		}

		/**
		 * Runs the same write, rerun and redraw sequence as the image panel's roiChanged does for
		 * the Circle ROI. The tool reruns and the ROIs redraw only when the ROI exists and was
		 * written, and any exception goes to checkForROIOffImage.
		 */
		private void setArcROI( BaseImagePanel.PortROI portROI)
		{
			try
			{
				ArcROI	roi = (ArcROI) portROI.getROI();

				if ( roi != null && CircleGaugeSetup.this.writeCircleArcROItoPort( roi))
				{
					imagePanel_.roiEditor_.setWatermarkVisible( false);

					toolInstance_.run();

					imagePanel_.updateROIs();
				}
			}
			catch ( Exception e)
			{
				checkForROIOffImage( e, "Circle ROI", CircleGaugeSetup.this);
			}
		}

		/**
		 * Registers every port the setup draws, with its overlay color, and copies each pair into
		 * setupROIs_. Circle ROI is the only port registered with true as the second argument and
		 * the only one given a tooltip; updateROIs later switches its editability. These are the
		 * neutral colors that the clear methods put back, so a color changed here must be changed
		 * there too.
		 */
		private void createROIs()
		{
			imagePanel_.addROIPortName("Tool Origin", false, Color.RED );
			setupROIs_.put( "Tool Origin", Color.RED);

			imagePanel_.addROIPortName("Inner Edge Points", false, Color.RED );
			setupROIs_.put( "Inner Edge Points", Color.RED);

			imagePanel_.addROIPortName("Inner Outlier Points", false, Color.ORANGE );
			setupROIs_.put( "Inner Outlier Points", Color.ORANGE);

			imagePanel_.addROIPortName("Outer Edge Points", false, Color.MAGENTA );
			setupROIs_.put( "Outer Edge Points", Color.MAGENTA);

			imagePanel_.addROIPortName("Outer Outlier Points", false, Color.YELLOW );
			setupROIs_.put( "Outer Outlier Points", Color.YELLOW);

			imagePanel_.addROIPortName("Circle ROI", true, Color.ORANGE );
			setupROIs_.put( "Circle ROI", Color.ORANGE);
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Circle ROI");
			if( portROI != null)
			{
				portROI.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_ROI_Tooltip"));
			}
			imagePanel_.addROIPortName("Circle ShapeList", false, Color.GREEN );
			setupROIs_.put( "Circle ShapeList", Color.GREEN);

			imagePanel_.addROIPortName("Output Origin Relative To RWC", false, Color.BLUE );
			setupROIs_.put( "Output Origin Relative To RWC", Color.BLUE);

			imagePanel_.addROIPortName("Bounding Circle ShapeList", false, Color.CYAN );
			setupROIs_.put( "Bounding Circle ShapeList", Color.CYAN);

			imagePanel_.addROIPortName("Inscribed Circle ShapeList", false, Color.BLUE );
			setupROIs_.put( "Inscribed Circle ShapeList", Color.BLUE);
		}
		/**
		 * Sets overlay visibility for the ROI card. Tool Origin follows showToolOriginValue
		 * whatever bShow is, every other listed port follows bShow, and Circle ROI is editable
		 * unless bLock is set. Output Origin Relative To RWC is not touched and keeps whatever
		 * visibility it had. Ports without a registered ROI are skipped.
		 */
		public void updateROIs( boolean bShow, boolean bLock)
		{
			BaseImagePanel.PortROI portROI = null;

			portROI = imagePanel_.getPortROI("Tool Origin");
			if( portROI != null)
			{
				portROI.setVisible( showToolOriginValue());
			}
			portROI = imagePanel_.getPortROI("Inner Edge Points");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = imagePanel_.getPortROI("Inner Outlier Points");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = imagePanel_.getPortROI("Outer Edge Points");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = imagePanel_.getPortROI("Outer Outlier Points");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = imagePanel_.getPortROI("Circle ROI");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
				portROI.setEditable( !bLock);
			}
			portROI = imagePanel_.getPortROI("Circle ShapeList");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = imagePanel_.getPortROI("Bounding Circle ShapeList");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = imagePanel_.getPortROI("Inscribed Circle ShapeList");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
		}
		/**
		 * Colors the circle shape list and the output origin from the Passed port: the ROI pass
		 * color when it reads true, otherwise the fail color. A missing port or a failed read also
		 * leaves the fail color, after the error has been shown.
		 */
		public void setCirclePassState()
		{
			Color statusColor = DISPLAY_VALUE_FAIL_COLOR;
			try
		    {
				String portName = "Passed";

			   	PropertyReference propRef = toolInstance_.getProperty(portName);

		      	if ( propRef != null)
			  	{
					Port1 port = (Port1)propRef.getProperty();

			    	VTBoolean vtPassed = (VTBoolean)port.getValue();

			       	WTBoolean wtPassed = (WTBoolean)vtPassed.getAsWTBase();

			    	if ( wtPassed.getVal())
			    	{
			    		statusColor = DISPLAY_VALUE_ROI_PASS_COLOR;
				    }
				}
      	    }
			catch( Exception ex)
			{
			   displayErrorMessage( ex.getMessage());
			}
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Circle ShapeList");
			if( portROI != null)
			{
				ShapeListROI	listROI = (ShapeListROI)portROI.getROI();
				if ( listROI != null)
				{
					listROI.setColor( statusColor);
				}
			}
			portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
			if( portROI != null)
			{
				OriginROI2	origin = (OriginROI2)portROI.getROI();
				if ( origin != null)
				{
					origin.setColor( statusColor);
				}
			}
		}
		/**
		 * Puts back the neutral colors from createROIs: green for the shape list, blue for the
		 * output origin, yellow for the outer outliers and orange for the inner outliers. Any
		 * absent port or ROI is skipped.
		 */
		public void clearCirclePassState()
		{
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Circle ShapeList");
			if( portROI != null)
			{
				ShapeListROI	listROI = (ShapeListROI)portROI.getROI();
				if ( listROI != null)
				{
					listROI.setColor( Color.GREEN);
				}
			}
			portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
			if( portROI != null)
			{
				OriginROI2	origin = (OriginROI2)portROI.getROI();
				if ( origin != null)
				{
					origin.setColor( Color.BLUE);
				}
			}
			portROI = imagePanel_.getPortROI("Outer Outlier Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.YELLOW);
				}
			}
			portROI = imagePanel_.getPortROI("Inner Outlier Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.ORANGE);
				}
			}
		}
		/**
		 * enterToolSetup and exitToolSetup restore and save the selected setup card through these
		 * two methods, as a card ordinal.
		 */
		void setSetupOrdinal( int ordinal)
		{
			cardPanel_.setTopCard( ordinal);
		}

		int getSetupOrdinal()
		{
			return cardPanel_.getSelectedOrdinal();
		}

		/**
		 * Builds everything in a fixed order: the info panel (stored on the outer object), the
		 * image panel, its ROIs, then the General, ROI, Pass/Fail and Display cards, and finally
		 * the two halves of the layout. createROIs must come after the image panel exists because
		 * it registers ports on imagePanel_. The ROI and Pass/Fail cards receive this panel so
		 * they can reach imagePanel_ and initializing_.
		 */
		private void createPanels( Runnable1 tool)
		{
			CircleGaugeSetup.this.infoPanel_ = new InfoPanel
				( tool, setupNotifier_,
				  "Circle_Gauge_Setup_Information",
				  "images/CircleGaugeInfo.png",
				  "Circle_Gauge_Setup_Notes",
				  null
				);
			// The image panel is subclassed so that a user edit of the Circle ROI is written to
			// its port, the tool is rerun and the ROIs are redrawn. Changes to other ports' ROIs
			// are ignored here.
			imagePanel_ = new BaseImagePanel( tool, setupNotifier_)
			{
//
// If the ROI changed, update the Port's value property
// with current ROI extents and update the tool's UI.
//
				protected void roiChanged( BaseImagePanel.PortROI portROI)
				{
					if ( portROI.getPortName().equals( "Circle ROI"))
			  		{
				    	try
			        	{
		  					ArcROI	roi = (ArcROI) portROI.getROI();

							if ( roi != null && CircleGaugeSetup.this.writeCircleArcROItoPort( roi))
							{
								CircleGaugeSetupPanel.this.imagePanel_.roiEditor_.setWatermarkVisible( false);

								toolInstance_.run();

								CircleGaugeSetupPanel.this.imagePanel_.updateROIs();
							}
						}
						catch ( Exception e)
						{
							CircleGaugeSetupPanel.this.checkForROIOffImage( e, "Circle ROI", CircleGaugeSetup.this);
						}
					}
				}
			};
			createROIs();

			// The General card is always told an input image exists, and it shares this panel's
			// image panel.
			BaseGeneralPane generalPane_ = new CircleGaugeGeneralPanel(
					toolInstance_,
					setupNotifier_,
					true,
					imagePanel_);
			cardPanel_.addPanel(
					generalPane_,
					generalRadioButtonKey,
					"Tool_Setup_GeneralRB_Image_Tooltip");

			roiPanel_ = new CircleGaugeROIPanel( tool, this);

			cardPanel_.addPanel
				( roiPanel_, roiButtonLabel_,
				  "Circle_Gauge_Setup_ROIRB_Tooltip");

			passFailPanel_ = new CircleGaugePassFailPanel( tool, this);

			cardPanel_.addPanel
				( passFailPanel_, passFailButtonLabel_,
				  "Circle_Gauge_Setup_PassFailRB_Tooltip");

			// The Display card's constructor installs an empty ROI map, so the setup map has to be
			// set after construction to take effect.
			CircleGaugeDisplayPanel	displayPanel = new CircleGaugeDisplayPanel( tool, this);

			displayPanel.setSetupROIs( setupROIs_);

			cardPanel_.addPanel
				( displayPanel, "Task_Setup_DisplayRB_Non_Numbered_Label",
				  "Setup_DisplayRB_Tooltip");

			addPanelUpperHalf();
			addPanelLowerHalf();
		}

		/**
		 * Only the ROI and Pass/Fail cards are switched; the General and Display cards stay usable
		 * with or without an image.
		 */
		protected void enableRadioButtons( boolean enableState)
		{
			cardPanel_.enablePanel( roiButtonLabel_, enableState);
			cardPanel_.enablePanel( passFailButtonLabel_, enableState);
		}
	}
	/**
	 * ROI card. It holds the edge detection method and sensitivity, the noise sensitivity, the
	 * thresholds, the circle type, the outlier distance and the sampling percent, each a patchable
	 * control bound to one tool property by name. While the card is shown it turns the radius
	 * check off on the device and shows a note, and on exit it turns the check back on.
	 */
	public class CircleGaugeROIPanel extends javax.swing.JPanel implements iToolSetupCard
	{
		private CircleGaugeSetupPanel	setupPanel_;

		/**
		 * Ten to the power of the precision, so 10 for a precision of 1. Both threshold sliders
		 * get it, together with a display precision of 1.
		 */
		private double precisionMultipler_;

		/**
		 * Shared title font for the sub-panel borders. createNoiseSensitivityPanel sets it only
		 * when the system font is not used, and createThresholdPanel overwrites it. The noise
		 * border can therefore get a null font, and TitledBorder then uses its default.
		 */
		Font borderPlainFont_; // changed depending on system

		JPanel controlsPanel_;

		private PatchableSensitivitySlider noiseSensitivitySlider_;

		private PatchableThresholdCheckBox	adjCheck_;

		Vector<EdgeDetectionType> detectMethods_;

		private PatchableComboBox detectMethodCombo_;

		JPanel primThresholdPanel_;

		PatchableRealSlider  greyThresholdSlider_; // % Grey Threshold

		PatchableRealSlider  gradientThresholdSlider_; // % Gradient Threshold


		private JPanel edgeSensitivityPanel_;

		private PatchableEdgeSensitivitySlider edgeSensitivitySlider_;

		/**
		 * Slider positions for the noise and edge sensitivity scales. Only 0 and 4 get visible
		 * labels, More and Less.
		 */
		private final static int NO_NOISE_LEVEL 		= 0;
		private final static int LOW_NOISE_LEVEL 		= 1;
		private final static int MED_NOISE_LEVEL 		= 2;
		private final static int HIGH_NOISE_LEVEL  		= 3;
		private final static int VERY_HIGH_NOISE_LEVEL  = 4;

		private PatchableRealTextField	outlierDistanceInput_;

		private CircleGaugeOutlierLabel	outlierActualValue_;

		/**
		 * True while this card has switched the radius check off on the device. exitCardPanel uses
		 * it to switch the check back on, and while it is set enterCardPanel does not repeat the
		 * switch.
		 */
		private boolean	tempDisableRadius_;

		private JLabel	outlierNoteLabel_;

		PatchableRealSlider  samplingPercentSlider_; //Sampling %

		PatchableComboBox  circleTypesCombo_;

		Vector<CircleType>	circleTypes_;

		private PatchableCheckBox			autoSelectThresholdCB_;

		private JButton            			trainButton_;

		public CircleGaugeROIPanel( Runnable1 tool, CircleGaugeSetupPanel setupPanel)
		{
			final int precision_ = 1;
			precisionMultipler_ = Math.pow( 10d, precision_);

			setupPanel_ = setupPanel;

			createPanels( tool);
		}

		/**
		 * Entry from the setup panel only re-reads the inputs; ROI visibility and the radius
		 * switch are handled when the card itself is shown, in enterCardPanel.
		 */
		public void enterPanel()
		{
			readToolInputs();
		}

		public void exitPanel()
		{
		}

		/**
		 * Runs each time the ROI card is shown. It hides all active port ROIs and refreshes the
		 * controls, turns off the radius check on the device if it was on, reruns the tool and
		 * redraws. It then resets the overlay colors, makes outliers selectable and fills the
		 * outlier readout from the current selections. updateROIs(true, false) is called before
		 * the hiding loop and again near the end, so the final visibility is the ROI card's.
		 */
		public void enterCardPanel()
		{
			setupPanel_.updateROIs( true, false);

			BaseImagePanel.PortROI	portROI = null;

			for (int i=0; i<setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);

				portROI.setVisible(false);
			}
		    try
		    {
				readToolInputs();

				if ( !tempDisableRadius_)
				{
					// The checkbox is refreshed from the device before its state is tested, so the
					// decision uses the stored value and not what the Pass/Fail card last showed.
					setupPanel_.passFailPanel_.radiusCheckbox_.refresh();
					if ( setupPanel_.passFailPanel_.radiusCheckbox_.isSelected())
					{
						tempDisableRadius_ = true;
						outlierNoteLabel_.setVisible( true);
						setupPanel_.passFailPanel_.radiusCheckbox_.setSelected( false);
						setupPanel_.passFailPanel_.radiusCheckbox_.writeToDevice();
					}
					else
					{
						tempDisableRadius_ = false;
						outlierNoteLabel_.setVisible( false);
					}
				}
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);
				CircleGaugeSetup.this.toolInstance_.run();
      		}
		    catch( Exception e)
		    {
		    	setupPanel_.checkForROIOffImage( e, "Circle ROI", CircleGaugeSetup.this);
				// After a failure, the card is hidden and shown again on a later event dispatch,
				// which forces it to be redisplayed.
				SwingUtilities.invokeLater(
					new Runnable()
					{
						public void run()
						{
							CircleGaugeROIPanel.this.setVisible(false);
							CircleGaugeROIPanel.this.setVisible(true);
						}
					});
		    }
			setupPanel_.imagePanel_.updateROIs();

			setupPanel_.clearCirclePassState();

			// Outlier points can be selected only while this card is shown; exitCardPanel turns
			// this off again. The readout is cleared and then refilled from any point already
			// selected in either list.
			outlierActualValue_.enableOuterOutlierSelectionListener( true);
			outlierActualValue_.enableInnerOutlierSelectionListener( true);
			setupPanel_.updateROIs( true, false);
			outlierActualValue_.clear();
			outlierActualValue_.selectInnerOutlier();
			outlierActualValue_.selectOuterOutlier();
		}

		/**
		 * Undoes enterCardPanel. Outlier selection is turned off and the readout cleared. If this
		 * card had turned the radius check off, the check is turned back on, written, and the tool
		 * rerun so the outputs include it again.
		 */
		public void exitCardPanel()
		{
			outlierActualValue_.enableOuterOutlierSelectionListener( false);
			outlierActualValue_.enableInnerOutlierSelectionListener( false);
			outlierActualValue_.clear();
			if ( tempDisableRadius_)
			{
				tempDisableRadius_ = false;
				setupPanel_.passFailPanel_.radiusCheckbox_.setSelected( true);
				try
				{
					setupPanel_.passFailPanel_.radiusCheckbox_.writeToDevice();
					CircleGaugeSetup.this.toolInstance_.run();
				}
				catch( Exception e)
				{
            		setupPanel_.displayErrorMessage( e.getMessage());
				}
			}
		}
		public void imageChanged()
		{
		}

		/**
		 * Checks that the Circle ROI still lies on the new image. While this card has the radius
		 * check switched off, it re-enters the card, which repeats the whole entry. Otherwise it
		 * only re-reads the inputs and resets overlay visibility. The outlier readout is rebuilt
		 * either way.
		 */
		public void imageChanged(int toolExecutionState)
		{
//
// Redraw ROIs to insure they are visible and show the current tool
// origin offset.
//
	    	try
		    {
				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

				BaseROI         	roi = setupPanel_.imagePanel_.getBaseROI( "Circle ROI");

				if ( !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
				{
					setupPanel_.roiOffImage( "Circle ROI", CircleGaugeSetup.this, 1);
				}
			}
		    catch( Exception e)
		    {
				setupPanel_.displayErrorMessage( e.getMessage());
		    }

         	if ( tempDisableRadius_)
			{
        		enterCardPanel();
			}
         	else
			{
				readToolInputs();

				setupPanel_.updateROIs( true, false);
			}
   	   		outlierActualValue_.clear();
 			outlierActualValue_.selectInnerOutlier();
 			outlierActualValue_.selectOuterOutlier();
		}
		/**
		 * Each control keeps its own tool reference, so every one must be updated here; a control
		 * added to the card but left out of this list would keep pointing at the old tool.
		 */
		public void setToolInstance( Runnable1 toolInstance)
		{
			adjCheck_.setToolInstance(toolInstance);
			greyThresholdSlider_.setToolInstance(toolInstance);
			gradientThresholdSlider_.setToolInstance(toolInstance);
			samplingPercentSlider_.setToolInstance(toolInstance);
			noiseSensitivitySlider_.setToolInstance(toolInstance);
			edgeSensitivitySlider_.setToolInstance(toolInstance);
			outlierDistanceInput_.setToolInstance(toolInstance);
			outlierActualValue_.setToolInstance(toolInstance);
			circleTypesCombo_.setToolInstance(toolInstance);
			detectMethodCombo_.setToolInstance(toolInstance);
			autoSelectThresholdCB_.setToolInstance(toolInstance);
		}

		/**
		 * Refreshes every control from the tool. The auto-select checkbox is refreshed before its
		 * state is used, and while it is checked both the outlier distance field and the train
		 * button are disabled. A failure part way through leaves the remaining controls
		 * unrefreshed and shows the message.
		 */
		private void readToolInputs()
		{
		   try
			 {
				edgeSensitivitySlider_.refresh();
				noiseSensitivitySlider_.refresh();
				samplingPercentSlider_.refresh();
				greyThresholdSlider_.refresh();
				gradientThresholdSlider_.refresh();
				circleTypesCombo_.refresh();
				autoSelectThresholdCB_.refresh();
				outlierDistanceInput_.refresh();
				outlierDistanceInput_.setEnabled( !autoSelectThresholdCB_.isSelected());
				trainButton_.setEnabled( !autoSelectThresholdCB_.isSelected());
				detectMethodCombo_.refresh();
				adjCheck_.refresh();
			 }
		   catch (Exception ex)
		    {
		        setupPanel_.displayErrorMessage( ex.getMessage());
		    }
		}
		private void readToolOutputs()
		{
		}
		/**
		 * Stacks three rows inside one section with an orange line and a title: the detect row,
		 * the sensitivity and threshold row, and the lower circle and sampling row. Negative empty
		 * borders pull the sections closer than their default insets. Fixed sizes are applied only
		 * when the system font is not in use. The card starts hidden.
		 */
		private void createPanels( Runnable1 tool)
		{
			Color	roiColor = Color.ORANGE;

			JPanel roiPanel = new JPanel( new VerticalFlowLayout(0));
			((VerticalFlowLayout) roiPanel.getLayout()).setVgap(0);

			JPanel detectPanel = createDetectPanel( tool);

			JPanel controlsPanel = createControlsPanel( tool);

			JPanel lowerPanel = createLowerPanel( tool);

			roiPanel.add( detectPanel);
			roiPanel.add( controlsPanel);
			roiPanel.add( lowerPanel);
			roiPanel.setBorder( new EmptyBorder( -5, -7, 0, -3));

			if (!ToolSetupSupport.useSystemFont()) {
			    setBorder( new EmptyBorder( -5, -7, 0, 0));
			}
			else {
			    setBorder( new EmptyBorder( -5, 0, 0, 0));
			}
			JPanel outerRoiSection = new JPanel();
			((FlowLayout)outerRoiSection.getLayout()).setAlignment(FlowLayout.LEFT);

			outerRoiSection.add( roiPanel);

			if (!ToolSetupSupport.useSystemFont()) {
			    outerRoiSection.setPreferredSize( new Dimension( 440, 272));
			}
			Font    borderFont  = roiPanel.getFont();
			if ( !ToolSetupSupport.useSystemFont()) {
			    borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder  roiBorder = BorderFactory.createCompoundBorder(
          			BorderFactory.createTitledBorder(
			              BorderFactory.createLineBorder( roiColor)
						, Localizer.getString( "Circle_Gauge_Setup_Circle_Title"),
  	           				TitledBorder.LEFT, TitledBorder.TOP,
							borderFont,
							Color.BLACK),
				new EmptyBorder( -3, -7, -5, 0));

			outerRoiSection.setBorder( roiBorder);
			add( outerRoiSection);
			setVisible(false);
		}
		/**
		 * Builds the row with the adjustable threshold checkbox, a fixed spacer panel and the edge
		 * detection method combo. Both controls write to the tool, rerun it and then call
		 * setSensitivityUI, which swaps in the threshold or edge sensitivity panel to match.
		 */
		private JPanel createDetectPanel(Runnable1 tool)
		{
			adjCheck_ = new PatchableThresholdCheckBox
				(Localizer.getString("Adjustable_Threshold"),
				 tool, "Edge Detection Sensitivity");
				if (!ToolSetupSupport.useSystemFont()) {
				    adjCheck_.setFont(BaseSetupPanel.PLAIN_FONT);
				}
				adjCheck_.setToolTipText(Localizer.getString("Adjustable_Threshold_Tooltip"));
				adjCheck_.addActionListener
				(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// inRefresh is true while the checkbox is being set from the device, so a
						// refresh does not write the value straight back. The redraw and the
						// sensitivity layout update happen even if the write or the run failed.
						if (!adjCheck_.inRefresh())
						{
						    try
						    {
								adjCheck_.writeToDevice();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

				           	    CircleGaugeSetup.this.toolInstance_.run();
				       		}
						    catch( Exception ex)
						    {
								CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex,  "Circle ROI", CircleGaugeSetup.this);
						    }
							CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();
							CircleGaugeROIPanel.this.setSensitivityUI();
						}
					}
				});
				JLabel	detectMethodLabel = new JLabel( Localizer.getString("Edge_Detect_Label"));
				if (!ToolSetupSupport.useSystemFont()) {
				    detectMethodLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				}
				detectMethodLabel.setToolTipText
					( Localizer.getString("Edge_Detect_Tooltip"));
				detectMethodLabel.setBorder( new EmptyBorder( 0, 5, 0, 2));
				detectMethodLabel.add( Box.createHorizontalStrut( 45));

				// These are the two choices offered by the combo for the Edge Detection Method
				// property.
				detectMethods_ = new Vector<EdgeDetectionType>();
				detectMethods_.add( new EdgeDetectionType
					( EdgeDetectionType.GradientEdgeDetection,
					  Localizer.getString("Gradient_Edges")));
				detectMethods_.add( new EdgeDetectionType
					( EdgeDetectionType.ContrastEdgeDetection,
					  Localizer.getString("Grey_Level_Edges")));

				detectMethodCombo_= new PatchableComboBox
					( CircleGaugeSetup.this.toolInstance_,
					  "Edge Detection Method",
					  detectMethods_);
				if ( !ToolSetupSupport.useSystemFont())
				{
			    	detectMethodCombo_.setPreferredSize( new Dimension( 101, 18));
				}
				if ( !ToolSetupSupport.useSystemFont())
				{
			    	detectMethodCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				}
				detectMethodCombo_.addActionListener
					(new ActionListener()
					 {
					 	public void actionPerformed(ActionEvent e)
						{
					 		try
							{
								// The device write, rerun and redraw happen only for user changes.
								// setSensitivityUI runs on refreshes too, so the visible threshold
								// controls follow a method loaded from the tool.
								if (!detectMethodCombo_.inRefresh())
								{
									detectMethodCombo_.writeToDevice();

									CircleGaugeROIPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

			            			CircleGaugeSetup.this.toolInstance_.run();

									CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();
								}
								CircleGaugeROIPanel.this.setSensitivityUI();
							}
							catch( Exception ex)
							{
								CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
							}
						}
					});
				// An empty panel used as a horizontal spacer between the checkbox and the method
				// label; its minimum size is fixed in both font modes.
				JPanel pseudoPanel = new JPanel( new FlowLayout(FlowLayout.LEFT));

				if (!ToolSetupSupport.useSystemFont())
				{
			    	pseudoPanel.setPreferredSize( new Dimension( 120, 25));
				}
				pseudoPanel.setMinimumSize( new Dimension( 120, 25));
				pseudoPanel.setBorder( new EmptyBorder( -3, 0, 0, 0));

				JPanel detectionPanel = new JPanel();
				((FlowLayout)detectionPanel.getLayout()).setAlignment(FlowLayout.LEFT);
				detectionPanel.setBorder( new EmptyBorder( -2, 0, -5, 0));
				detectionPanel.add( adjCheck_);
				detectionPanel.add( pseudoPanel);
                detectionPanel.add( detectMethodLabel);
                detectionPanel.add( detectMethodCombo_);

				return( detectionPanel);
			}
		/**
		 * createThresholdPanel must run before the controls row is filled, because it builds
		 * primThresholdPanel_ and the edge sensitivity panel; its return value is ignored and the
		 * field is used instead. The row starts with the noise panel and the threshold panel, and
		 * setSensitivityUI later replaces the second.
		 */
		private JPanel createControlsPanel(Runnable1 tool)
		{
			JPanel noiseSensitivityPanel =
				createNoiseSensitivityPanel( tool);

			createThresholdPanel( tool);

			controlsPanel_ = new JPanel();
			controlsPanel_.setBorder( new EmptyBorder( -5, 0, -5, 0));
			((FlowLayout)controlsPanel_.getLayout()).setAlignment(FlowLayout.LEFT);
			controlsPanel_.add( noiseSensitivityPanel);
			controlsPanel_.add( primThresholdPanel_);

			return( controlsPanel_);
		}
		/**
		 * Builds the five-step noise scale: positions 0 to 4 that snap to ticks, labelled More at
		 * 0 and Less at 4. Its listener writes only when the user releases the knob and not during
		 * a refresh, so one drag gives one write and one tool run.
		 */
		public JPanel createNoiseSensitivityPanel( Runnable1 tool)
		{
			noiseSensitivitySlider_ = new PatchableSensitivitySlider( tool, "Noise Level");
			noiseSensitivitySlider_.setReverseValues( false);
			if (!ToolSetupSupport.useSystemFont()) {
			    noiseSensitivitySlider_.setPreferredSize(new Dimension( 200,50));
			}
			if (!ToolSetupSupport.useSystemFont()) {
			    noiseSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			noiseSensitivitySlider_.setMajorTickSpacing(1);
			noiseSensitivitySlider_.setPaintLabels(true);
			noiseSensitivitySlider_.setPaintTicks(true);
			noiseSensitivitySlider_.addChangeListener
			  (new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
					    try
					    {
							if( !noiseSensitivitySlider_.getValueIsAdjusting() && !noiseSensitivitySlider_.inRefresh())
							{
								noiseSensitivitySlider_.writeToDevice();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

			            		CircleGaugeSetup.this.toolInstance_.run();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();
							}
						}
					    catch( Exception ex)
					    {
				 			CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
					    }
					}
				});
			Hashtable<Integer, JLabel>  labelTable = new Hashtable<Integer, JLabel>(6);
			JLabel  more = new JLabel( Localizer.getString( "More"));
			if ( !ToolSetupSupport.useSystemFont()) {
			    more.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			JLabel  less = new JLabel( Localizer.getString( "Less"));
			if ( !ToolSetupSupport.useSystemFont()) {
			    less.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			labelTable.put( new Integer(0),
				    	more);
			labelTable.put( new Integer( LOW_NOISE_LEVEL), new JLabel(""));
			labelTable.put( new Integer( MED_NOISE_LEVEL), new JLabel(""));
			labelTable.put( new Integer( HIGH_NOISE_LEVEL), new JLabel( ""));
			labelTable.put( new Integer( VERY_HIGH_NOISE_LEVEL),
				    	less);

			 noiseSensitivitySlider_.setLabelTable(labelTable);
			 noiseSensitivitySlider_.setSnapToTicks(true);

			JPanel sensitivityPanel = new JPanel();
			sensitivityPanel.setLayout( new BorderLayout());
			if ( !ToolSetupSupport.useSystemFont()) {
			    borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
			}
			CompoundBorder  sensBorder = BorderFactory.createCompoundBorder(
          			BorderFactory.createTitledBorder(
			              BorderFactory.createEtchedBorder()
						, Localizer.getString( "Noise_Sensitivity"),
  	           				TitledBorder.LEFT, TitledBorder.TOP,
							borderPlainFont_,
							Color.BLACK),
				new EmptyBorder( 0, 0, 0, 0));

			sensitivityPanel.setBorder( sensBorder);
			sensitivityPanel.setToolTipText( Localizer.getString( "Noise_Sensitivity_Tooltip"));

			sensitivityPanel.add( noiseSensitivitySlider_, BorderLayout.CENTER);

			return( sensitivityPanel);
		}
		/**
		 * Builds two panels: the titled threshold panel, which is returned and kept in
		 * primThresholdPanel_, and the edge sensitivity panel with its slider. Neither threshold
		 * slider is added here; setSensitivityUI adds the one that suits the detection method and
		 * sets the matching border title. The 1 and 2 in the border calls are the values of
		 * TitledBorder.LEFT and TitledBorder.TOP.
		 */
		private JPanel createThresholdPanel(Runnable1 tool)
		{
			primThresholdPanel_ = new JPanel();

			primThresholdPanel_.setLayout(new BorderLayout());

			// Uses the panel's own font as the title font, replacing any value set by
			// createNoiseSensitivityPanel, then switches to the plain font when the system font is
			// not used.
			borderPlainFont_ = primThresholdPanel_.getFont();

			if ( !ToolSetupSupport.useSystemFont()) {
			    borderPlainFont_ = BaseSetupPanel.PLAIN_FONT;
			}
			primThresholdPanel_.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Grey_Threshold_Percent"), 1, 2, borderPlainFont_, Color.BLACK));

			primThresholdPanel_.setToolTipText( Localizer.getString( "Threshold_Percent_Tooltip"));

			greyThresholdSlider_ = new PatchableRealSlider(tool, "Fixed Grey Level Threshold Percentage");
			greyThresholdSlider_.setPrecisionMultipler( precisionMultipler_);
			greyThresholdSlider_.setDisplayPrecision( 1);

			if ( !ToolSetupSupport.useSystemFont()) {
			    greyThresholdSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			if ( !ToolSetupSupport.useSystemFont()) {
				greyThresholdSlider_.setPreferredSize(new Dimension( 195, 50));
			}
			else
			{
				greyThresholdSlider_.setPreferredSize(new Dimension( 225, 50));
			}
			greyThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			greyThresholdSlider_.setMajorTickSpacing( 20);
			greyThresholdSlider_.setPaintLabels(true);
			greyThresholdSlider_.setPaintTicks(true);

			greyThresholdSlider_.addChangeListener
			  (new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
					    try
					    {
							if ( !greyThresholdSlider_.getValueIsAdjusting() && !greyThresholdSlider_.inRefresh())
							{
								greyThresholdSlider_.writeToDevice();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

					           	CircleGaugeSetup.this.toolInstance_.run();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();
							}
						}
					    catch( Exception ex)
					    {
					 		CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
					    }
					}
				});
			gradientThresholdSlider_ = new PatchableRealSlider( tool, "Fixed Gradient Threshold Percentage");
			gradientThresholdSlider_.setPrecisionMultipler( precisionMultipler_);
			gradientThresholdSlider_.setDisplayPrecision( 1);

			if ( !ToolSetupSupport.useSystemFont()) {
			    gradientThresholdSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			if ( !ToolSetupSupport.useSystemFont())
			{
				gradientThresholdSlider_.setPreferredSize(new Dimension( 195, 50));
			}
			else
			{
				gradientThresholdSlider_.setPreferredSize(new Dimension( 225, 50));
			}
			gradientThresholdSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			gradientThresholdSlider_.setMajorTickSpacing( 20);
			gradientThresholdSlider_.setPaintLabels(true);
			gradientThresholdSlider_.setPaintTicks(true);

			gradientThresholdSlider_.addChangeListener
			  (new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
					    try
					    {
							// Besides the adjusting and refresh checks that the grey slider uses,
							// this slider also skips writes while the setup panel is initializing.
							if ( !gradientThresholdSlider_.getValueIsAdjusting() && !gradientThresholdSlider_.inRefresh()
			  					&& !setupPanel_.initializing_)
							{
								gradientThresholdSlider_.writeToDevice();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

					           	CircleGaugeSetup.this.toolInstance_.run();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();
							}
						}
					    catch( Exception ex)
					    {
					 		CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
					    }
					}
				});
			edgeSensitivityPanel_ = new JPanel();
			edgeSensitivityPanel_.setLayout( new BorderLayout());
			edgeSensitivityPanel_.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
					Localizer.getString( "Edge_Sensitivity"),
						1, 2, borderPlainFont_, Color.BLACK));

			edgeSensitivityPanel_.setToolTipText( Localizer.getString( "Edge_Sensitivity_Tooltip"));

			edgeSensitivitySlider_ = new PatchableEdgeSensitivitySlider(tool, "Edge Detection Sensitivity");
			if ( !ToolSetupSupport.useSystemFont())
			{
				edgeSensitivitySlider_.setPreferredSize(new Dimension( 195, 50));
			}
			if ( !ToolSetupSupport.useSystemFont()) {
			    edgeSensitivitySlider_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			edgeSensitivitySlider_.setMajorTickSpacing(1);
			edgeSensitivitySlider_.setPaintLabels(true);
			edgeSensitivitySlider_.setPaintTicks(true);
			edgeSensitivitySlider_.addChangeListener
			  (new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						if( !edgeSensitivitySlider_.getValueIsAdjusting() && !edgeSensitivitySlider_.inRefresh())
						{
						    try
						    {
								edgeSensitivitySlider_.writeToDevice();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

				               	CircleGaugeSetup.this.toolInstance_.run();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();
						   }
						    catch( Exception ex)
						    {
								CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
						    }
						}
					}
				});
			// The edge sensitivity scale uses the same 0 to 4 positions and the same More and Less
			// labels as the noise scale.
			Hashtable<Integer, JLabel>  labelTable = new Hashtable<Integer, JLabel>(6);
			JLabel  more = new JLabel( Localizer.getString( "More"));
			if ( !ToolSetupSupport.useSystemFont()) {
			    more.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			JLabel  less = new JLabel( Localizer.getString( "Less"));
			if ( !ToolSetupSupport.useSystemFont()) {
			    less.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			labelTable.put( new Integer(NO_NOISE_LEVEL),
				    	more);
			labelTable.put( new Integer(LOW_NOISE_LEVEL), new JLabel(""));
			labelTable.put( new Integer(MED_NOISE_LEVEL), new JLabel( ""));
			labelTable.put( new Integer(HIGH_NOISE_LEVEL), new JLabel( ""));
			labelTable.put( new Integer(VERY_HIGH_NOISE_LEVEL),
				    	less);

			edgeSensitivitySlider_.setLabelTable(labelTable);
			edgeSensitivitySlider_.setSnapToTicks(true);

			edgeSensitivityPanel_.add( edgeSensitivitySlider_, BorderLayout.CENTER);
			return( primThresholdPanel_);
		}
		/**
		 * Chooses which controls appear next to the noise panel. With adjustable threshold on, the
		 * threshold panel is shown with the gradient slider for gradient detection or the grey
		 * slider otherwise, and its title is changed to match. With it off, the threshold panel is
		 * removed and the edge sensitivity panel appears only for gradient detection. For example,
		 * adjustable threshold off with grey level edges leaves only the noise panel. validate and
		 * repaint are needed because children were added and removed.
		 */
		private void setSensitivityUI()
		{
			if ( adjCheck_.isSelected())
			{
				controlsPanel_.remove( edgeSensitivityPanel_);
				// Adding a component that is already in this container moves it to the end, so
				// repeated calls keep only one copy.
				controlsPanel_.add( primThresholdPanel_);
				Font    borderPlainFont = primThresholdPanel_.getFont();
				if ( !ToolSetupSupport.useSystemFont()) {
				    borderPlainFont = BaseSetupPanel.PLAIN_FONT;
				}
				if ( ((EdgeDetectionType)detectMethodCombo_.getSelectedItem()).isEdgeDetectionTypeGradient())
				{
					primThresholdPanel_.setBorder( BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						Localizer.getString( "Gradient_Threshold_Percent"),
						1, 2, borderPlainFont, Color.BLACK));

					primThresholdPanel_.remove( greyThresholdSlider_);
					primThresholdPanel_.add( gradientThresholdSlider_);
				}
				else
				{
					primThresholdPanel_.setBorder(
						BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(),
							Localizer.getString( "Grey_Threshold_Percent"),
							1, 2, borderPlainFont, Color.BLACK));

					primThresholdPanel_.remove( gradientThresholdSlider_);
					primThresholdPanel_.add( greyThresholdSlider_);
				}
			}
			else
			{
				controlsPanel_.remove( primThresholdPanel_);
				if ( ((EdgeDetectionType)detectMethodCombo_.getSelectedItem()).isEdgeDetectionTypeGradient())
				{
					controlsPanel_.add( edgeSensitivityPanel_);
				}
				else
				{
					controlsPanel_.remove( edgeSensitivityPanel_);
				}
			}
			validate();
			repaint();
		}

		/**
		 * Builds the lower row. The left titled Circle panel holds the circle type combo, the
		 * outlier distance controls and the train button; the sampling percent slider sits on the
		 * right.
		 */
		private JPanel createLowerPanel( Runnable1 tool)
		{
			JLabel	circleTypeLabel = new JLabel( Localizer.getString( "Type") + ":");
			if ( !ToolSetupSupport.useSystemFont()) {
			    circleTypeLabel.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			circleTypeLabel.setToolTipText
				( Localizer.getString( "Circle_Gauge_Setup_Circle_Type_Tooltip"));

			// Eight choices for the Circle Type property; isCircleTypeRing and
			// isRadiusInnerEnabled read the same property back as a number.
			circleTypes_ = new Vector<CircleType>();
			circleTypes_.add( new CircleType
				( CircleType.DarkCircleOutsideIn,
				  Localizer.getString( "Circle_Gauge_Setup_DCOI")));
			circleTypes_.add( new CircleType
				( CircleType.DarkCircleInsideOut,
				  Localizer.getString( "Circle_Gauge_Setup_DCIO")));
			circleTypes_.add( new CircleType
				( CircleType.BrightCircleOutsideIn,
				  Localizer.getString( "Circle_Gauge_Setup_BCOI")));
			circleTypes_.add( new CircleType
				( CircleType.BrightCircleInsideOut,
				  Localizer.getString( "Circle_Gauge_Setup_BCIO")));
			circleTypes_.add( new CircleType
				( CircleType.DarkRingOutsideIn,
				  Localizer.getString( "Circle_Gauge_Setup_DROI")));
			circleTypes_.add( new CircleType
				( CircleType.DarkRingInsideOut,
				  Localizer.getString( "Circle_Gauge_Setup_DRIO")));
			circleTypes_.add( new CircleType
				( CircleType.BrightRingOutsideIn,
				  Localizer.getString( "Circle_Gauge_Setup_BROI")));
			circleTypes_.add( new CircleType
				( CircleType.BrightRingInsideOut,
				  Localizer.getString( "Circle_Gauge_Setup_BRIO")));

			circleTypesCombo_= new PatchableComboBox
				( CircleGaugeSetup.this.toolInstance_,
				  "Circle Type",
				  circleTypes_);
			if ( !ToolSetupSupport.useSystemFont())
			{
				circleTypesCombo_.setPreferredSize( new Dimension( 155, 18));
			}
			if ( !ToolSetupSupport.useSystemFont())
			{
				circleTypesCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			circleTypesCombo_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
						    try
						    {
						  		if (!circleTypesCombo_.inRefresh())
								{
									circleTypesCombo_.writeToDevice();

	  								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

						            CircleGaugeSetup.this.toolInstance_.run();

									CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();
									// After a user change the outlier readout is emptied, and for
									// a type that is not a ring the circle shape list is drawn
									// unfilled.
									outlierActualValue_.clear();
									if ( !( (CircleType)circleTypesCombo_.getSelectedItem()).isCircleTypeRing())
						          	{
					    				    BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI( "Circle ShapeList");
					    				    if( portROI != null)
					    				    {
					    				    	    ShapeListROI  shapeListROI = (ShapeListROI)portROI.getROI();
					    				            if ( shapeListROI != null)
					    				            {
					    				                shapeListROI.setFilled( false);
							                        }
					    				        }
					    				}
					    			}
							    }
						    	catch( Exception ex)
						    	{
									CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
						    	}
							}
						});

			JPanel circleTypePanel = new JPanel();
			circleTypePanel.add( circleTypeLabel);
			circleTypePanel.add( circleTypesCombo_);

			JLabel	outlierLabel = new JLabel( Localizer.getString( "Outlier_Distance") + ":");
			if ( !ToolSetupSupport.useSystemFont()) {
			    outlierLabel.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			JLabel	outlierMaxLabel = new JLabel( Localizer.getString( "Maximum"));
			if ( !ToolSetupSupport.useSystemFont()) {
			    outlierMaxLabel.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			JLabel	outlierActualLabel = new JLabel( Localizer.getString( "Actual"));
			if ( !ToolSetupSupport.useSystemFont()) {
			    outlierActualLabel.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			outlierDistanceInput_ = new PatchableRealTextField
				( tool, "Outlier Distance Threshold");

			outlierDistanceInput_.setHorizontalAlignment(JTextField.RIGHT);
			if ( !ToolSetupSupport.useSystemFont())
			{
			    outlierDistanceInput_.setPreferredSize
			    	( new Dimension( 60, 18));
			}
			else
			{
				outlierDistanceInput_.setPreferredSize
			    	( new Dimension( 60, outlierDistanceInput_.getPreferredSize().height));
			}
			if ( !ToolSetupSupport.useSystemFont()) {
			    outlierDistanceInput_.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			// Pressing Enter and losing focus both write the outlier distance, rerun, redraw and
			// rebuild the readout, and both are skipped while the setup panel is initializing.
			outlierDistanceInput_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if ( !setupPanel_.initializing_)
							{
							    try
							    {
							        if ( !setupPanel_.initializing_)
									{
										outlierDistanceInput_.writeToDevice();

					  					CircleGaugeROIPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

							        	CircleGaugeSetup.this.toolInstance_.run();

										CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();

										outlierActualValue_.clear();
					        			outlierActualValue_.selectInnerOutlier();
					        			outlierActualValue_.selectOuterOutlier();
									}
					   			}
							    catch( Exception ex)
							    {
									CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
							    }
							}
						}
					});
			outlierDistanceInput_.addFocusListener
				(new FocusListener()
					{
						public void focusGained( FocusEvent e)
						{
						}
						public void focusLost( FocusEvent e)
						{
						    try
						    {
						        if ( !setupPanel_.initializing_)
								{
									outlierDistanceInput_.writeToDevice();

			  						CircleGaugeROIPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

						    		CircleGaugeSetup.this.toolInstance_.run();

									CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();

	                   	    		outlierActualValue_.clear();
	             					outlierActualValue_.selectInnerOutlier();
	             					outlierActualValue_.selectOuterOutlier();
	           					}
	           				}
					    	catch( Exception ex)
					    	{
								CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
						    }
						}
					});
			// The readout gets the setup panel for its image panel and error display, and the tool
			// to read outlier points and circle fits from.
			outlierActualValue_ = new CircleGaugeOutlierLabel( setupPanel_, CircleGaugeSetup.this.toolInstance_);

			if ( !ToolSetupSupport.useSystemFont())
			{
				outlierActualValue_.setFont( BaseSetupPanel.PLAIN_FONT);
				outlierActualValue_.setPreferredSize( new Dimension( 45, 18));
			}
			autoSelectThresholdCB_ = new PatchableCheckBox( Localizer.getString( "Circle_Gauge_Setup_Always_Auto_Threshold"),
				 CircleGaugeSetup.this.toolInstance_, "Auto-Select Outlier Distance Threshold");
			autoSelectThresholdCB_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Always_Auto_Threshold_Tooltip"));
			// Toggling auto-select writes the new state and disables the manual distance field and
			// the train button while it is on. It then reruns the tool and re-reads every input,
			// so the field shows whatever distance the run left on the device. The readout is
			// rebuilt from the current selections.
			autoSelectThresholdCB_.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				    try
				    {
						autoSelectThresholdCB_.writeToDevice();

						outlierDistanceInput_.setEnabled( !autoSelectThresholdCB_.isSelected());

						trainButton_.setEnabled( !autoSelectThresholdCB_.isSelected());

						CircleGaugeSetup.this.toolInstance_.run();

						readToolInputs();

						readToolOutputs();

						setupPanel_.showImageValues();

						outlierActualValue_.clear();
						outlierActualValue_.selectInnerOutlier();
						outlierActualValue_.selectOuterOutlier();
		            }
		    		catch( Exception ex)
			        {
                		setupPanel_.displayErrorMessage( ex.getMessage());
		            }
				}
			});
			trainButton_ = new JButton( Localizer.getString( "Tool_Setup_TrainRB_Label"));
			trainButton_.setToolTipText( Localizer.getString( "Circle_Gauge_Setup_Train_Tooltip"));
			// After training, the inputs are re-read and the image values shown again; unlike the
			// other controls, this does not rerun the tool.
			trainButton_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							try
							{
                                ((TrainableTool1) CircleGaugeSetup.this.toolInstance_).train();

								readToolInputs();

								readToolOutputs();

								setupPanel_.showImageValues();
							}
							catch( Exception ex)
							{
								setupPanel_.displayErrorMessage (ex.getMessage());
							}
						}
					});
			if ( !ToolSetupSupport.useSystemFont())
			{
				autoSelectThresholdCB_.setFont( BaseSetupPanel.PLAIN_FONT);
				trainButton_.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			JPanel outlierPanel = new JPanel();
			outlierPanel.setBorder( new EmptyBorder( 0, -5, 0, -5));
			// Grid layout: row 0 has the auto-select checkbox across three columns, row 1 the
			// Maximum and Actual headings over columns 1 and 2, row 2 the label, entry field and
			// actual readout, and row 3 the train button.
			outlierPanel.setLayout( new GridBagLayout());

			outlierPanel.add( autoSelectThresholdCB_,
				new GridBagConstraints
				( 0, 0, 3, 1, 0, 0,
				  GridBagConstraints.WEST,
				  GridBagConstraints.NONE,
				  new Insets( 0, 0, 0, 0), 0, 0));
			outlierPanel.add( outlierMaxLabel,
				new GridBagConstraints
				( 1, 1, 1, 1, 0, 0,
				  GridBagConstraints.CENTER,
				  GridBagConstraints.NONE,
				  new Insets( 3, 10, 0, 10), 0, 0));
			outlierPanel.add( outlierActualLabel,
				new GridBagConstraints
				( 2, 1, 1, 1, 0, 0,
				  GridBagConstraints.CENTER,
				  GridBagConstraints.NONE,
				  new Insets( 3, 0, 0, 0), 0, 0));
			outlierPanel.add( outlierLabel,
				new GridBagConstraints
				( 0, 2, 1, 1, 0, 0,
				  GridBagConstraints.WEST,
				  GridBagConstraints.NONE,
				  new Insets( 0, 0, 0, 0), 0, 0));
			outlierPanel.add( outlierDistanceInput_,
				new GridBagConstraints
				( 1, 2, 1, 1, 0, 0,
				  GridBagConstraints.WEST,
				  GridBagConstraints.NONE,
				  new Insets( 0, 3, 0, 10), 0, 0));
			outlierPanel.add( outlierActualValue_,
				new GridBagConstraints
				( 2, 2, 1, 1, 0, 0,
				  GridBagConstraints.CENTER,
				  GridBagConstraints.NONE,
				  new Insets( 0, 0, 0, 0), 0, 0));
			outlierPanel.add( trainButton_,
				new GridBagConstraints
				( 0, 3, 1, 1, 0, 0,
				  GridBagConstraints.WEST,
				  GridBagConstraints.NONE,
				  new Insets( 3, 0, 0, 0), 0, 0));

			outlierNoteLabel_ = new JLabel( Localizer.getString( "Circle_Gauge_Setup_Outlier_Points_Note"));
			if ( !ToolSetupSupport.useSystemFont()) {
			    outlierNoteLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			outlierNoteLabel_.setBorder( new EmptyBorder( 7, 0, 5, 5));


			VerticalFlowLayout	circlePanelLayout =
				new VerticalFlowLayout( 0);
			circlePanelLayout.setVgap( 1);
			JPanel	circlePanel = new JPanel( circlePanelLayout);

			CompoundBorder  circleBorder = BorderFactory.createCompoundBorder(
          			BorderFactory.createTitledBorder(
			              BorderFactory.createEtchedBorder()
						, Localizer.getString( "Circle"),
  	           				TitledBorder.LEFT, TitledBorder.TOP,
							borderPlainFont_,
							Color.BLACK),
				new EmptyBorder( -3, -5, -3, -5));

			circlePanel.setBorder(circleBorder);
			if ( !ToolSetupSupport.useSystemFont())
			{
				circlePanel.setPreferredSize( new Dimension( 212, 152));
			}
			circlePanel.add( circleTypePanel);
			circlePanel.add( outlierPanel);
			circlePanel.add( outlierNoteLabel_);

			JPanel lowerLeftPanel = new JPanel( new FlowLayout());
			((FlowLayout)lowerLeftPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			lowerLeftPanel.setBorder( new EmptyBorder( -5, 0, 0, -5));
			lowerLeftPanel.add( circlePanel);

			JPanel samplingPanel = new JPanel();
			samplingPanel.setLayout( new BorderLayout());

			samplingPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), Localizer.getString( "Sampling_Percent"), 1, 2, borderPlainFont_, Color.BLACK));
			samplingPanel.setToolTipText( Localizer.getString( "Sampling_Percent_Tooltip"));

			samplingPercentSlider_ = new PatchableRealSlider( tool, "Sampling Percent");
			if ( !ToolSetupSupport.useSystemFont()) {
			    samplingPercentSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
				samplingPercentSlider_.setPreferredSize(new Dimension( 195, 50));
			}
			else
			{
				samplingPercentSlider_.setPreferredSize(new Dimension( 255, 50));
			}
			samplingPercentSlider_.setMajorTickSpacing( 10);
			samplingPercentSlider_.setPaintLabels(true);
			samplingPercentSlider_.setPaintTicks(true);
			samplingPercentSlider_.addChangeListener
			  (new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
					    try
					    {
							if( !samplingPercentSlider_.getValueIsAdjusting() && !samplingPercentSlider_.inRefresh())
							{
								samplingPercentSlider_.writeToDevice();

			            		CircleGaugeSetup.this.toolInstance_.run();

								CircleGaugeROIPanel.this.setupPanel_.imagePanel_.updateROIs();
							}
						}
					    catch( Exception ex)
					    {
							CircleGaugeROIPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
					    }
					}
				});
			samplingPanel.add( samplingPercentSlider_);

			JPanel lowerRightPanel = new JPanel( new FlowLayout());
			((FlowLayout)lowerRightPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			lowerRightPanel.setBorder( new EmptyBorder( -5, -2, 82, -5));
			lowerRightPanel.add( samplingPanel);

			FlowLayout lowestPanelLayout = new FlowLayout( java.awt.FlowLayout.LEFT);
			lowestPanelLayout.setHgap(1);
			JPanel lowestPanel = new JPanel( lowestPanelLayout);
			lowestPanel.setBorder( new EmptyBorder( -5, 0, -8, 0));

			lowestPanel.add( lowerLeftPanel);
			lowestPanel.add( lowerRightPanel);

			return( lowestPanel);
		}
	}
	/**
	 * Pass/Fail card. It holds the filter settings and the tolerance checks, each made of an
	 * enable checkbox, its maximum field or its minus, nominal and plus fields, and a read-only
	 * label showing the result of the last run. A change writes to the tool, reruns it, re-reads
	 * the outputs and redraws the overlays; most changes also recolor the circle by the Passed
	 * result.
	 */
	public class CircleGaugePassFailPanel extends JPanel implements iToolSetupCard
	{
		private Runnable1			tool_;

		/**
		 * Typed as BaseSetupPanel but cast to CircleGaugeSetupPanel throughout, so this card works
		 * only inside that panel.
		 */
		private BaseSetupPanel	  	setupPanel_;

		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

		PassFailLabel	passFailStatus_;

		PatchableCheckBox	smoothingFilterCheckBox_;

		JLabel	percentOutOfToleranceLabel_;

		PatchableRealTextField	maxOutOfToleranceAllowedTextBox_;

		RealLabel	actualPercentOutOfTolerance_;

		PatchableCheckBox	roundnessCheckbox_;

		PatchableRealTextField	maxRoundnessErrorAllowedTextBox_;

		RealLabel	actualRoundnessLabel_;

		PatchableCheckBox					concentricityErrorCheckBox_;

		PatchableRealTextField				maxConcentricityErrorAllowedTextBox_;

		RealLabel	actualConcentricityLabel_;

		PatchableCheckBox				boundingCircleCheckbox_;

		PatchableToleranceFields		boundingCircleToleranceFields_;

		ComplexRealLabel 				actualBoundingCircleLabel_;

		PatchableCheckBox				inscribedCircleCheckbox_;

		PatchableToleranceFields		inscribedCircleToleranceFields_;

		ComplexRealLabel 				actualInscribedCircleLabel_;

		PatchableCheckBox				radiusCheckbox_;

		PatchableToleranceFields		innerRadiusToleranceFields_;

		ComplexRealLabel 				actualInnerRadiusLabel_;

		PatchableToleranceFields		outerRadiusToleranceFields_;

		ComplexRealLabel 				actualOuterRadiusLabel_;

		PatchableCheckBox				ringThicknesseCheckbox_;

		PatchableToleranceFields		ringThicknessToleranceFields_;

		RealLabel						actualRingThicknessLabel_;

		private JLabel	outlierRadiusNoteLabel_;

		PatchableRealTextField	maxFittingErrorText_;

		public CircleGaugePassFailPanel( Runnable1 tool, BaseSetupPanel setupPanel)
		{
			setupPanel_ = setupPanel;
			createPanels( tool);
		}

		public void enterPanel()
		{
			readToolInputs();

			readToolOutputs();
		}

		public void exitPanel()
		{
		}

		/**
		 * Runs each time the Pass/Fail card is shown. It hides all active ROIs, matches the
		 * tolerance fields' enabled state to their checkboxes, and shows the ring-only rows only
		 * for ring types. It then reruns the tool, restores overlay visibility, colors the circle
		 * by the pass result and refreshes the result labels. The roundness and concentricity
		 * fields' enabled state is not set here.
		 */
		public void enterCardPanel()
		{
			try
		    {
				BaseImagePanel.PortROI	portROI = null;

				for (int i=0; i<setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
				{
					portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);

					portROI.setVisible(false);
				}
				boundingCircleToleranceFields_.setEnabled( boundingCircleCheckbox_.isSelected());
				inscribedCircleToleranceFields_.setEnabled( inscribedCircleCheckbox_.isSelected());
				actualBoundingCircleLabel_.setEnabled( boundingCircleCheckbox_.isSelected());
				actualInscribedCircleLabel_.setEnabled( inscribedCircleCheckbox_.isSelected());

				setRingControlsVisible( ((CircleGaugeSetupPanel)setupPanel_).isCircleTypeRing());

				setRadiusToleranceFieldsState();
				outlierRadiusNoteLabel_.setVisible( radiusCheckbox_.isSelected());

				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

				CircleGaugeSetup.this.toolInstance_.run();

				setupPanel_.imagePanel_.updateROIs();

				updateROIs( true, true);

				((CircleGaugeSetupPanel)setupPanel_).setCirclePassState();

				readToolOutputs();
		    }
		    catch( Exception e)
		    {
		    	setupPanel_.checkForROIOffImage( e, "Circle ROI", CircleGaugeSetup.this);
		    }
		}
		public void exitCardPanel()
		{
		}

		public void imageChanged()
		{
		}

		/**
		 * Does not rerun the tool; it only redoes overlay visibility, pass colors and result
		 * labels.
		 */
		public void imageChanged( int toolExecutionState)
		{
			updateROIs( true, true);

			((CircleGaugeSetupPanel)setupPanel_).setCirclePassState();

			readToolOutputs();
		}
		/**
		 * Every control and result label holds its own tool reference, so all of them must be
		 * updated here.
		 */
		public void setToolInstance( Runnable1 toolInstance)
		{
			passFailStatus_.setToolInstance( toolInstance);
			maxOutOfToleranceAllowedTextBox_.setToolInstance( toolInstance);
			actualPercentOutOfTolerance_.setToolInstance( toolInstance);
			smoothingFilterCheckBox_.setToolInstance( toolInstance);
			roundnessCheckbox_.setToolInstance( toolInstance);
			maxRoundnessErrorAllowedTextBox_.setToolInstance( toolInstance);
			actualRoundnessLabel_.setToolInstance(toolInstance);
			concentricityErrorCheckBox_.setToolInstance( toolInstance);
			maxConcentricityErrorAllowedTextBox_.setToolInstance( toolInstance);
			actualConcentricityLabel_.setToolInstance(toolInstance);
			maxFittingErrorText_.setToolInstance( toolInstance);
			boundingCircleCheckbox_.setToolInstance( toolInstance);
			boundingCircleToleranceFields_.setToolInstance( toolInstance);
			actualBoundingCircleLabel_.setToolInstance( toolInstance);
			inscribedCircleCheckbox_.setToolInstance( toolInstance);
			inscribedCircleToleranceFields_.setToolInstance( toolInstance);
			actualInscribedCircleLabel_.setToolInstance( toolInstance);
			radiusCheckbox_.setToolInstance( toolInstance);
			innerRadiusToleranceFields_.setToolInstance( toolInstance);
			actualInnerRadiusLabel_.setToolInstance( toolInstance);
			outerRadiusToleranceFields_.setToolInstance( toolInstance);
			actualOuterRadiusLabel_.setToolInstance( toolInstance);
			ringThicknesseCheckbox_.setToolInstance( toolInstance);
			ringThicknessToleranceFields_.setToolInstance( toolInstance);
			actualRingThicknessLabel_.setToolInstance( toolInstance);
		}

		/**
		 * Refreshes every setting control from the tool. A failure stops the remaining refreshes
		 * and is passed to checkForROIOffImage with the Circle ROI name.
		 */
		private void readToolInputs()
		{
    	   try
		    {
				smoothingFilterCheckBox_.refresh();
				maxOutOfToleranceAllowedTextBox_.refresh();
				roundnessCheckbox_.refresh();
				maxRoundnessErrorAllowedTextBox_.refresh();
				concentricityErrorCheckBox_.refresh();
				maxConcentricityErrorAllowedTextBox_.refresh();
				maxFittingErrorText_.refresh();
				boundingCircleCheckbox_.refresh();
				boundingCircleToleranceFields_.refresh();
				inscribedCircleCheckbox_.refresh();
				inscribedCircleToleranceFields_.refresh();
				radiusCheckbox_.refresh();
				innerRadiusToleranceFields_.refresh();
				outerRadiusToleranceFields_.refresh();
				ringThicknesseCheckbox_.refresh();
				ringThicknessToleranceFields_.refresh();
			 }
	       catch( Exception e)
	       {
		    	setupPanel_.checkForROIOffImage( e, "Circle ROI", CircleGaugeSetup.this);
	       }
		}

		/**
		 * Refreshes the pass/fail status and every actual-value label, including those on hidden
		 * ring rows.
		 */
		private void readToolOutputs()
		{
    	   try
		   {
    	   		passFailStatus_.refresh();
				actualPercentOutOfTolerance_.refresh();
				actualRoundnessLabel_.refresh();
				actualConcentricityLabel_.refresh();
				actualBoundingCircleLabel_.refresh();
				actualInscribedCircleLabel_.refresh();
				actualInnerRadiusLabel_.refresh();
				actualOuterRadiusLabel_.refresh();
				actualRingThicknessLabel_.refresh();
 		   }
	       catch( Exception e)
	       {
		    	setupPanel_.checkForROIOffImage( e, "Circle ROI", CircleGaugeSetup.this);
	       }
		}
		/**
		 * The concentricity and ring thickness rows apply only to ring types; the other rows are
		 * always shown.
		 */
		private void setRingControlsVisible( boolean visable)
		{
			concentricityErrorCheckBox_.setVisible( visable);
			maxConcentricityErrorAllowedTextBox_.setVisible( visable);
			actualConcentricityLabel_.setVisible( visable);
			ringThicknesseCheckbox_.setVisible( visable);
			ringThicknessToleranceFields_.setVisible( visable);
			actualRingThicknessLabel_.setVisible( visable);
		}
		/**
		 * The radius tolerance fields follow the radius checkbox. A ring enables both the inner
		 * and outer fields; a plain circle enables only one, the inner one when
		 * isRadiusInnerEnabled holds. For example, with radius checked and a plain circle of type
		 * value 3, the inner row is enabled and the outer disabled; with value 2 it is the other
		 * way round. Unchecked disables all four.
		 */
		private void setRadiusToleranceFieldsState()
		{
			boolean radiusSelected = radiusCheckbox_.isSelected();
			boolean circleTypeRing = ((CircleGaugeSetupPanel)setupPanel_).isCircleTypeRing();

			if ( circleTypeRing)
			{
				innerRadiusToleranceFields_.setEnabled( radiusSelected);
				actualInnerRadiusLabel_.setEnabled( radiusSelected);
				outerRadiusToleranceFields_.setEnabled( radiusSelected);
				actualOuterRadiusLabel_.setEnabled( radiusSelected);
			}
			else
			{
				boolean insideCircle = ((CircleGaugeSetupPanel)setupPanel_).isRadiusInnerEnabled();
				innerRadiusToleranceFields_.setEnabled( radiusSelected && insideCircle);
				actualInnerRadiusLabel_.setEnabled( radiusSelected && insideCircle);
				outerRadiusToleranceFields_.setEnabled( radiusSelected && !insideCircle);
				actualOuterRadiusLabel_.setEnabled( radiusSelected && !insideCircle);
			}
		}

		/**
		 * Shows the Pass/Fail card's overlays: Tool Origin by showToolOriginValue, and the edge,
		 * outlier, circle and bounding shape lists by bShow. Circle ROI visibility and editability
		 * are left as they were. It also checks that the Circle ROI and the inscribed circle shape
		 * list still lie within the image, and calls roiOffImage with the port's name when one
		 * does not.
		 */
		public void updateROIs( boolean bShow, boolean bLock)
		{
			BaseImagePanel.PortROI portROI = null;

			portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
			if( portROI != null)
			{
				portROI.setVisible( ((CircleGaugeSetupPanel)setupPanel_).showToolOriginValue());
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Inner Edge Points");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Inner Outlier Points");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Outer Edge Points");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Outer Outlier Points");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Circle ShapeList");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Bounding Circle ShapeList");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			try
		    {
 				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

				BaseROI roi = setupPanel_.imagePanel_.getBaseROI( "Circle ROI");

				if ( !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
				{
					setupPanel_.roiOffImage( "Circle ROI",  CircleGaugeSetup.this, 1);
				}
			}
		    catch( Exception e)
		    {
				setupPanel_.displayErrorMessage( e.getMessage());
		    }
			portROI = setupPanel_.imagePanel_.getPortROI("Inscribed Circle ShapeList");
			if( portROI != null)
			{
				portROI.setVisible( bShow);
			}
			try
		    {
 				setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

				BaseROI roi = setupPanel_.imagePanel_.getBaseROI( "Inscribed Circle ShapeList");

				if ( !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
				{
					setupPanel_.roiOffImage( "Inscribed Circle ShapeList",  CircleGaugeSetup.this, 1);
				}
			}
		    catch( Exception e)
		    {
				setupPanel_.displayErrorMessage( e.getMessage());
		    }
		}
		/**
		 * Stacks the pass/fail status line, the Filter section and the Tolerances section in one
		 * vertical column.
		 */
		private void createPanels( Runnable1 tool)
		{
		    JPanel passFailStatusPanel =
		    	createPassFailStatusPanel( tool);

		    JPanel filtersPanel =
		    	createFiltersPanel( tool);

		    JPanel tolerancePanel =
		    	createTolerancePanel( tool);

			JPanel	outerSection = new JPanel();
			outerSection.setLayout( new VerticalFlowLayout(0));
			((VerticalFlowLayout)outerSection.getLayout()).setAlignment
				( 0);
			((VerticalFlowLayout)outerSection.getLayout()).setVgap( 0);
			outerSection.setBorder( new EmptyBorder( -5, -2, 0, -7));

			outerSection.add( passFailStatusPanel);
			outerSection.add( filtersPanel);
		    outerSection.add( tolerancePanel);

		    add( outerSection);

		    setBorder( new EmptyBorder( -5, -3, 0, 0));
			((FlowLayout) getLayout()).setAlignment( FlowLayout.LEFT);
		}
		private JPanel createPassFailStatusPanel( Runnable1 tool)
		{
		    JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
			    passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			passFailStatus_ = new PassFailLabel(tool, "Passed");
			passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont()) {
			    passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
			}

			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout( new FlowLayout( FlowLayout.LEFT));
			passFailPanel.add( passFailLabel);
			passFailPanel.add( passFailStatus_);
			passFailPanel.setBorder( new EmptyBorder( 0, -2, -5, -5));

			return( passFailPanel);
		}

		/**
		 * Builds the Filter section grid. A heading row is followed by rows for percent out of
		 * tolerance (with the smoothing checkbox), roundness, concentricity and maximum fitting
		 * error, each with its maximum field in column 1 and its actual value in column 2.
		 */
		private JPanel createFiltersPanel( Runnable1 tool)
		{
			JLabel featureLabel = new JLabel( Localizer.getString("Feature"));
			featureLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				featureLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			JLabel maximumLabel = new JLabel( Localizer.getString("Maximum"));
			maximumLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				maximumLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			JLabel actualLabel = new JLabel( Localizer.getString("Actual"));
			actualLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			smoothingFilterCheckBox_ =
				new PatchableCheckBox( Localizer.getString("Circle_Gauge_Setup_Smoothing_Filter"),
					tool, "Enable Smoothing Filter");
				smoothingFilterCheckBox_.setToolTipText( Localizer.getString("Circle_Gauge_Setup_Smoothing_Filter_Tooltip"));
				if ( !ToolSetupSupport.useSystemFont())
				{
					smoothingFilterCheckBox_.setFont(BaseSetupPanel.PLAIN_FONT);
				}
				smoothingFilterCheckBox_.addActionListener
					( new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								// Writes, reruns and re-reads outputs only for user changes.
								// Unlike the tolerance checkboxes, it does not recolor the
								// overlays afterwards.
								if ( !smoothingFilterCheckBox_.inRefresh())
								{
 					    			try
							        {
										smoothingFilterCheckBox_.writeToDevice();

		  								CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

		                	           	CircleGaugeSetup.this.toolInstance_.run();

										readToolOutputs();

                                       	CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.updateROIs();
                                    }
						    		catch( Exception ex)
							        {
										CircleGaugePassFailPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
									}
								}
							}
						});
			percentOutOfToleranceLabel_ =
				new JLabel(Localizer.getString
						("Circle_Gauge_Setup_Percent_Out_Of_Tolerance") + ":");
			if (!ToolSetupSupport.useSystemFont()) {
			    percentOutOfToleranceLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			percentOutOfToleranceLabel_.setToolTipText
				(Localizer.getString
					("Circle_Gauge_Setup_Enable_Percent_Out_Of_Tolerance_ToolTip"));
			maxOutOfToleranceAllowedTextBox_ =
				new PatchableRealTextField( tool, "Max Percent Of Points Out Of Tolerance");
			maxOutOfToleranceAllowedTextBox_.setToolTipText
				(Localizer.getString
						("Circle_Gauge_Setup_Percent_Out_Of_Tolerance_Value_ToolTip"));
			maxOutOfToleranceAllowedTextBox_.setHorizontalAlignment( JTextField.RIGHT);
			maxOutOfToleranceAllowedTextBox_.setMatchPattern( "###0.##");
			if ( !ToolSetupSupport.useSystemFont())
			{
				maxOutOfToleranceAllowedTextBox_.setPreferredSize( new Dimension( 60, 17));
			}
			else
			{
			    maxOutOfToleranceAllowedTextBox_.setPreferredSize( new Dimension( 80,
			    	maxOutOfToleranceAllowedTextBox_.getPreferredSize().height));
			}
			if ( !ToolSetupSupport.useSystemFont())
			{
				maxOutOfToleranceAllowedTextBox_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			// Enter and loss of focus both go through handleTextFieldChange, which skips the write
			// while the setup panel is initializing.
			maxOutOfToleranceAllowedTextBox_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							handleTextFieldChange( maxOutOfToleranceAllowedTextBox_);
						}
					});
			maxOutOfToleranceAllowedTextBox_.addFocusListener
				(new FocusListener()
					{
						public void focusGained( FocusEvent e)
						{
						}
						public void focusLost( FocusEvent e)
						{
							handleTextFieldChange( maxOutOfToleranceAllowedTextBox_);
						}
					});
			actualPercentOutOfTolerance_ =
				new RealLabel( tool, "Percent Of Points Out Of Tolerance");
			actualPercentOutOfTolerance_.setBackground( BaseSetupPanel.BACKGROUND_COLOR);
			actualPercentOutOfTolerance_.setMatchPattern( "###0.##");
			if ( !ToolSetupSupport.useSystemFont())
			{
					actualPercentOutOfTolerance_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
            roundnessCheckbox_ =
            	new PatchableCheckBox( Localizer.getString("Circle_Gauge_Setup_Enable_Roundness_Check"),
				 tool, "Enable Roundness Check");
		    if ( !ToolSetupSupport.useSystemFont())
		    {
		        roundnessCheckbox_.setFont( BaseSetupPanel.PLAIN_FONT);
		    }
			roundnessCheckbox_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Enable_RoundnessCheck_Tooltip"));
			roundnessCheckbox_.addActionListener
				( new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
						    if ( !roundnessCheckbox_.inRefresh())
						    {
					    	    try
						        {
									roundnessCheckbox_.writeToDevice();

			  					    CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

				    			    CircleGaugeSetup.this.toolInstance_.run();

									readToolOutputs();

                                    CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.updateROIs();

									((CircleGaugeSetupPanel)CircleGaugePassFailPanel.this.setupPanel_).setCirclePassState();

								}
						    	catch( Exception ex)
						    	{
									CircleGaugePassFailPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
						    	}
							}
				    	    // The maximum field and actual label follow the checkbox after every
				    	    // action, including actions raised during a refresh, so they stay in
				    	    // step with a value loaded from the tool.
				    	    boolean selected = roundnessCheckbox_.isSelected();
						    maxRoundnessErrorAllowedTextBox_.setEnabled( selected);
						    actualRoundnessLabel_.setEnabled( selected);
						}
					});

            maxRoundnessErrorAllowedTextBox_ =
            	new PatchableRealTextField( tool, "Max Roundness Error");
			maxRoundnessErrorAllowedTextBox_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Roundness_Error_Value_Tooltip"));
			maxRoundnessErrorAllowedTextBox_.setHorizontalAlignment( JTextField.RIGHT);
		    if ( !ToolSetupSupport.useSystemFont())
		    {
		        maxRoundnessErrorAllowedTextBox_.setPreferredSize( new Dimension( 60, 17));
		    }
		    else
		    {
			    // With the system font, the roundness field takes its height from the percent
			    // field so the rows share one height.
			    maxRoundnessErrorAllowedTextBox_.setPreferredSize( new Dimension( 80,
			    	maxOutOfToleranceAllowedTextBox_.getPreferredSize().height));
		    }
		    if ( !ToolSetupSupport.useSystemFont())
		    {
		        maxRoundnessErrorAllowedTextBox_.setFont( BaseSetupPanel.PLAIN_FONT);
		    }
			maxRoundnessErrorAllowedTextBox_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							handleTextFieldChange( maxRoundnessErrorAllowedTextBox_);
						}
					});
			maxRoundnessErrorAllowedTextBox_.addFocusListener
				(new FocusListener()
					{
						public void focusGained( FocusEvent e)
						{
						}
						public void focusLost( FocusEvent e)
						{
							handleTextFieldChange( maxRoundnessErrorAllowedTextBox_);
						}
					});
            actualRoundnessLabel_ = new RealLabel( tool, "Roundness Error");

            actualRoundnessLabel_.setBackground( BaseSetupPanel.BACKGROUND_COLOR);

			actualRoundnessLabel_.setHorizontalAlignment( JLabel.CENTER);
		    if ( !ToolSetupSupport.useSystemFont())
		    {
		        actualRoundnessLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
				actualRoundnessLabel_.setPreferredSize( new Dimension( 60, 17));
			}
			concentricityErrorCheckBox_ =
				new PatchableCheckBox( Localizer.getString("Circle_Gauge_Setup_Enable_Concentricity_Check"),
				 tool, "Enable Concentricity Check");
		    if ( !ToolSetupSupport.useSystemFont())
		    {
		        concentricityErrorCheckBox_.setFont( BaseSetupPanel.PLAIN_FONT);
		    }
			concentricityErrorCheckBox_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Enable_Concentricity_Check_Tooltip"));
			concentricityErrorCheckBox_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if ( !concentricityErrorCheckBox_.inRefresh())
							{
						    	try
						        {
									concentricityErrorCheckBox_.writeToDevice();

	  								CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

		    						CircleGaugeSetup.this.toolInstance_.run();

									readToolOutputs();

                      				CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.updateROIs();

									((CircleGaugeSetupPanel)CircleGaugePassFailPanel.this.setupPanel_).setCirclePassState();
								}
						    	catch( Exception ex)
						    	{
									CircleGaugePassFailPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
						    	}
							}
							boolean selected = concentricityErrorCheckBox_.isSelected();
							maxConcentricityErrorAllowedTextBox_.setEnabled( selected);
							actualConcentricityLabel_.setEnabled( selected);
						}
					});
			maxConcentricityErrorAllowedTextBox_ =
				new PatchableRealTextField( tool, "Max Concentricity Error");
			maxConcentricityErrorAllowedTextBox_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Concentricity_Error_Value_Tooltip"));
			maxConcentricityErrorAllowedTextBox_.setHorizontalAlignment( JTextField.RIGHT);
		    if ( !ToolSetupSupport.useSystemFont())
		    {
		        maxConcentricityErrorAllowedTextBox_.setPreferredSize( new Dimension( 60, 17));
		    }
			else
			{
			    maxConcentricityErrorAllowedTextBox_.setPreferredSize( new Dimension( 80,
			    	maxOutOfToleranceAllowedTextBox_.getPreferredSize().height));
		    }
		    if ( !ToolSetupSupport.useSystemFont())
		    {
				maxConcentricityErrorAllowedTextBox_.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			maxConcentricityErrorAllowedTextBox_.addActionListener
				( new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							handleTextFieldChange( maxConcentricityErrorAllowedTextBox_);
						}
					});
			maxConcentricityErrorAllowedTextBox_.addFocusListener
				(new FocusListener()
					{
						public void focusGained( FocusEvent e)
						{
						}
						public void focusLost( FocusEvent e)
						{
							handleTextFieldChange( maxConcentricityErrorAllowedTextBox_);
						}
					});
			actualConcentricityLabel_ =
				new RealLabel( tool, "Concentricity Error");

			actualConcentricityLabel_.setBackground( BaseSetupPanel.BACKGROUND_COLOR);

			actualConcentricityLabel_.setHorizontalAlignment( JLabel.CENTER);
	    	if ( !ToolSetupSupport.useSystemFont())
	    	{
		        actualConcentricityLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
				actualConcentricityLabel_.setPreferredSize( new Dimension( 60, 17));
		    }
			JLabel maxFittingLabel =
				new JLabel( Localizer.getString( "Circle_Gauge_Setup_Max_Fitting_Error") + ":");
			maxFittingErrorText_ =
				new PatchableRealTextField( tool, "Max Fitting Error");
			maxFittingErrorText_.setToolTipText
				( Localizer.getString( "Circle_Gauge_Setup_Max_Fitting_Error_Tooltip"));

				maxFittingErrorText_.setHorizontalAlignment( JTextField.RIGHT);

			if ( !ToolSetupSupport.useSystemFont())
			{
				maxFittingLabel.setFont( BaseSetupPanel.PLAIN_FONT);

				maxFittingErrorText_.setFont( BaseSetupPanel.PLAIN_FONT);

				maxFittingErrorText_.setPreferredSize( new Dimension( 60, 17));
			}
			else
			{
				maxFittingErrorText_.setPreferredSize( new Dimension( 80, maxFittingErrorText_.getPreferredSize().height));
			}
			maxFittingErrorText_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							handleTextFieldChange( maxFittingErrorText_);
						}
					});
			maxFittingErrorText_.addFocusListener
				(new FocusListener()
					{
						public void focusGained( FocusEvent e)
						{
						}
						public void focusLost( FocusEvent e)
						{
							handleTextFieldChange( maxFittingErrorText_);
						}
					});
			JPanel controlsPanel = new JPanel( new GridBagLayout());

			controlsPanel.add( featureLabel,
				new GridBagConstraints
					( 0, 0, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 0, 0, 0), 0, 0));
			controlsPanel.add( maximumLabel,
				new GridBagConstraints
					( 1, 0, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, 0, 0), 0, 0));
			controlsPanel.add( actualLabel,
				new GridBagConstraints
					( 2, 0, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, 0, 0), 0, 0));
			controlsPanel.add( percentOutOfToleranceLabel_,
				new GridBagConstraints
					( 0, 1, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 22, -1, 0), 0, 0));
			controlsPanel.add( maxOutOfToleranceAllowedTextBox_,
				new GridBagConstraints
					( 1, 1, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, -1, 0), 0, 0));
			controlsPanel.add( actualPercentOutOfTolerance_,
				new GridBagConstraints
					( 2, 1, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, -1, 0), 0, 0));
			controlsPanel.add( smoothingFilterCheckBox_,
				new GridBagConstraints
					( 3, 1, 1, 1, 0, 0,
			  		  GridBagConstraints.EAST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, -1, 0), 0, 0));
			controlsPanel.add( roundnessCheckbox_,
				new GridBagConstraints
					( 0, 2, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 0, -1, 0), 0, 0));
			controlsPanel.add( maxRoundnessErrorAllowedTextBox_,
				new GridBagConstraints
					( 1, 2, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, -1, 0), 0, 0));
			controlsPanel.add( actualRoundnessLabel_,
				new GridBagConstraints
					( 2, 2, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, -1, 0), 0, 0));
			controlsPanel.add( concentricityErrorCheckBox_,
				new GridBagConstraints
					( 0, 3, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 0, -1, 0), 0, 0));
			controlsPanel.add( maxConcentricityErrorAllowedTextBox_,
				new GridBagConstraints
					( 1, 3, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, -1, 0), 0, 0));
			controlsPanel.add( actualConcentricityLabel_,
				new GridBagConstraints
					( 2, 3, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, -1, 0), 0, 0));
            controlsPanel.add( maxFittingLabel,
            	new GridBagConstraints
						( 0, 4, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 2, 22, 3, 0), 0, 0));
			controlsPanel.add( maxFittingErrorText_,
				new GridBagConstraints
						( 1, 4, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets(2, 20, 3, 0), 0, 0));

			JPanel filterPanel = new JPanel( new FlowLayout( FlowLayout.LEFT));
			filterPanel.add( controlsPanel);
			Font    borderFont  = filterPanel.getFont();
			if ( !ToolSetupSupport.useSystemFont())
			{
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder  filtBorder = BorderFactory.createCompoundBorder(
          			BorderFactory.createTitledBorder(
			              BorderFactory.createEtchedBorder()
						, Localizer.getString( "Filter"), TitledBorder.LEFT, TitledBorder.TOP,
						borderFont,
						Color.BLACK),
				new EmptyBorder( -6, 0, -5, 3));

			filterPanel.setBorder( filtBorder);

			return( filterPanel);
		}
		/**
		 * Builds the Tolerances grid. Headings Minus, Nominal, Plus and Actual fill columns 2 to
		 * 5. Below them are rows for bounding circle, inscribed circle, inner and outer radius
		 * (both under one Radius checkbox) and ring thickness, then a note across all six columns
		 * that is shown while the radius check is on. Each tolerance control puts its three text
		 * fields into separate grid cells.
		 */
		private JPanel createTolerancePanel( Runnable1 tool)
		{
			JLabel featureLabel = new JLabel( Localizer.getString("Feature"));
			featureLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				featureLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			JLabel minusLabel = new JLabel( Localizer.getString("Minus"));
			minusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				minusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			JLabel nominalLabel = new JLabel( Localizer.getString("Nominal"));
			nominalLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				nominalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			JLabel plusLabel = new JLabel( Localizer.getString("Plus"));
			plusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				plusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			JLabel actualLabel = new JLabel( Localizer.getString("Actual"));
			actualLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
            JLabel innerRadiusLabel = new JLabel( Localizer.getString( "Circle_Gauge_Setup_Inner_Radius_Label") + ":");
			innerRadiusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				innerRadiusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
            JLabel outerRadiusLabel = new JLabel( Localizer.getString( "Circle_Gauge_Setup_Outer_Radius_Label") + ":");
			outerRadiusLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if (!ToolSetupSupport.useSystemFont())
			{
				outerRadiusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}

			boundingCircleCheckbox_ =
				new PatchableCheckBox( Localizer.getString("Bounding_Circle"),
					tool, "Enable Bounding Circle");
			if( !ToolSetupSupport.useSystemFont())
			{
				boundingCircleCheckbox_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			boundingCircleCheckbox_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Enable_Bounding_Circle_Check_Tooltip"));
			boundingCircleCheckbox_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if ( !boundingCircleCheckbox_.inRefresh())
							{
							    try
					        	{
									boundingCircleCheckbox_.writeToDevice();

			  						CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

						    		CircleGaugeSetup.this.toolInstance_.run();

									readToolOutputs();

                        			CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.updateROIs();

									((CircleGaugeSetupPanel)CircleGaugePassFailPanel.this.setupPanel_).setCirclePassState();
								}
					    		catch( Exception ex)
					    		{
									CircleGaugePassFailPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
								}
							}
							// Whether or not the write succeeded, the tolerance fields and actual
							// label then follow the checkbox, refreshes included.
							boolean selected = boundingCircleCheckbox_.isSelected();
							boundingCircleToleranceFields_.setEnabled( selected);
							actualBoundingCircleLabel_.setEnabled( selected);
						}
					});
			boundingCircleToleranceFields_ =
				new PatchableToleranceFields( tool, "Outer Bounding Radius Tolerance");
			boundingCircleToleranceFields_.setToolTipText(Localizer.getString("Outer_Bounding_Radius_Tolerance"));
			boundingCircleToleranceFields_.setHorizontalAlignment(JTextField.RIGHT);
			if ( !ToolSetupSupport.useSystemFont())
			{
				boundingCircleToleranceFields_.setPreferredSize( new Dimension( 60, 17));
			}
			else
			{
			    boundingCircleToleranceFields_.setPreferredSize( new Dimension( 60,
			    	boundingCircleToleranceFields_.getMinusTextField().getPreferredSize().height));
			}
			if ( !ToolSetupSupport.useSystemFont())
			{
				boundingCircleToleranceFields_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			boundingCircleToleranceFields_.addActionListener
				(new ActionListener()
					 {
					 	public void actionPerformed(ActionEvent e)
						{
							// Enter is ignored while initializing. Loss of focus writes
							// regardless, because the tolerance version of handleTextFieldChange
							// does not test the flag itself.
							if ( !((CircleGaugeSetupPanel)setupPanel_).initializing_)
							{
								handleTextFieldChange( boundingCircleToleranceFields_);
							}
						}
					});
			boundingCircleToleranceFields_.addFocusListener
				(new FocusListener()
				 	{
				 	 	public void focusGained(FocusEvent e)
						{
						}
						public void focusLost(FocusEvent e)
						{
							handleTextFieldChange( boundingCircleToleranceFields_);
						}
				 	});
			actualBoundingCircleLabel_ =
				new ComplexRealLabel( tool, "Bounding Circle.radius");
			actualBoundingCircleLabel_.setBackground( BaseSetupPanel.BACKGROUND_COLOR);
			actualBoundingCircleLabel_.setHorizontalAlignment( JLabel.CENTER);
			if ( !ToolSetupSupport.useSystemFont())
			{
			        actualBoundingCircleLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
					actualBoundingCircleLabel_.setPreferredSize( new Dimension( 70, 17));
			}
			inscribedCircleCheckbox_ =
				new PatchableCheckBox( Localizer.getString("Circle_Gauge_Setup_Inscribed_Circle"),
					tool, "Enable Inscribed Circle");
			if( !ToolSetupSupport.useSystemFont())
			{
				inscribedCircleCheckbox_.setFont(BaseSetupPanel.PLAIN_FONT);
			}

			inscribedCircleCheckbox_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Enable_Inscribed_Circle_Check_Tooltip"));
			inscribedCircleCheckbox_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if ( !inscribedCircleCheckbox_.inRefresh())
							{
								try
					        	{
									inscribedCircleCheckbox_.writeToDevice();

			  						CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

						    		CircleGaugeSetup.this.toolInstance_.run();

									readToolOutputs();

                                	CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.updateROIs();

									((CircleGaugeSetupPanel)CircleGaugePassFailPanel.this.setupPanel_).setCirclePassState();
								}
						    	catch( Exception ex)
						    	{
									// Failures here are reported against the inscribed circle
									// shape list, not the Circle ROI.
									CircleGaugePassFailPanel.this.setupPanel_.checkForROIOffImage( ex, "Inscribed Circle ShapeList", CircleGaugeSetup.this);
						    	}
							}
							boolean selected = inscribedCircleCheckbox_.isSelected();
							inscribedCircleToleranceFields_.setEnabled( selected);
							actualInscribedCircleLabel_.setEnabled( selected);
						}
					});
			inscribedCircleToleranceFields_ =
				new PatchableToleranceFields( tool, "Inscribed Radius Tolerance");
			inscribedCircleToleranceFields_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Inscribed_Circle_Tolerance_Tooltip"));
			inscribedCircleToleranceFields_.setHorizontalAlignment( JTextField.RIGHT);
			if( !ToolSetupSupport.useSystemFont())
			{
			        inscribedCircleToleranceFields_.setPreferredSize(new Dimension( 60, 17));
			}
			else
			{
			    inscribedCircleToleranceFields_.setPreferredSize( new Dimension( 60,
			    	inscribedCircleToleranceFields_.getMinusTextField().getPreferredSize().height));
			}
			if( !ToolSetupSupport.useSystemFont())
			{
				inscribedCircleToleranceFields_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			inscribedCircleToleranceFields_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if ( !((CircleGaugeSetupPanel)setupPanel_).initializing_)
							{
								handleTextFieldChange( inscribedCircleToleranceFields_);
							}
						}
					});
			inscribedCircleToleranceFields_.addFocusListener
				( new FocusListener()
					{
						public void focusGained(FocusEvent e)
						{
						}
						public void focusLost(FocusEvent e)
						{
							handleTextFieldChange( inscribedCircleToleranceFields_);
						}
					});
			actualInscribedCircleLabel_ =
				new ComplexRealLabel( tool, "Inscribed Circle.radius");
			actualInscribedCircleLabel_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			actualInscribedCircleLabel_.setHorizontalAlignment( JLabel.CENTER);
			if( !ToolSetupSupport.useSystemFont())
			{
			        actualInscribedCircleLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
					actualInscribedCircleLabel_.setPreferredSize( new Dimension( 70, 17));
			}
			radiusCheckbox_ =
				new PatchableCheckBox( Localizer.getString("Radius"),
				tool, "Enable Radius Check");
			if( !ToolSetupSupport.useSystemFont())
			{
				radiusCheckbox_.setFont(BaseSetupPanel.PLAIN_FONT);
			}

			radiusCheckbox_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Enable_Radius_Check_Tooltip"));
			radiusCheckbox_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
					{
						if ( !radiusCheckbox_.inRefresh())
						{
							try
							{
									radiusCheckbox_.writeToDevice();

	  								CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

				                	CircleGaugeSetup.this.toolInstance_.run();

									readToolOutputs();

                     				CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.updateROIs();

					    			// The outlier note is shown only while the radius check is on.
					    			outlierRadiusNoteLabel_.setVisible( radiusCheckbox_.isSelected());

									((CircleGaugeSetupPanel)CircleGaugePassFailPanel.this.setupPanel_).setCirclePassState();
								}
						    	catch( Exception ex)
						    	{
									CircleGaugePassFailPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
							    }
						    }
			    			// The radius fields are re-enabled after every action, refreshes
			    			// included, so they track the circle type and the checkbox.
			    			setRadiusToleranceFieldsState();
						}
					});
			innerRadiusToleranceFields_ =
				new PatchableToleranceFields( tool, "Inner Radius Tolerance");
			innerRadiusToleranceFields_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Inner_Radius_Tolerance_ToolTip"));
			innerRadiusToleranceFields_.setHorizontalAlignment(JTextField.RIGHT);
			if( !ToolSetupSupport.useSystemFont())
			{
				innerRadiusToleranceFields_.setPreferredSize( new Dimension( 60, 17));
			}
			else
			{
			    // With the system font, the inner, outer and ring thickness fields take their
			    // height from the bounding circle's minus field.
			    innerRadiusToleranceFields_.setPreferredSize( new Dimension( 60,
			    	boundingCircleToleranceFields_.getMinusTextField().getPreferredSize().height));
			}
			if( !ToolSetupSupport.useSystemFont())
			{
				innerRadiusToleranceFields_.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			innerRadiusToleranceFields_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
					{
						if ( !((CircleGaugeSetupPanel)setupPanel_).initializing_)
						{
							handleTextFieldChange( innerRadiusToleranceFields_);
						}
					}
				});
			innerRadiusToleranceFields_.addFocusListener
				(new FocusListener()
					{
						public void focusGained(FocusEvent e)
						{
						}
						public void focusLost(FocusEvent e)
						{
							handleTextFieldChange( innerRadiusToleranceFields_);
						}
					});
			actualInnerRadiusLabel_ =
				new ComplexRealLabel( tool, "Inner Circle.radius");
			actualInnerRadiusLabel_.setBackground( BaseSetupPanel.BACKGROUND_COLOR);
			actualInnerRadiusLabel_.setHorizontalAlignment( JLabel.CENTER);
			if( !ToolSetupSupport.useSystemFont())
			{
			        actualInnerRadiusLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
					actualInnerRadiusLabel_.setPreferredSize( new Dimension( 70, 17));
			}
			outerRadiusToleranceFields_ =
				new PatchableToleranceFields( tool, "Outer Radius Tolerance");
			outerRadiusToleranceFields_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Outer_Radius_Tolerance_ToolTip"));
			outerRadiusToleranceFields_.setHorizontalAlignment(JTextField.RIGHT);
			if( !ToolSetupSupport.useSystemFont())
			{
				outerRadiusToleranceFields_.setPreferredSize( new Dimension( 60, 17));
			}
			else
			{
			    outerRadiusToleranceFields_.setPreferredSize( new Dimension( 60,
			    	boundingCircleToleranceFields_.getMinusTextField().getPreferredSize().height));
			}
			if( !ToolSetupSupport.useSystemFont())
			{
				outerRadiusToleranceFields_.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			outerRadiusToleranceFields_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if ( !((CircleGaugeSetupPanel)setupPanel_).initializing_)
							{
							    handleTextFieldChange( outerRadiusToleranceFields_);
						    }
						}
					});
			outerRadiusToleranceFields_.addFocusListener
				(new FocusListener()
					{
						public void focusGained(FocusEvent e)
						{
						}
						public void focusLost(FocusEvent e)
						{
							handleTextFieldChange( outerRadiusToleranceFields_);
						}
					});
			actualOuterRadiusLabel_ =
				new ComplexRealLabel( tool, "Outer Circle.radius");
			actualOuterRadiusLabel_.setBackground( BaseSetupPanel.BACKGROUND_COLOR);
			actualOuterRadiusLabel_.setHorizontalAlignment(JLabel.CENTER);
			if( !ToolSetupSupport.useSystemFont())
			{
			        actualOuterRadiusLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
					actualOuterRadiusLabel_.setPreferredSize( new Dimension( 70, 17));
			}
			ringThicknesseCheckbox_ =
				new PatchableCheckBox( Localizer.getString("Ring_Thickness"),
					tool, "Enable Ring Thickness Check");
			if( !ToolSetupSupport.useSystemFont())
			{
				ringThicknesseCheckbox_.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			ringThicknesseCheckbox_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Enable_Ring_Thickness_ToolTip"));
			ringThicknesseCheckbox_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if ( !ringThicknesseCheckbox_.inRefresh())
							{
						    	try
						    	{
									ringThicknesseCheckbox_.writeToDevice();

	  								CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

		    						CircleGaugeSetup.this.toolInstance_.run();

									readToolOutputs();

             						CircleGaugePassFailPanel.this.setupPanel_.imagePanel_.updateROIs();

									((CircleGaugeSetupPanel)CircleGaugePassFailPanel.this.setupPanel_).setCirclePassState();
								}
						    	catch( Exception ex)
						    	{
									CircleGaugePassFailPanel.this.setupPanel_.checkForROIOffImage( ex, "Circle ROI", CircleGaugeSetup.this);
						    	}
					        }
							boolean selected = ringThicknesseCheckbox_.isSelected();
							ringThicknessToleranceFields_.setEnabled( selected);
							actualRingThicknessLabel_.setEnabled( selected);
						}
					});
			ringThicknessToleranceFields_ =
				new PatchableToleranceFields( tool, "Ring Thickness Tolerance");
			ringThicknessToleranceFields_.setToolTipText
				( Localizer.getString("Circle_Gauge_Setup_Ring_Thickness_Tolerance_Tooltip"));
			ringThicknessToleranceFields_.setHorizontalAlignment( JTextField.RIGHT);
			if( !ToolSetupSupport.useSystemFont())
			{
			        ringThicknessToleranceFields_.setPreferredSize( new Dimension( 60, 17));
			}
			else
			{
			    ringThicknessToleranceFields_.setPreferredSize( new Dimension( 60,
			    	boundingCircleToleranceFields_.getMinusTextField().getPreferredSize().height));
			}
			if( !ToolSetupSupport.useSystemFont())
			{
				ringThicknessToleranceFields_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			ringThicknessToleranceFields_.addActionListener
				(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if ( !((CircleGaugeSetupPanel)setupPanel_).initializing_)
							{
							    handleTextFieldChange( ringThicknessToleranceFields_);
						    }
						}
					});
			ringThicknessToleranceFields_.addFocusListener
				(new FocusListener()
					{
						public void focusGained(FocusEvent e)
						{
						}
						public void focusLost(FocusEvent e)
						{
							handleTextFieldChange( ringThicknessToleranceFields_);
						}
					});
			actualRingThicknessLabel_ =
				new ComplexRealLabel( tool, "Ring Thickness");
			actualRingThicknessLabel_.setBackground( BaseSetupPanel.BACKGROUND_COLOR);
			actualRingThicknessLabel_.setHorizontalAlignment( JLabel.CENTER);
			if( !ToolSetupSupport.useSystemFont())
			{
			        actualRingThicknessLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
					actualRingThicknessLabel_.setPreferredSize( new Dimension( 70, 17));
			}
			outlierRadiusNoteLabel_ = new JLabel( Localizer.getString("Circle_Gauge_Setup_Outlier_Radius_Tol_Points_Note"));
			if( !ToolSetupSupport.useSystemFont())
			{
				outlierRadiusNoteLabel_.setFont( BaseSetupPanel.PLAIN_FONT);
			}
			JPanel controlsPanel = new JPanel( new GridBagLayout());

			controlsPanel.add( featureLabel,
				new GridBagConstraints
					( 0, 0, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 0, 0, 0), 0, 0));
			controlsPanel.add( minusLabel,
				new GridBagConstraints
					( 2, 0, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
				  	  new Insets( 0, 10, 0, 0), 0, 0));
			controlsPanel.add( nominalLabel,
				new GridBagConstraints
					( 3, 0, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, 0, 0), 0, 0));
			controlsPanel.add( plusLabel,
				new GridBagConstraints
					( 4, 0, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, 0, 0), 0, 0));
			controlsPanel.add( actualLabel,
				new GridBagConstraints
					( 5, 0, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, 0, 0), 0, 0));
			controlsPanel.add( boundingCircleCheckbox_,
				new GridBagConstraints
				  (0, 1, 1, 1, 0, 0,
				   GridBagConstraints.WEST,
				   GridBagConstraints.NONE,
				   new Insets( 0, 0, -1, 0), 0, 0));
			controlsPanel.add( boundingCircleToleranceFields_.getMinusTextField(),
				new GridBagConstraints
					( 2, 1, 1, 1, 0, 0,
					  GridBagConstraints.CENTER,
					  GridBagConstraints.NONE,
					  new Insets( 0, 10, -1, 0), 0, 0));
			controlsPanel.add( boundingCircleToleranceFields_.getNominalTextField(),
				new GridBagConstraints
					( 3, 1, 1, 1, 0, 0,
					  GridBagConstraints.CENTER,
					  GridBagConstraints.NONE,
					  new Insets( 0, 10, -1, 0), 0, 0));
			controlsPanel.add( boundingCircleToleranceFields_.getPlusTextField(),
				new GridBagConstraints
					( 4, 1, 1, 1, 0, 0,
					  GridBagConstraints.CENTER,
					  GridBagConstraints.NONE,
				  	  new Insets( 0, 10, -1, 0), 0, 0));
			controlsPanel.add( actualBoundingCircleLabel_,
				new GridBagConstraints
					( 5, 1, 1, 1, 0, 0,
					  GridBagConstraints.CENTER,
					  GridBagConstraints.NONE,
					  new Insets( 0, 20, -1, 0), 0, 0));
			controlsPanel.add( inscribedCircleCheckbox_,
				new GridBagConstraints
					( 0, 2, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 0, -1, 0), 0, 0));
			controlsPanel.add( inscribedCircleToleranceFields_.getMinusTextField(),
				new GridBagConstraints
					( 2, 2, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, -1, 0), 0, 0));
			controlsPanel.add( inscribedCircleToleranceFields_.getNominalTextField(),
				new GridBagConstraints
					( 3, 2, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, -1, 0), 0, 0));
			controlsPanel.add( inscribedCircleToleranceFields_.getPlusTextField(),
				new GridBagConstraints
					( 4, 2, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, -1, 0), 0, 0));
			controlsPanel.add( actualInscribedCircleLabel_,
				new GridBagConstraints
					( 5, 2, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, -1, 0), 0, 0));
			controlsPanel.add( radiusCheckbox_,
				new GridBagConstraints
					( 0, 3, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 0, -1, 0), 0, 0));
            controlsPanel.add( innerRadiusLabel,
            	new GridBagConstraints
					( 1, 3, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
				  	  new Insets( 0, 0, -1, 0), 0, 0));
			controlsPanel.add( innerRadiusToleranceFields_.getMinusTextField(),
				new GridBagConstraints
					( 2, 3, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, -1, 0), 0, 0));
			controlsPanel.add( innerRadiusToleranceFields_.getNominalTextField(),
				new GridBagConstraints
					( 3, 3, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
				  	  new Insets( 0, 10, -1, 0), 0, 0));
			controlsPanel.add( innerRadiusToleranceFields_.getPlusTextField(),
				new GridBagConstraints
					( 4, 3, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, -1, 0), 0, 0));
			controlsPanel.add( actualInnerRadiusLabel_,
				new GridBagConstraints
					( 5, 3, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, -1, 0), 0, 0));
            controlsPanel.add( outerRadiusLabel,
            	new GridBagConstraints
					( 1, 4, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
				  	  new Insets( 0, 0, 0, 0), 0, 0));
			controlsPanel.add( outerRadiusToleranceFields_.getMinusTextField(),
				new GridBagConstraints
					( 2, 4, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, 0, 0), 0, 0));
			controlsPanel.add( outerRadiusToleranceFields_.getNominalTextField(),
				new GridBagConstraints
					( 3, 4, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
				  	  new Insets( 0, 10, 0, 0), 0, 0));
			controlsPanel.add( outerRadiusToleranceFields_.getPlusTextField(),
				new GridBagConstraints
					( 4, 4, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, 0, 0), 0, 0));
			controlsPanel.add( actualOuterRadiusLabel_,
				new GridBagConstraints
					( 5, 4, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, 0, 0), 0, 0));
			controlsPanel.add( ringThicknesseCheckbox_,
				new GridBagConstraints
					( 0, 5, 1, 1, 0, 0,
			  		  GridBagConstraints.WEST,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 0, 0, 0), 0, 0));
			controlsPanel.add( ringThicknessToleranceFields_.getMinusTextField(),
				new GridBagConstraints
					( 2, 5, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, 0, 0), 0, 0));
			controlsPanel.add( ringThicknessToleranceFields_.getNominalTextField(),
				new GridBagConstraints
					( 3, 5, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
				  	  new Insets( 0, 10, 0, 0), 0, 0));
			controlsPanel.add( ringThicknessToleranceFields_.getPlusTextField(),
				new GridBagConstraints
					( 4, 5, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 10, 0, 0), 0, 0));
			controlsPanel.add( actualRingThicknessLabel_,
				new GridBagConstraints
					( 5, 5, 1, 1, 0, 0,
			  		  GridBagConstraints.CENTER,
			  		  GridBagConstraints.NONE,
			  		  new Insets( 0, 20, 0, 0), 0, 0));
			controlsPanel.add( outlierRadiusNoteLabel_,
			  	new GridBagConstraints
					( 0, 6, 6, 1, 0, 0,
					  GridBagConstraints.WEST,
					  GridBagConstraints.NONE,
					  new Insets( 2, 0, 0, 0), 0, 0));
			JPanel tolerancePanel = new JPanel( new FlowLayout( FlowLayout.LEFT));
			tolerancePanel.add( controlsPanel);
			Font	borderFont  = tolerancePanel.getFont();
			if ( !ToolSetupSupport.useSystemFont())
			{
				borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder  tolBorder = BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(
										BorderFactory.createEtchedBorder()
								, Localizer.getString( "Tolerances"), TitledBorder.LEFT, TitledBorder.TOP,
								borderFont,
								Color.BLACK),
				new EmptyBorder( -6, 0, -4, 3));

			tolerancePanel.setBorder( tolBorder);

			return( tolerancePanel);
		}
//
// Handle text field text changed: Write tool property value, turn off ROI
// watermark, invoke tool's run method, update ports value, update ROIs
//
		private void handleTextFieldChange( PatchableRealTextField realField)
		{
			try
		    {
				// Nothing is written while the setup panel is initializing, so values loaded into
				// the fields during setup are not written back.
				if ( !((CircleGaugeSetupPanel)setupPanel_).initializing_)
				{
					realField.writeToDevice();

					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

	  				CircleGaugeSetup.this.toolInstance_.run();

					readToolOutputs();

					setupPanel_.imagePanel_.updateROIs();

					((CircleGaugeSetupPanel)setupPanel_).setCirclePassState();
				}
		    }
		    catch( Exception e)
		    {
		    	setupPanel_.checkForROIOffImage( e, "Circle ROI", CircleGaugeSetup.this);
		    }
		}
		/**
		 * Tolerance version of the change handler. writeToDevice reports whether the entry was
		 * accepted. If it was, the tool reruns, results are re-read and the overlays redrawn and
		 * recolored. If not, the fields are refreshed back to the device values and the tool does
		 * not run.
		 */
		private void handleTextFieldChange( PatchableToleranceBase toleranceField)
		{
			try
		    {
				boolean bValid = toleranceField.writeToDevice();

				if ( bValid)
				{
					setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible( false);

		       		CircleGaugeSetup.this.toolInstance_.run();

					readToolOutputs();

					setupPanel_.imagePanel_.updateROIs();

					((CircleGaugeSetupPanel)setupPanel_).setCirclePassState();
				}
				else
				{
					toleranceField.refresh();
		    	}
		    }
		    catch( Exception e)
		    {
		    	setupPanel_.checkForROIOffImage( e, "Circle ROI", CircleGaugeSetup.this);
		    }
		}
	}
	/**
	 * Display card. It shows the output ports declared by getToolOutput through the base display
	 * pane, and while shown it colors edge points green and outliers red, putting the registered
	 * colors back on exit.
	 */
	public class CircleGaugeDisplayPanel extends BaseDisplayPane implements iToolSetupCard
	{
		/**
		 * Becomes true after the first enterPanel; imageChanged does nothing until then.
		 */
		private boolean displaySetupInitialized_ = false;

		public CircleGaugeDisplayPanel( Runnable1 toolInstance, BaseSetupPanel setupPanel)
		{
			super( setupPanel);

			toolInstance_ = toolInstance;

			// Installs the port list from getToolOutput and an empty ROI map; the setup panel
			// replaces the map right after construction.
			super.setToolOutput( CircleGaugeSetup.getToolOutput( ToolSetupSupport.createToolOutput( 140)));

			setSetupROIs( new Hashtable<String,Color>());
		}

		/**
		 * The flag is reset and then set again at once, so the table is rebuilt on every entry and
		 * image changes are handled from the first entry onward.
		 */
		public void enterPanel()
		{
			displaySetupInitialized_ = false;
			if ( !displaySetupInitialized_)
			{
				updateTable( toolInstance_);
				displaySetupInitialized_ = true;
			}
		}

		public void exitPanel()
		{
		}

		/**
		 * Hides all active ROIs, then shows the ones updateROIs picks for the current execution
		 * state, colors them by pass state, and checks that the Circle ROI still fits on the
		 * image.
		 */
		public void enterCardPanel()
		{
			BaseImagePanel.PortROI	portROI = null;

			for (int i=0; i<setupPanel_.imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);

				portROI.setVisible(false);
			}
			updatePortValues();

			updateROIs( setupPanel_.toolExecutionState_);

			setCirclePassState();
			try
		    {
				BaseROI         	roi = setupPanel_.imagePanel_.getBaseROI( "Circle ROI");

				if ( !setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(roi))
				{
					setupPanel_.roiOffImage( "Circle ROI",  CircleGaugeSetup.this, 1);
				}
			}
		    catch( Exception e)
		    {
				setupPanel_.displayErrorMessage( e.getMessage());
		    }
		}
		public void exitCardPanel()
		{
			clearCirclePassState();
		}

		public void imageChanged()
		{
		}

		/**
		 * Ignores image changes until the card has been entered once. After that it refreshes port
		 * values, the overlays for the given execution state, and the pass colors.
		 */
		public void imageChanged( int toolExecutionState)
		{
			if ( displaySetupInitialized_)
			{
				updatePortValues();
				updateROIs( toolExecutionState);
				setCirclePassState();
			}
		}
		public void setToolInstance( Runnable1 toolInstance)
		{
			toolInstance_ = toolInstance;
		}
		/**
		 * Colors the circle and origin by the Passed result through the setup panel, then marks
		 * outliers red and edge points green whatever the result.
		 */
		public void setCirclePassState()
		{
			((CircleGaugeSetupPanel)setupPanel_).setCirclePassState();
			BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Outer Outlier Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.RED);
				}
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Outer Edge Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.GREEN);
				}
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Inner Outlier Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.RED);
				}
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Inner Edge Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.GREEN);
				}
			}
		}
		/**
		 * Restores the colors registered in createROIs for the four point lists: yellow and orange
		 * for the outliers, magenta for the outer edges and red for the inner edges.
		 */
		public void clearCirclePassState()
		{
			((CircleGaugeSetupPanel)setupPanel_).setCirclePassState();
			BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Outer Outlier Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.YELLOW);
				}
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Outer Edge Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.MAGENTA);
				}
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Inner Outlier Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.ORANGE);
				}
			}
			portROI = setupPanel_.imagePanel_.getPortROI("Inner Edge Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					polyPointROI.setColor( Color.RED);
				}
			}
		}
	}
	/**
	 * General card. On entry it hides every active ROI, unlocks the active list ROI and shows only
	 * the Tool Origin overlay, whatever its value; the other cards show it only for a non-zero
	 * origin.
	 */
	public class CircleGaugeGeneralPanel extends BaseGeneralPane implements iToolSetupCard
	{
		CircleGaugeGeneralPanel(
			Runnable1 toolInstance, SetupNotifier setupNotifier,
			boolean inputImageExists, BaseImagePanel imagePanel)
		{
			super(toolInstance, setupNotifier, inputImageExists, imagePanel);
		}
		public void enterPanel()
		{
			super.enterPanel();
		}
		public void enterCardPanel()
		{
			BaseImagePanel.PortROI	portROI = null;

			for (int i=0; i<imagePanel_.activeROIPorts_.size(); i++)
			{
				portROI = imagePanel_.activeROIPorts_.get(i);

				portROI.setVisible(false);
			}
			imagePanel_.roiEditor_.setActiveListROILocked( false);

			portROI = imagePanel_.getPortROI("Tool Origin");
			if ( portROI != null)
			{
				portROI.setVisible(true);
			}
		}
		public void exitCardPanel()
		{
            super.exitCardPanel();
		}
	}
	/**
	 * Label showing how far a selected outlier point lies from the fitted inner or outer circle.
	 * It attaches selection listeners to the outlier point lists while the ROI card is shown and
	 * recomputes its text each time a point is picked.
	 */
	public class CircleGaugeOutlierLabel extends JLabel
	{
		private BaseSetupPanel	setupPanel_;

		private Runnable1 toolInstance_;

		private SelectedEventListener outerOutlierSelectionListener_ = null;

		private SelectedEventListener innerOutlierSelectionListener_ = null;

		/**
		 * Track whether each listener is attached, so repeated enable calls add it only once and
		 * disable calls remove it only if it is attached.
		 */
		boolean innerOutlierSelectionListenerEnabled_ = false;

		boolean outerOutlierSelectionListenerEnabled_ = false;

 		private String	outlierMatchPattern_ = "###0.######";

		public CircleGaugeOutlierLabel( BaseSetupPanel setupPanel, Runnable1 toolInstance)
		{
			setupPanel_ = setupPanel;
			toolInstance_ = toolInstance;
			constructInnerOutlierListener();
			constructOuterOutlierListener();
		}
		/**
		 * Makes the inner outlier points selectable and attaches the listener, or undoes both.
		 * Nothing happens when the port or its ROI does not exist, and the flag is then left
		 * unchanged.
		 */
		public void enableInnerOutlierSelectionListener( boolean enable)
		{
			BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Inner Outlier Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					if ( enable)
					{
						polyPointROI.setSelectable( true);

						if ( !innerOutlierSelectionListenerEnabled_)
						{
			 		          polyPointROI.addSelectedEventListener( innerOutlierSelectionListener_);

							  innerOutlierSelectionListenerEnabled_ = true;
						}
					}
					else
					{
						polyPointROI.setSelectable( false);

						if ( innerOutlierSelectionListenerEnabled_)
						{
							polyPointROI.removeSelectedEventListener( innerOutlierSelectionListener_);

					  	 	innerOutlierSelectionListenerEnabled_ = false;
						}
					}
				}
			}
		}
		public void enableOuterOutlierSelectionListener( boolean enable)
		{
			BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Outer Outlier Points");
			if( portROI != null)
			{
				PolypointROI	polyPointROI = (PolypointROI)portROI.getROI();
				if ( polyPointROI != null)
				{
					if ( enable)
					{
						polyPointROI.setSelectable( true);

						if ( !outerOutlierSelectionListenerEnabled_)
						{
			 		          polyPointROI.addSelectedEventListener( outerOutlierSelectionListener_);

							  outerOutlierSelectionListenerEnabled_ = true;
						}
					}
					else
					{
						polyPointROI.setSelectable( false);

						if ( outerOutlierSelectionListenerEnabled_)
						{
							polyPointROI.removeSelectedEventListener( outerOutlierSelectionListener_);

					  	 	outerOutlierSelectionListenerEnabled_ = false;
						}
					}
				}
			}
		}
		public void clear()
		{
			setText( "");
		}
		public void setToolInstance( Runnable1 toolInstance)
		{
			toolInstance_ = toolInstance;
		}
		/**
		 * The listener is built once, in the constructor, and reused, so the same instance that
		 * was added can later be removed.
		 */
		private void constructInnerOutlierListener()
		{
			innerOutlierSelectionListener_ = new SelectedEventListener()
			{
	         	public void selected( SelectedEvent e)
	         	{
					selectInnerOutlier();
	        	}
	      	};
		}
		/**
		 * Reads the selected index from the inner outlier ROI. When the list is not empty and the
		 * index lies inside it, it fetches that point and the inner circle's center and radius
		 * from the device, shows the distance, highlights the point and clears the ROI's
		 * selection. A missing port ROI raises an exception that ends in the catch and shows an
		 * error.
		 */
		public void selectInnerOutlier()
		{
			 try
		     {
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Inner Outlier Points");
				PolypointROI selectedROI = (PolypointROI)portROI.getROI();

				// An index at or past the list length, such as 5 in a list of 5 points, leaves the
				// text unchanged.
				if ( selectedROI.getPointListExtents().length() > 0
					&& selectedROI.getSelectedPoint() < selectedROI.getPointListExtents().length())
				{
					Point2D.Double outlier = getOutlier( toolInstance_, "Inner Outlier Points",
						selectedROI.getSelectedPoint());

					Point2D.Double center = readCircleCenter( toolInstance_, "Inner Circle.center");

					double radius = readCircleRadius( toolInstance_, "Inner Circle.radius");

					double dDistance = calcOutlierDistance( outlier, center, radius);

                    setText( ConsoleUtils.getInstance().formatDecimalToText( dDistance, outlierMatchPattern_));

					selectedROI.highlightSelectedPoint();
					selectedROI.setSelected( false);
					setupPanel_.imagePanel_.repaint(); // to update outlier display
				}
			}
			catch ( Exception ex)
			{
				setupPanel_.displayErrorMessage( ex.getMessage());
			}
		}
		private void constructOuterOutlierListener()
		{
			outerOutlierSelectionListener_ = new SelectedEventListener()
			{
	         	public void selected( SelectedEvent e)
	         	{
					selectOuterOutlier();
	        	}
	      	};
		}
		/**
		 * Same steps as selectInnerOutlier, applied to the outer outlier list and the outer
		 * circle.
		 */
		public void selectOuterOutlier()
		{
			 try
		     {
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Outer Outlier Points");

				PolypointROI selectedROI = (PolypointROI)portROI.getROI();

				if ( selectedROI.getPointListExtents().length() > 0
					&& selectedROI.getSelectedPoint() < selectedROI.getPointListExtents().length())
				{
					Point2D.Double outlier = getOutlier( toolInstance_, "Outer Outlier Points",
						selectedROI.getSelectedPoint());

					Point2D.Double center = readCircleCenter( toolInstance_, "Outer Circle.center");

					double radius = readCircleRadius( toolInstance_, "Outer Circle.radius");

					double dDistance = calcOutlierDistance( outlier, center, radius);

                	setText( ConsoleUtils.getInstance().formatDecimalToText( dDistance, outlierMatchPattern_));

					selectedROI.highlightSelectedPoint();
					selectedROI.setSelected( false);
					setupPanel_.imagePanel_.repaint(); // to update outlier display
				}
			}
			catch ( Exception ex)
			{
				setupPanel_.displayErrorMessage( ex.getMessage());
			}
		}
		/**
		 * Distance from the circle's edge, on either side: the point's distance to the center
		 * minus the radius, made positive. With center (100, 100) and radius 50, a point at (100,
		 * 160) is 60 from the center and gives 10; a point at (100, 130) is 30 from the center and
		 * gives 20.
		 */
		private double calcOutlierDistance( Point2D.Double outlier, Point2D.Double center, double radius)
		{
			return( Math.abs( outlier.distance( center) - radius));
		}

		/**
		 * Reads a point output directly from the vision device by dotted property path, such as
		 * Inner Circle.center. The WTPoint cast fails if the device returns another type.
		 */
		private Point2D.Double readCircleCenter( Runnable1 tool, String portName)
			throws NotGettableException
		{
			Point2D.Double centerPoint = null;
			Tool 				actualTool = tool.getVdcommActualTool();

			VisionDevice1		visionDevice = tool.getVisionDevice();

			WTPoint wtNum = (WTPoint) visionDevice.getBaseData
				( actualTool, portName, (DataType.kPoint));

			centerPoint = new Point2D.Double
					((double) wtNum.getX(), (double) wtNum.getY());
			return( centerPoint);
		}
		private double readCircleRadius( Runnable1 tool, String portName)
		{
			WTReal wtNum = new WTReal(0.0);
			Tool 				actualTool = tool.getVdcommActualTool();

			VisionDevice1		visionDevice = tool.getVisionDevice();

			wtNum = (WTReal) visionDevice.getBaseData
				( actualTool, portName, (DataType.kReal));
			return( wtNum.getVal());
		}

    	/**
    	 * Builds the element path of one list item and reads it as a point; for example, index 3
    	 * on Outer Outlier Points gives Outer Outlier Points.element[3].
    	 */
    	private Point2D.Double getOutlier
			( Runnable1 tool, String portName, int outlierIndex)
		{
			StringBuffer sb = new StringBuffer();

			sb.append(portName);
			sb.append(".element[");
			sb.append(Integer.toString(outlierIndex));
			sb.append("]");

			String         name = sb.toString();
			Tool 				actualTool = tool.getVdcommActualTool();

			VisionDevice1		visionDevice = tool.getVisionDevice();

			WTPoint wtNum = (WTPoint)
					visionDevice.getBaseData( actualTool, name, DataType.kPoint);

			return( new Point2D.Double
				( (double) wtNum.getX(), (double) wtNum.getY()));
		}
	}
	/**
	 * Setup chunk extended with the info card ordinal and a pseudocolor flag, stored after the
	 * base fields in the chunk string.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk
	{
		protected int	infoOrdinal_ = 0;

		protected boolean pseudocolorEnabled_ = false;

		/**
		* Convert the setup state to chunk string
		*
		* Call getChunkString() of super-class to get the super-class'
		* portion.
		* Then append this class' portion of the chunk by separating
		* the states with ':'.
		*
		* @return - chunk string
		*/
		public String getChunkString()
		{
			String chunkString = super.getChunkString();

			// For example, a base string S with info ordinal 2 and pseudocolor off becomes
			// S:2:false.
			Integer infoOrdinal = new Integer( infoOrdinal_);

			Boolean pseudocolorEnabled = new Boolean( pseudocolorEnabled_);

			String customChunkString =
				chunkString + ":" + infoOrdinal.toString()
				 + ":" + pseudocolorEnabled.toString();

			return customChunkString;
		}
		/**
		 * Populate the state from the chunk
		 * @param chunkString - chunk string
		 */
		protected void create( String chunkString)
		{
			super.create( chunkString);

			// The extra fields are read only for chunk version 1 and only while tokens remain, so
			// a string without them keeps ordinal 0 and pseudocolor false. A non-numeric ordinal
			// token makes new Integer throw NumberFormatException. The Boolean constructor turns
			// any token other than true, in any letter case, into false.
			if ( strTok_ != null && version_ == 1)
			{
			      if ( strTok_.hasMoreTokens())
			      {
			      		Integer setupOrdinal = new Integer( strTok_.nextToken().trim());

    				    infoOrdinal_ = setupOrdinal.intValue();
			      }
			      if ( strTok_.hasMoreTokens())
			      {
			      		Boolean pseudocolorEnabled = new Boolean( strTok_.nextToken().trim());

    				    pseudocolorEnabled_ = pseudocolorEnabled.booleanValue();
			      }
			}
		}
	    int getInfoOrdinal()
		{
			return infoOrdinal_;
		}
   	    void setInfoOrdinal( int ordinal)
		{
			infoOrdinal_ = ordinal;
    	}
	}
}
