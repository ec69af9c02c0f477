/*
 * Shows a vision tool's image in an ROIEditor and keeps one drawn ROI in step with each registered
 * port of that tool. Callers register port names with addROIPortName. On each updateImage, the
 * image goes to the editor, and updateROIs then has updateROI read every non-ignored port's value
 * from toolInstance_, reuse or build a matching ROI shape, and place it on an origin. Edits made
 * in the editor come back through the single NotificationListener_ instance. It maps the affected
 * BaseROI back to its PortROI, calls an overridable protected hook, and for shape changes fires
 * setupNotifier_. The panel can also float: the editor moves into the shared Floatable window, and
 * a placeholder panel stands in its place until floatableClosing moves it back.
 */
package zenriria;

import common.Enumeration;
import common.Floatable;
import common.FloatableListener;

import framework.Element;
import framework.NotGettableException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import roieditor.ArcROI;
import roieditor.BaseROI;
import roieditor.BlobListROI;
import roieditor.ContourModelROI;
import roieditor.CorrelationModelROI;
import roieditor.GreyScaleTemplateModelROI;
import roieditor.LineListROI;
import roieditor.LineROI;
import roieditor.ListROI;
import roieditor.NotificationEvent;
import roieditor.NotificationListener;
import roieditor.OriginListROI;
import roieditor.OriginROI2;
import roieditor.PolylineListROI;
import roieditor.PolypointROI;
import roieditor.ROIEditor;
import roieditor.RectangleListROI;
import roieditor.RectangleROI;
import roieditor.ShapeListROI;
import roieditor.Viewer3DInputHandler;

import vdcomm.WTBase;
import vdcomm.WTBlobList;
import vdcomm.WTCircleCorrelationModel;
import vdcomm.WTCorrelationModel;
import vdcomm.WTGreyScaleTemplateModel;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTLineSegmentList;
import vdcomm.WTMultiResContourModel;
import vdcomm.WTOrigin;
import vdcomm.WTPointList;
import vdcomm.WTPolylineList;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTShapeList;
import vdcomm.WTWideCircularArc;
import vdcomm.WTWideLineSegment;
import vdcomm.WTWideLineSegmentList;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTBlobList;
import vdi.VTCircleCorrelationModel;
import vdi.VTCorrelationModel;
import vdi.VTGreyScaleTemplateModel;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTLineSegment;
import vdi.VTLineSegmentList;
import vdi.VTMultiResContourModel;
import vdi.VTOrigin;
import vdi.VTPointList;
import vdi.VTPolylineList;
import vdi.VTROI;
import vdi.VTRectangle;
import vdi.VTRectangleList;
import vdi.VTShapeList;
import vdi.VTWideCircularArc;
import vdi.VTWideLineSegment;
import vdi.VTWideLineSegmentList;

import viewer3d.Shape3DVTK;

/**
 * Implements FloatableListener so the shared Floatable window can call floatableClosing and
 * floatableOpened when a floated editor is closed or opened.
 */
public class BaseImagePanel extends JPanel implements FloatableListener
{
	/**
	 * Source of all port values that updateROI draws. updateROIs and updateROI do nothing while it
	 * is null. createROIEditor dereferences it, so the constructor needs a non-null tool;
	 * otherwise construction ends in a RuntimeException.
	 */
	protected Runnable1 toolInstance_;
	protected ROIEditor roiEditor_;
	/**
	 * One listener instance is registered both on the editor and on every ROI this class adds.
	 * Removal looks it up by identity, so the same object must be used everywhere. Its enabled
	 * flag is shared by all of those registrations.
	 */
	NotificationListener_ notificationListener_ = new NotificationListener_();
	/**
	 * Ordered registry of ports. addROIPortName keeps the names unique, so each name lookup below
	 * finds at most one entry. It is assigned at the end of the constructor, after the editor has
	 * been built.
	 */
	protected Vector<PortROI> activeROIPorts_;	
	static final String IMAGE_ICON_NO_IMAGE = "vmpassistant/images/NoImage.png";
    /**
     * When true, displayErrorMessage drops messages instead of showing a dialog.
     */
    protected boolean errorDialogsDisabled_;  
    /**
     * Set only through setEnableFloating; floatSelf does nothing while it is false.
     */
    protected boolean floatable_;
    /**
     * Checked before the listener turns event type 31 into floatSelf. The only method that writes
     * it sets it to false, so once it is disabled it stays off.
     */
    protected boolean isFloatNotificationEnabled_ = true;
    /**
     * Placeholder that occupies the editor's spot in this panel while the editor sits in the
     * floating window.
     */
    protected JPanel floatingMsgPanel_;
    protected JButton floatButton_;
	/**
	 * Raised only around the roiEditor_.addROI call in addPortROIfromBaseROI. While it is set, the
	 * listener skips its type 1 handling, so the replacement ROI added there is not processed
	 * again.
	 */
	protected boolean addingROI_;
	static Color floatingMsgPanelColor_ = new Color(190, 190, 190);
	protected Hashtable<String, Shape3DVTK> activeBaseShapePorts_ = new Hashtable<String, Shape3DVTK>();
	protected SetupNotifier setupNotifier_;
	/**
	 * View mode captured when updateImage receives a null image. The next non-null image uses it
	 * to restore the toolbar mode, and the deferred task then clears it.
	 */
	protected Enumeration lastViewEnum_;
	 	
	/**
	 * Builds the float button and the placeholder panel, then the editor. toolInstance_ must be
	 * assigned before createROIEditor, which reads it. roiEditor_ must exist before
	 * setImageNameVisible and before it is added to the centre of this panel.
	 */
	public BaseImagePanel(Runnable1 toolInstance, SetupNotifier setupNotifier)
	{
		this.toolInstance_ = toolInstance;
		this.setupNotifier_ = setupNotifier;
	    // Small icon-only button of fixed 12x14 size, shown at the top of the placeholder;
	    // clicking it asks the shared Floatable to close its float.
	    this.floatButton_ = new JButton(""); 
		this.floatButton_.setMargin(new Insets(1, 1, 1, 1));
	    ImageIcon icon = new ImageIcon(this.getClass().getResource("images/pushpinup.png"));
	    Dimension buttonDim = new Dimension(12, 14);		
	    this.floatButton_.setIcon(icon);
	    this.floatButton_.setMinimumSize(buttonDim);
	    this.floatButton_.setMaximumSize(buttonDim);
	    this.floatButton_.setPreferredSize(buttonDim);		
	    this.floatButton_.setToolTipText(Localizer.getString("Float_Image_Display_Tooltip"));
	    this.floatButton_.setFocusPainted(false); 
	    this.floatButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
	    this.floatButton_.setBackground(Color.white);
	    this.floatButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{				
				Floatable floatable = Floatable.getInstance();
				floatable.closeFloat();
			}
		});		
	    // The right-aligned FlowLayout places the float button at the upper right of the
	    // placeholder.
	    JPanel topInfoPanel = new JPanel();
	    ((FlowLayout)topInfoPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
	    topInfoPanel.setBorder(new EmptyBorder(-5, -5, -5, -2));
	    topInfoPanel.setBackground(Color.white);
	    topInfoPanel.add(this.floatButton_);
		// The placeholder has a grey background, the button row at the top and a centred,
		// localized message.
		this.floatingMsgPanel_ = new JPanel();
		this.floatingMsgPanel_.setBackground(floatingMsgPanelColor_);
		JLabel msgLabel = new JLabel(Localizer.getString("Image_Display_Is_Floating"));
		Font font = new Font("Dialog", Font.PLAIN, 12);
		msgLabel.setFont(font);
		msgLabel.setHorizontalAlignment(JLabel.CENTER);
		this.floatingMsgPanel_.setLayout(new BorderLayout());
		this.floatingMsgPanel_.add(topInfoPanel, BorderLayout.NORTH);
		this.floatingMsgPanel_.add(msgLabel, BorderLayout.CENTER);
		
		// createROIEditor also calls setEnableFloating(true), so floating starts out enabled.
		this.createROIEditor();
		this.roiEditor_.setImageNameVisible(true);
		this.setLayout(new BorderLayout());
		this.add(this.roiEditor_, BorderLayout.CENTER);
		
		this.activeROIPorts_ = new Vector();		
	}

	/**
	 * Swapping the tool also re-syncs the editor's 3D view flag with the new tool, so the argument
	 * must be non-null.
	 */
	public void setToolInstance(Runnable1 tool)
	{
		this.toolInstance_ = tool;
		this.roiEditor_.setEnable3DView(this.toolInstance_.is3DImageViewEnabled());
	}
	
	/**
	 * After this call, type 31 notifications from the editor no longer float the panel.
	 */
	public void disableFloatNotificationEnabled()
	{
		this.isFloatNotificationEnabled_ = false;
	}
	
	/**
	 * Uses the localized "Tool_Setup_Setup" text as the title suffix of the floating window.
	 */
	public void floatSelf()
	{
		this.floatSelf(Localizer.getString("Tool_Setup_Setup"));
	}
	
	/**
	 * Does nothing unless floating is enabled. The editor is removed from this panel and the
	 * placeholder takes its spot, and only then is the editor handed to Floatable with its current
	 * size, so the floating window starts at the size the editor had here. The title is the tool's
	 * toString, a space and the given title, and it is set only when a tool is present.
	 */
	public void floatSelf(String title) 
	{
		if(this.floatable_)
		{		
			Floatable floatable = Floatable.getInstance();
			floatable.swapFloat();
			this.remove(this.roiEditor_);
			this.add(floatingMsgPanel_, BorderLayout.CENTER);
			floatable.addPanel(this, this.roiEditor_, this.roiEditor_.getSize());
			this.roiEditor_.floatableOpened();
			if(this.toolInstance_ != null)
				floatable.setTitle(this.toolInstance_.toString() + " " + title);
			
	    	// Deferred to the event thread so the floating window repaints after the add above has
	    	// been processed.
	    	SwingUtilities.invokeLater(new Runnable() 
			{
				public void run() 
				{
					Floatable floatable = Floatable.getInstance();
					floatable.repaint();					
				}
			});			
			this.repaint();
		}
	}
	
	/**
	 * Empties the floating window's content pane, lets the editor react to the close, and then
	 * swaps the placeholder back out for the editor in the centre of this panel.
	 */
	public void floatableClosing()
	{
		Floatable floatable = Floatable.getInstance();
		Container contentPane = floatable.getContentPane();
		contentPane.removeAll();		
		this.roiEditor_.floatableClosing();		
		this.remove(this.floatingMsgPanel_);
		this.add(this.roiEditor_, BorderLayout.CENTER);
    	// The repaint is deferred and goes to the nearest enclosing JFrame. When no JFrame
    	// encloses this panel, nothing is repainted.
    	SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				JFrame topFrame = getFrame(BaseImagePanel.this);
				if(topFrame != null)
					topFrame.repaint();		
				
			}
		});         
	}
	
	/**
	 * Nothing to do here: floatSelf has already done the swap and has already called
	 * roiEditor_.floatableOpened.
	 */
	public void floatableOpened() 
	{		
	}
	
    /**
     * Keeps the local flag and the editor's own floating flag equal. roiEditor_ must already exist
     * when this is called.
     */
    public void setEnableFloating(boolean enable)
    {
    	this.floatable_ = enable;
    	this.roiEditor_.setEnableFloating(this.floatable_);
    }
    
    /**
     * Gives the placeholder the same preferred size as the panel, so the layout keeps its size
     * when the two are swapped. The null check covers calls made before the constructor has built
     * the placeholder.
     */
    public void setPreferredSize(Dimension dim)
    {
    	super.setPreferredSize(dim);
    	if(this.floatingMsgPanel_ != null)
    		this.floatingMsgPanel_.setPreferredSize(dim);
    }
    
    /**
     * Walks up the parent chain from the given component and returns the first JFrame found, or
     * null when the chain ends first, for example for a panel that has not been added yet.
     */
    private JFrame getFrame(Component client)
    {
    	JFrame frame = null;
    	Component c = client;
    	while (c != null)
    	{
    		if(c instanceof JFrame)
    		{
    			frame = (JFrame)c;
    			return frame;
    		}
    		c = c.getParent();
    	}
    	return null;
    }
    
	/**
	 * Finds the port by an exact, case-sensitive name match. It returns null both for an unknown
	 * name and for a port whose ROI has not been created yet by updateROI.
	 */
	public BaseROI getBaseROI(String portname)
	{
		BaseROI roi = null;
		
		Iterator iter = activeROIPorts_.iterator();
		while (iter.hasNext()) 
		{
			PortROI portROI = (PortROI)iter.next();			
			if(portROI.getPortName().equals(portname))
			{
				roi = portROI.getROI();
				break;
			}
		}
		return roi;		
	}
	
	public ROIEditor getROIEditor()
	{
		return this.roiEditor_;
	}
	
	/**
	 * Returns the PortROI entry itself, whether or not it holds a ROI yet; null means the name was
	 * never registered.
	 */
	public PortROI getPortROI(String portname)
	{
		PortROI portROI = null;
	
		for(int i = 0; i < this.activeROIPorts_.size(); i++)
		{
			if(this.activeROIPorts_.get(i).getPortName().equals(portname))
			{
				portROI  = this.activeROIPorts_.get(i);
				break;
			}
		}
		return portROI;
	}
	
	public void setPseudocolorEnabled(boolean enable) 
	{
		return; 
	}

	/**
	 * Get whether this window is in pseuodcolor mode.
	 * @return whether the ROI editor is in pseudocolor mode
	 */
	public boolean isPseudocolorEnabled()
	{
		return this.roiEditor_.isPseudocolorEnabled();
	}

	/**
	 * Set the color to be used when displaying images in pseudocolor mode.
	 * @param color the foreground color
	 */
	public void setPseudoColor(Color color)
	{
		this.roiEditor_.setPseudoColor(color);
	}
	
	/**
	 * Same as updateImage(wtImage, true, true).
	 */
	public void updateImage(WTImage wtImage) 
	{
		this.updateImage(wtImage, true, true);
	}

	/**
	 * Same as the three-argument form with process3DImage set to true.
	 */
	public void updateImage(WTImage wtImage, boolean updateROIs) 
	{
		this.updateImage(wtImage, updateROIs, true);
	}
	
	/**
	 * A non-null image is passed to the editor, the ROIs are refreshed and setupNotifier_ is
	 * notified. A null image instead records the view mode and clears the editor. Both paths end
	 * with an editor repaint.
	 */
	public void updateImage(WTImage wtImage, boolean updateROIs, boolean process3DImage) 
	{
		if(wtImage != null)
		{
		    // do not process the image as 3D while the last view was the 3D view
		    boolean check3DImage = false;
		    // process3DImage is honoured unless a view mode was saved, the 3D view is enabled and
		    // the saved mode is 2. For example, with a saved mode of 2 and 3D enabled,
		    // check3DImage stays false even when process3DImage is true.
		    if ((lastViewEnum_ == null) || (!roiEditor_.getEnable3DView()) || (lastViewEnum_.getValue() != 2))
		    	check3DImage = process3DImage;
		    
		    // The old image is read before setImage replaces it, because the shape-key comparison
		    // below needs it.
		    WTImage previousImage = roiEditor_.getImage();
		    roiEditor_.setImage(wtImage, false, check3DImage);

		    // Restores the toolbar mode saved by an earlier null image once setImage has been
		    // handled. Saved value 0 selects depth image mode; 2 turns off mockup rendering and
		    // selects 3D image mode; any other value selects intensity mode. Any exception falls
		    // back to depth mode. lastViewEnum_ is reset to null in every case, so the restore
		    // happens once.
		    SwingUtilities.invokeLater(new Runnable() 
		    {
				public void run() 
				{					
					if((lastViewEnum_ != null) && roiEditor_.getEnable3DView())
					{
						try
						{
							switch(lastViewEnum_.getValue())
							{
								case 0:									
									roiEditor_.getToolbar().selectDepthImageMode();								
									break;
								case 2:
									roiEditor_.getViewer3D().setRenderMockupImage(false);	
									roiEditor_.getToolbar().select3DImageMode();								
									break;
								default:
									roiEditor_.getToolbar().selectIntensityImageMode();
									break;
							}
						}
						catch (Exception e)
						{
							roiEditor_.getToolbar().selectDepthImageMode();
						}
					}
					lastViewEnum_ = null;					
				}
			});		    
			//reset the shapes while processing an image - clears out any floating shapes (that are currently displayed)
			//make sure this ROI editor is animating its own shapes - so that different ROI editors don't conflict with one another!
			if(!Viewer3DInputHandler.GetShapesKey(wtImage, roiEditor_.getCurrentToolName()).equals(Viewer3DInputHandler.GetShapesKey(previousImage, roiEditor_.getCurrentToolName())) && ( previousImage != null ))
				Viewer3DInputHandler.ClearShapes(previousImage, roiEditor_.getCurrentToolName());
			// ROIs are refreshed only when asked, but notification 10 is fired either way, after
			// the refresh, so listeners see the updated ROIs.
			if(updateROIs)
				this.updateROIs();
			this.setupNotifier_.fireNotification(10, this);
		}
		else
		{	    
			    // The mode is captured only when none is saved yet. After several null images in a
			    // row, the mode from before the first one is kept.
			    if (lastViewEnum_ == null)
			    	lastViewEnum_ = roiEditor_.getImageViewMode();
				
				//reset the shapes when there is no image - this clears out any floating shapes currently displayed
				Viewer3DInputHandler.ClearShapes(roiEditor_.getImage(), roiEditor_.getCurrentToolName());
				// Mockup rendering is turned on only when the current view mode is 2, the tool's
				// vision device is offline and a 3D viewer exists. This path dereferences
				// toolInstance_.
				if ((roiEditor_.getImageViewMode().getValue() == 2) &&
					(!toolInstance_.getVisionDevice().isOnline()) && (roiEditor_.getViewer3D() != null))
				{
					roiEditor_.getViewer3D().setRenderMockupImage(true);
				}
				// The editor is cleared first, then its cached data is reset, and then its 3D
				// shapes are refreshed.
				roiEditor_.clear();
				roiEditor_.resetPDataCache(true);
				roiEditor_.refresh3DShapes();						
		}
		this.roiEditor_.repaint();
	}

	/**
	 * Overridable hook called for event types 6 to 9 on a port's ROI, and for a type 1
	 * RectangleROI that replaced a port's rectangle. The base version does nothing.
	 */
	protected void roiChanged(PortROI portROI)
	{
		
	}
	
	/**
	 * Counterpart of roiChanged for a changed or added ROI that belongs to no registered port.
	 */
	protected void nonPortROIChanged(BaseROI roi)
	{
		
	}
	
	/**
	 * Called for event type 4 when the ROI is not bound to a port.
	 */
	protected void nonPortROISelected(BaseROI roi)
	{
		
	}

	/**
	 * Called for event type 4 with the port whose ROI was selected.
	 */
	protected void roiSelected(PortROI portROI)
	{
		
	}

	/**
	 * Called for event type 5 with the port whose ROI was unselected.
	 */
	protected void roiUnselected(PortROI portROI)
	{
		
	}

	/**
	 * Called for event type 5 when the unselected ROI is bound to no port.
	 */
	protected void nonPortROIUnselected(BaseROI roi)
	{
		
	}

	/**
	 * Called for event type 19. index is the list ROI's getIndexLastSelected value.
	 */
	protected void listROISelectStatusChange(PortROI portROI, int index)
	{
		
	}

	protected void nonPortListROISelectStatusChange(BaseROI roi)
	{
		
	}

	/**
	 * Called for event type 18. activeListROI is the same object as portROI's ROI.
	 */
	protected void listROISet(PortROI portROI, ListROI activeListROI)
	{
		
	}

	protected void nonPortListROISet(BaseROI roi, ListROI activeListROI)
	{
		
	}
	
	/**
	 * Called for event type 48. portROI is null when the ROI belongs to no port. changeProcessed
	 * comes from the event's extra data, which must be a Boolean.
	 */
	protected void highlighterDone(PortROI portROI, BaseROI roi, boolean changeProcessed)
	{
		
	}
	
	/**
	 * Called for event type 21 with the ROIs a port's list ROI reported as removed; list ROIs that
	 * belong to no port produce no call.
	 */
	protected void listROIRemovedROIs(PortROI portROI, BaseROI[] roiRemoved)
	{
		
	}
	
	/**
	 * Called for event type 43, with the ROIs and the index list taken from the event's data and
	 * extra data.
	 */
	protected void listROIsToBeRemoved(PortROI portROI, BaseROI[] roiRemoved, ArrayList indexes)
	{
		
	}

	/**
	 * Called for event types 40 and 42 with the ROI directly; no port lookup is done for either.
	 */
	protected void roiHighlighted(BaseROI roi)
	{
		
	}
	
	protected void roiUnhighlighted(BaseROI roi)
	{
		
	}	
	
	/**
	 * Called for event type 44. label is "" when the event data is not a String, and index is -1
	 * unless the ROI is a ListROI.
	 */
	protected void roiAnnotated(PortROI roi, String label, int index)
	{
		
	}
	
	/**
	 * Called for event type 45, with label and index derived the same way as in roiAnnotated.
	 */
	protected void roiInvalidAnnotation(PortROI roi, String label, int index)
	{
		
	}
	
	protected BaseROI[] getSelectedROIs()
	{
		return this.roiEditor_.getSelectedROIs();
	}

	/**
	 * Goes through PortROI.setVisible, so the stored flag is cleared too. A ROI that updateROI
	 * creates later for any of these ports copies isVisible and therefore also starts hidden.
	 */
	public void setAllPortROIsInvisible() 
	{
		int size = this.activeROIPorts_.size();
		for(int i = 0; i < size; i++)
		{
			PortROI portROI = this.activeROIPorts_.get(i);
			portROI.setVisible(false);
		}
		
	}
	/**
	 * A duplicate name is ignored, so the first registration's editable flag and colour stay in
	 * effect. No ROI is built here; updateROI creates one when the port first holds a VTROI value.
	 */
	public void addROIPortName(String portname, boolean editable, Color color)
	{
		boolean unique = true;
		int size = this.activeROIPorts_.size();
		for(int i = 0; i < size; i++)
		{
			PortROI portROI = this.activeROIPorts_.get(i);			
			if(portROI.getPortName().equals(portname))
			{
				unique = false;
				break;
			}
		}
		if(unique)
			this.activeROIPorts_.add(new PortROI(portname, editable, color));		
	}

	/**
	 * Detaches the listener before the ROI leaves the editor. The break after remove(i) is needed
	 * because size was taken before the removal.
	 */
	protected void removeROIPortName(String portname)
	{
		int size = this.activeROIPorts_.size();
		for(int i = 0; i < size; i++)
		{
			PortROI portROI = this.activeROIPorts_.get(i);			
			if(portROI.getPortName().equals(portname))
			{
				BaseROI roi = portROI.getROI();
				if(roi != null)
				{
					roi.getNotifier().removeListener(notificationListener_);
					this.roiEditor_.removeROI(roi);
				}
				this.activeROIPorts_.remove(i);
				break;
			}
		}		
	}
	
	/**
	 * Removes the first editor ROI whose name matches and detaches the shared listener from it.
	 * Names are compared with equals, so a ROI with a null name would throw here.
	 */
	protected void removeNonPortROI(String name)
	{
		BaseROI roi;
		BaseROI rois[] = this.roiEditor_.getROIs();
		for(int i = 0; i < rois.length; i++)
		{
			if(rois[i].getName().equals(name))
			{
				roi = rois[i];
				roi.getNotifier().removeListener(notificationListener_);
				this.roiEditor_.removeROI(roi);
				break;
			}
		}	
	}
	
	/**
	 * Detaches and removes every port's ROI from the editor, then empties the registry. Ports that
	 * never got a ROI are just dropped.
	 */
	public void removeAllROIPorts()
	{
		int size = this.activeROIPorts_.size();
		for(int i = 0; i < size; i++)
		{
			PortROI portROI = this.activeROIPorts_.get(i);
			BaseROI roi = portROI.getROI();
			if(roi != null)
			{
				roi.getNotifier().removeListener(notificationListener_);
				this.roiEditor_.removeROI(roi);
			}
		}
		this.activeROIPorts_.removeAllElements();
	}
	
	public int getNumROIPorts()
	{
		return this.activeROIPorts_.size();
	}
	
	/**
	 * Ignored ports are skipped here, but updateROI(name) still refreshes them when called
	 * directly.
	 */
	public void updateROIs()
	{
		if(this.toolInstance_ != null)
		{
			int size = this.activeROIPorts_.size();
			for(int i = 0; i < size; i++)
			{
				PortROI portROI = this.activeROIPorts_.get(i);
				if(!portROI.isIgnored())
					this.updateROI(portROI.getPortName());
			}
		}		
	}
	
	/**
	 * Adds the ROI only when the editor has no ROI of the same name. If one already exists,
	 * nothing changes, including its visibility, so a ROI hidden by hideNonPortROI stays hidden.
	 * The listener is attached only when addROI reports success.
	 */
	public void showNonPortROI(BaseROI roi)
	{
		boolean foundROI = false;
		BaseROI[] rois = this.roiEditor_.getROIs();
		for(int i = 0; i < rois.length; i++)
		{
			if(rois[i].getName().equals(roi.getName()))
			{
				foundROI = true;
				break;
			}
		}
		if(!foundROI)
		{
			if(this.roiEditor_.addROI(roi))
				roi.getNotifier().addListener(notificationListener_);
		}
	}

	/**
	 * Matches by name rather than identity, so it hides the editor's copy even when a different
	 * object with the same name is passed in; a null argument is ignored.
	 */
	protected void hideNonPortROI(BaseROI roi)
	{
		if(roi != null)
		{
			BaseROI[] rois = this.roiEditor_.getROIs();
			for(int i = 0; i < rois.length; i++)
			{
				if(rois[i].getName().equals(roi.getName()))
				{
					rois[i].setVisible(false);
					break;
				}
			}
		}
	}
	
	/**
	 * Searches the editor's ROIs by name and returns the first match, or null.
	 */
	public BaseROI getNonPortROI(String roiName)
	{
		BaseROI foundROI = null;
		BaseROI[] rois = this.roiEditor_.getROIs();
		for(int i = 0; i < rois.length; i++)
		{
			if(rois[i].getName().equals(roiName))
			{
				foundROI = rois[i];
				break;
			}
		}
		return foundROI;
	}
	
	/**
	 * Same lookup as getPortROI, kept private for updateROI.
	 */
	private PortROI findPortROIByName(String portname)
	{
		PortROI portROIByName = null;
		int size = this.activeROIPorts_.size();
		for(int i = 0; i < size; i++)
		{
			PortROI portROI = this.activeROIPorts_.get(i);			
			if(portROI.getPortName().equals(portname))
			{
				portROIByName = portROI;
				break;
			}
		}
		return portROIByName;
	}
	
	/**
	 * Reads the value from the tool's own port of that name instead of from a task.
	 */
	public void updateROI(String portname)
	{
		updateROI(portname, null);
	}
	
	/**
	 * Brings the port's ROI in line with either the tool's port value or, when taskROI is given,
	 * the task's ROI and origin. Any exception ends the update silently, and the listener state is
	 * restored in finally.
	 */
	public void updateROI(String portname, TaskROI taskROI)
	{
		if(this.toolInstance_ != null)
		{		
			// The prior enabled state is saved and restored rather than forced back to true, so a
			// caller that had already disabled the listener keeps it disabled.
			boolean enabled = this.notificationListener_.isEnabled();
			String portShortName = portname;
			try
			{
				this.notificationListener_.setEnabled(false);
				BaseROI baseROI = null;
				// -1 when the tool has no property of that name.
				int indexOfPort = toolInstance_.indexOfProperty(portname);
				PortROI portROI = this.findPortROIByName(portname);
				// Names never registered with addROIPortName are not drawn.
				if(portROI != null)
				{
					baseROI = portROI.getROI();
					Port1 port = null;
					Element value = null;

					// With a task, the value is the task's ROI, and the name used for the checks
					// below is the text after the first colon. For example, "Inspect:Primary ROI"
					// has its colon at index 7, so portShortName becomes "Primary ROI".
					if((taskROI == null) && (indexOfPort != -1))
					{
						port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
						value = port.getValue();
					}
					else
					{
						value = taskROI.getROI();
						int index = portname.indexOf(":");
						if(index != -1)
							portShortName = portname.substring(index + 1);						
					}
					
					// Only VTROI values are drawn; any other value leaves the current ROI
					// untouched.
					if(value instanceof VTROI)
					{
						// Every branch below follows one pattern. An existing ROI of the right
						// class is reused. Otherwise the old ROI is detached and removed, and a
						// new one is built, bound to the port, given its colour, tooltip and
						// visibility and made selectable, movable and sizable according to the
						// editable flag, and then added to the editor with the listener attached.
						if(value instanceof VTOrigin)
						{
							//skip the perpendicular and relative ROI origin ports
							if(!portShortName.equals("Perpendicular ROI Origin") &&
							   !portShortName.equals("Relative ROI Origin"))
							{
								OriginROI2 originRoi = null;
								if(baseROI instanceof OriginROI2)
								{
									originRoi = (OriginROI2)baseROI;
								}
								else
								{
									if(baseROI != null)
									{
										baseROI.getNotifier().removeListener(notificationListener_);
										this.roiEditor_.removeROI(baseROI);
									}
									originRoi = new OriginROI2();
									portROI.setROI(originRoi);
									originRoi.setColor(portROI.getColor());
									originRoi.setToolTipText(portROI.getToolTipText());
									originRoi.setSelectable(portROI.isEditable());
									originRoi.setMovable(portROI.isEditable());
									originRoi.setVisible(portROI.isVisible());
									originRoi.setSizable(portROI.isEditable());
									this.roiEditor_.addROI(originRoi);
						            originRoi.getNotifier().addListener(notificationListener_);										                 
								}
							
								// The "Tool Origin" marker is left out when the editor zooms to
								// the extents of its ROIs.
								if(portShortName.equals("Tool Origin"))							
									originRoi.includeInZoomToExtents(false);
								
								//for Point Two Origin and Point Origin, the respective source signal decides whether the tool origin
								//is used; a source value of 1 keeps the port's own origin.
								boolean useToolOrigin = true;
								if(portShortName.equals("Point Two Origin"))
								{
									int index = toolInstance_.indexOfProperty("Point Two Origin Source");
									if(index != -1)
									{
										Port1 portSource = (Port1)toolInstance_.getProperty(index).getProperty();
										Element portvalue = portSource.getValue();
										if(portvalue != null)
										{
											VTInteger vtInt = (VTInteger)portvalue;
											if(vtInt.getAsInt() == 1)
												useToolOrigin = false;										
										}
									}
								}
								else if(portShortName.equals("Point Origin"))
								{
									int index = toolInstance_.indexOfProperty("Point Origin Source");
									if(index != -1)
									{
										Port1 portSource = (Port1)toolInstance_.getProperty(index).getProperty();
										Element portvalue = portSource.getValue();
										if(portvalue != null)
										{
											VTInteger vtInt = (VTInteger)portvalue;
											if(vtInt.getAsInt() == 1)
												useToolOrigin = false;										
										}
									}
								}
															
								// The tool or task origin is applied unless a source port switched
								// it off or the port is one of the four names listed. For example,
								// "Tool Origin" itself, or "Point Origin" whose source holds 1,
								// only gets its extents set below.
								if(useToolOrigin && 
								   !portShortName.equals("Tool Origin") &&
								   !portShortName.equals("Intersection Relative To RWC") && 
								   !portShortName.equals("Output Best Origin Relative To RWC") && 
								   !portShortName.equals("Output Origin Relative To RWC"))
								{
									if(taskROI == null)
									{
										int index = toolInstance_.indexOfProperty("Tool Origin");
										if(index != -1)
										{
											Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
											Element portvalue = portOrigin.getValue();
											if(portvalue != null)
											{
												VTOrigin vtToolOrigin = (VTOrigin)portvalue;
												originRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());										
											}
										}
									}
									else
										originRoi.setOrigin(taskROI.getOrigin());
								}							
								VTOrigin vtOrigin = (VTOrigin)value;
					            WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
					            if(wtOrigin != null)
					            	originRoi.setOriginExtents(wtOrigin);
					            // The patched flag comes from the tool's port, so with a task it
					            // is left as it was.
					            if(taskROI == null)
					            	originRoi.setExtentsPatched(port.isPatched());
							}
						}
						else if(value instanceof VTWideLineSegment)
						{
							// LineROI also serves VTLineSegment ports, so a port that switches
							// between the two value types keeps the same ROI object.
							LineROI wideLineRoi = null;
							if(baseROI instanceof LineROI)
								wideLineRoi = (LineROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								wideLineRoi = new LineROI();
								portROI.setROI(wideLineRoi);
								wideLineRoi.setColor(portROI.getColor());
								wideLineRoi.setToolTipText(portROI.getToolTipText());
								wideLineRoi.setSelectable(portROI.isEditable());
								wideLineRoi.setMovable(portROI.isEditable());
								wideLineRoi.setVisible(portROI.isVisible());
								wideLineRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(wideLineRoi);
					            wideLineRoi.getNotifier().addListener(notificationListener_);										                 
							}
							//all ports that utilize this as their roi use the tool origin except perp ROI which uses its own.  
							WTOrigin useOrigin = null;
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										useOrigin = (WTOrigin)vtToolOrigin.getAsWTBase();											
									}
								}
							}
							else
								useOrigin = taskROI.getOrigin();
								
							// When the "Perpendicular ROI Origin" port exists but holds no value,
							// useOrigin keeps the tool origin.
							if(portShortName.equals("Perpendicular ROI"))
							{
								int index = toolInstance_.indexOfProperty("Perpendicular ROI Origin");
								if(index != -1)
								{
									Port1 portPerp = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portPerp.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										useOrigin = (WTOrigin)vtToolOrigin.getAsWTBase();									
									}
								}
								else
								{
									//without a perpendicular ROI origin port, use the relative ROI origin as origin for the perp ROI
									//when the relative ROI positioning method is 1.
									index = toolInstance_.indexOfProperty("Relative ROI Positioning Method");
									if(index != -1)
									{
										Port1 portRel = (Port1)toolInstance_.getProperty(index).getProperty();
										Element portvalue = portRel.getValue();
										if(portvalue != null)
										{
											VTInteger valInt = (VTInteger)portvalue;
											if(valInt.getAsInt() == 1)
											{
												index = toolInstance_.indexOfProperty("Relative ROI Origin");
												if(index != -1)
												{
													Port1 portRelOrig = (Port1)toolInstance_.getProperty(index).getProperty();
													Element portRelvalue = portRelOrig.getValue();
													if(portRelvalue != null)
													{
														VTOrigin vtToolOrigin = (VTOrigin)portRelvalue;
														useOrigin = (WTOrigin)vtToolOrigin.getAsWTBase();
													}
												}
											}
										}										
									}
								}
							}
							else if(portShortName.equals("Primary ROI") || 
									portShortName.equals("Secondary ROI"))
							{
								//use the relative ROI origin as origin for the primary and secondary ROIs
								//when the relative ROI positioning method is 2.
								int index = toolInstance_.indexOfProperty("Relative ROI Positioning Method");
								if(index != -1)
								{
									Port1 portRel = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portRel.getValue();
									if(portvalue != null)
									{
										VTInteger valInt = (VTInteger)portvalue;
										if(valInt.getAsInt() == 2)
										{
											index = toolInstance_.indexOfProperty("Relative ROI Origin");
											if(index != -1)
											{
												Port1 portRelOrig = (Port1)toolInstance_.getProperty(index).getProperty();
												Element portRelvalue = portRelOrig.getValue();
												if(portRelvalue != null)
												{
													VTOrigin vtToolOrigin = (VTOrigin)portRelvalue;
													useOrigin = (WTOrigin)vtToolOrigin.getAsWTBase();
												}
											}
										}
									}										
								}
							}
							else
							{
								if(taskROI == null)
								{
									int index = toolInstance_.indexOfProperty("Tool Origin");
									if(index != -1)
									{
										Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
										Element portvalue = portOrigin.getValue();
										if(portvalue != null)
										{
											VTOrigin vtToolOrigin = (VTOrigin)portvalue;
											wideLineRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
										}
									}
								}
								else
									wideLineRoi.setOrigin(taskROI.getOrigin());
							}
							// When no origin was found, for example a tool without a "Tool Origin"
							// port, a reused ROI keeps whatever origin it had before.
							if(useOrigin != null)
								wideLineRoi.setOrigin(useOrigin);
							VTWideLineSegment vtWideLineSegment = (VTWideLineSegment)value;
				            WTWideLineSegment wtWideLineSegment = (WTWideLineSegment)vtWideLineSegment.getAsWTBase();
							// A null extents value leaves the previous line in place, unlike the
							// point and polyline branches, which clear to an empty list.
							if (wtWideLineSegment != null)
								wideLineRoi.setWideLineExtents(wtWideLineSegment);
				            if(taskROI == null)
				            	wideLineRoi.setExtentsPatched(port.isPatched());									
						}
						else if(value instanceof VTWideLineSegmentList)
						{
							// LineListROI also serves VTLineSegmentList ports; origin handling is
							// the plain tool-or-task rule with no name exceptions.
							LineListROI wideLineListRoi = null;
							if(baseROI instanceof LineListROI)
								wideLineListRoi = (LineListROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								wideLineListRoi = new LineListROI();
								portROI.setROI(wideLineListRoi);
								wideLineListRoi.setColor(portROI.getColor());
								wideLineListRoi.setToolTipText(portROI.getToolTipText());
								wideLineListRoi.setSelectable(portROI.isEditable());
								wideLineListRoi.setMovable(portROI.isEditable());
								wideLineListRoi.setVisible(portROI.isVisible());
								wideLineListRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(wideLineListRoi);
					            wideLineListRoi.getNotifier().addListener(notificationListener_);										                 
							}
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										wideLineListRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								wideLineListRoi.setOrigin(taskROI.getOrigin());
							VTWideLineSegmentList vtWideLineSegmentList = (VTWideLineSegmentList)value;
				            WTWideLineSegmentList wtWideLineSegmentList = (WTWideLineSegmentList)vtWideLineSegmentList.getAsWTBase();
							if (wtWideLineSegmentList != null)
								wideLineListRoi.setLineList(wtWideLineSegmentList);
				            if(taskROI == null)
				            	wideLineListRoi.setExtentsPatched(port.isPatched());									
							
						}
						else if(value instanceof VTLineSegment)
						{
							// Plain line segments reuse the LineROI class and use the tool or task
							// origin with no name exceptions.
							LineROI lineRoi = null;
							if(baseROI instanceof LineROI)
								lineRoi = (LineROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								lineRoi = new LineROI();
								portROI.setROI(lineRoi);
								lineRoi.setColor(portROI.getColor());
								lineRoi.setToolTipText(portROI.getToolTipText());
								lineRoi.setSelectable(portROI.isEditable());
								lineRoi.setMovable(portROI.isEditable());
								lineRoi.setVisible(portROI.isVisible());
								lineRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(lineRoi);
					            lineRoi.getNotifier().addListener(notificationListener_);										                 
							}
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										lineRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								lineRoi.setOrigin(taskROI.getOrigin());
							VTLineSegment vtLineSegment = (VTLineSegment)value;
				            WTLineSegment wtLineSegment = (WTLineSegment)vtLineSegment.getAsWTBase();
							if (wtLineSegment != null)
								lineRoi.setLineExtents(wtLineSegment);
				            if(taskROI == null)
				            	lineRoi.setExtentsPatched(port.isPatched());									
							
						}
						else if(value instanceof VTLineSegmentList)
						{
							// Same handling as the wide line list branch, but for
							// VTLineSegmentList values.
							LineListROI lineListRoi = null;
							if(baseROI instanceof LineListROI)
								lineListRoi = (LineListROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								lineListRoi = new LineListROI();
								portROI.setROI(lineListRoi);
								lineListRoi.setColor(portROI.getColor());
								lineListRoi.setToolTipText(portROI.getToolTipText());
								lineListRoi.setSelectable(portROI.isEditable());
								lineListRoi.setMovable(portROI.isEditable());
								lineListRoi.setVisible(portROI.isVisible());
								lineListRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(lineListRoi);
					            lineListRoi.getNotifier().addListener(notificationListener_);										                 
							}
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										lineListRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								lineListRoi.setOrigin(taskROI.getOrigin());
							VTLineSegmentList vtLineSegmentList = (VTLineSegmentList)value;
				            WTLineSegmentList wtLineSegmentList = (WTLineSegmentList)vtLineSegmentList.getAsWTBase();
							if (wtLineSegmentList != null)
								lineListRoi.setLineList(wtLineSegmentList);
				            if(taskROI == null)
					            lineListRoi.setExtentsPatched(port.isPatched());									
							
						}
						else if(value instanceof VTPointList)
						{
							PolypointROI pointListRoi = null;
							if(baseROI instanceof PolypointROI)
								pointListRoi = (PolypointROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								pointListRoi = new PolypointROI();
								portROI.setROI(pointListRoi);
								pointListRoi.setColor(portROI.getColor());
								pointListRoi.setToolTipText(portROI.getToolTipText());
								pointListRoi.setSelectable(portROI.isEditable());
								pointListRoi.setMovable(portROI.isEditable());
								pointListRoi.setVisible(portROI.isVisible());
								pointListRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(pointListRoi);
					            pointListRoi.getNotifier().addListener(notificationListener_);										                 
							}
							// "Output Centroid List Relative To RWC" gets no origin from this
							// method; every other point list port gets the tool or task origin.
							if(!portShortName.equals("Output Centroid List Relative To RWC"))
							{
								if(taskROI == null)
								{
									int index = toolInstance_.indexOfProperty("Tool Origin");
									if(index != -1)
									{
										Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
										Element portvalue = portOrigin.getValue();
										if(portvalue != null)
										{
											VTOrigin vtToolOrigin = (VTOrigin)portvalue;
											pointListRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
										}								
									}
								}
								else
									pointListRoi.setOrigin(taskROI.getOrigin());
							}							
							VTPointList vtPointList = (VTPointList)value;
				            WTPointList wtPointList = (WTPointList)vtPointList.getAsWTBase();
				            // A null value becomes an empty list, so the points shown earlier are
				            // cleared rather than kept.
				            if(wtPointList == null)
				            	wtPointList = new WTPointList();				            	
				            pointListRoi.setPointListExtents(wtPointList);
				            if(taskROI == null)
				            	pointListRoi.setExtentsPatched(port.isPatched());									
							
						}
						else if(value instanceof VTShapeList)
						{
							// Shape lists use the tool or task origin, and a null shape list
							// leaves the previous shapes in place.
							ShapeListROI shapeListRoi = null;
							if(baseROI instanceof ShapeListROI)
								shapeListRoi = (ShapeListROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								shapeListRoi = new ShapeListROI();
								portROI.setROI(shapeListRoi);
								shapeListRoi.setColor(portROI.getColor());
								shapeListRoi.setToolTipText(portROI.getToolTipText());
								shapeListRoi.setSelectable(portROI.isEditable());
								shapeListRoi.setMovable(portROI.isEditable());
								shapeListRoi.setVisible(portROI.isVisible());
								shapeListRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(shapeListRoi);
					            shapeListRoi.getNotifier().addListener(notificationListener_);										                 
							}							
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										shapeListRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								shapeListRoi.setOrigin(taskROI.getOrigin());
							VTShapeList vtShapeList = (VTShapeList)value;
				            WTShapeList wtShapeList = (WTShapeList)vtShapeList.getAsWTBase();
							if (wtShapeList != null)
								shapeListRoi.setShapeList(wtShapeList);
				            if(taskROI == null)
				            	shapeListRoi.setExtentsPatched(port.isPatched());									
							
						}
						else if(value instanceof VTBlobList)
						{
							
							// Blob lists use the tool or task origin, and a null blob list leaves
							// the previous blobs in place.
							BlobListROI blobListRoi = null;
							if(baseROI instanceof BlobListROI)
								blobListRoi = (BlobListROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								blobListRoi = new BlobListROI();
								portROI.setROI(blobListRoi);
								blobListRoi.setColor(portROI.getColor());
								blobListRoi.setToolTipText(portROI.getToolTipText());
								blobListRoi.setSelectable(portROI.isEditable());
								blobListRoi.setMovable(portROI.isEditable());
								blobListRoi.setVisible(portROI.isVisible());
								blobListRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(blobListRoi);
					            blobListRoi.getNotifier().addListener(notificationListener_);										                 
							}							
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										blobListRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								blobListRoi.setOrigin(taskROI.getOrigin());
							VTBlobList vtBlobList = (VTBlobList)value;
				            WTBlobList wtBlobList = (WTBlobList)vtBlobList.getAsWTBase();
							if (wtBlobList != null)
								blobListRoi.setBlobList(wtBlobList);
				            if(taskROI == null)
				            	blobListRoi.setExtentsPatched(port.isPatched());									
							
						}
						else if(value instanceof VTRectangle)
						{
							// Single rectangles use the tool or task origin, and a null rectangle
							// leaves the previous extents in place.
							RectangleROI rectangleROI = null;
							if(baseROI instanceof RectangleROI)
								rectangleROI = (RectangleROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								rectangleROI = new RectangleROI();
								portROI.setROI(rectangleROI);
								rectangleROI.setColor(portROI.getColor());
								rectangleROI.setToolTipText(portROI.getToolTipText());
								rectangleROI.setSelectable(portROI.isEditable());
								rectangleROI.setMovable(portROI.isEditable());
								rectangleROI.setVisible(portROI.isVisible());
								rectangleROI.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(rectangleROI);
					            rectangleROI.getNotifier().addListener(notificationListener_);										                 
							}							
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										rectangleROI.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								rectangleROI.setOrigin(taskROI.getOrigin());
							VTRectangle vtRectangle = (VTRectangle)value;
				            WTRect wtRect = (WTRect)vtRectangle.getAsWTBase();
							if (wtRect != null)
								rectangleROI.setRectExtents(wtRect);
				            if(taskROI == null)
				            	rectangleROI.setExtentsPatched(port.isPatched());									
							
						}						
						else if(value instanceof VTRectangleList)
						{
							// Rectangle lists use the tool or task origin, and a null list leaves
							// the previous rectangles in place.
							RectangleListROI rectangleListRoi = null;
							if(baseROI instanceof RectangleListROI)
								rectangleListRoi = (RectangleListROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								rectangleListRoi = new RectangleListROI();
								portROI.setROI(rectangleListRoi);
								rectangleListRoi.setColor(portROI.getColor());
								rectangleListRoi.setToolTipText(portROI.getToolTipText());
								rectangleListRoi.setSelectable(portROI.isEditable());
								rectangleListRoi.setMovable(portROI.isEditable());
								rectangleListRoi.setVisible(portROI.isVisible());
								rectangleListRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(rectangleListRoi);
					            rectangleListRoi.getNotifier().addListener(notificationListener_);										                 
							}							
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										rectangleListRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								rectangleListRoi.setOrigin(taskROI.getOrigin());
							VTRectangleList vtRectangleList = (VTRectangleList)value;
				            WTRectList wtRectList = (WTRectList)vtRectangleList.getAsWTBase();
							if (wtRectList != null)
								rectangleListRoi.setRectList(wtRectList);
				            if(taskROI == null)
				            	rectangleListRoi.setExtentsPatched(port.isPatched());									
							
						}						
						else if(value instanceof VTMultiResContourModel)
						{
							ContourModelROI contourModelRoi = null;
							if(baseROI instanceof ContourModelROI)
								contourModelRoi = (ContourModelROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								contourModelRoi = new ContourModelROI();
								portROI.setROI(contourModelRoi);
								contourModelRoi.setColor(portROI.getColor());
								contourModelRoi.setToolTipText(portROI.getToolTipText());
								contourModelRoi.setSelectable(portROI.isEditable());
								contourModelRoi.setMovable(portROI.isEditable());
								contourModelRoi.setVisible(portROI.isVisible());
								contourModelRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(contourModelRoi);
					            contourModelRoi.getNotifier().addListener(notificationListener_);										                 
							}							
							// Contour models are placed on the tool's "Output Best Origin Relative
							// To RWC" value instead of its "Tool Origin".
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Output Best Origin Relative To RWC");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										contourModelRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								contourModelRoi.setOrigin(taskROI.getOrigin());
							VTMultiResContourModel vtContourModel = (VTMultiResContourModel)value;
				            WTMultiResContourModel wtMultiResContourModel = (WTMultiResContourModel)vtContourModel.getAsWTBase();
							if (wtMultiResContourModel != null)
								contourModelRoi.setContourModel(wtMultiResContourModel);
				            if(taskROI == null)
				            	contourModelRoi.setExtentsPatched(port.isPatched());									
						}
						else if(value instanceof VTCorrelationModel)
						{
							// Like the contour model, the correlation model is placed on "Output
							// Best Origin Relative To RWC" when no task is given.
							CorrelationModelROI correlationModelRoi = null;
							if(baseROI instanceof CorrelationModelROI)
								correlationModelRoi = (CorrelationModelROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								correlationModelRoi = new CorrelationModelROI();
								portROI.setROI(correlationModelRoi);
								correlationModelRoi.setColor(portROI.getColor());
								correlationModelRoi.setToolTipText(portROI.getToolTipText());
								correlationModelRoi.setSelectable(portROI.isEditable());
								correlationModelRoi.setMovable(portROI.isEditable());
								correlationModelRoi.setVisible(portROI.isVisible());
								correlationModelRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(correlationModelRoi);
					            correlationModelRoi.getNotifier().addListener(notificationListener_);										                 
							}							
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Output Best Origin Relative To RWC");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										correlationModelRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							} 
							else
								correlationModelRoi.setOrigin(taskROI.getOrigin());
							VTCorrelationModel vtCorrelationModel = (VTCorrelationModel)value;
				            WTCorrelationModel wtCorrelationModel = (WTCorrelationModel)vtCorrelationModel.getAsWTBase();
							if (wtCorrelationModel != null)
								correlationModelRoi.setCorrelationModel(wtCorrelationModel);
				            if(taskROI == null)
				            	correlationModelRoi.setExtentsPatched(port.isPatched());									
						}
						else if(value instanceof VTGreyScaleTemplateModel)
						{
							// Unlike the other model types, grey-scale template models use the
							// plain "Tool Origin".
							GreyScaleTemplateModelROI greyScaleTemplateModelRoi = null;
							if(baseROI instanceof GreyScaleTemplateModelROI)
								greyScaleTemplateModelRoi = (GreyScaleTemplateModelROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								greyScaleTemplateModelRoi = new GreyScaleTemplateModelROI();
								portROI.setROI(greyScaleTemplateModelRoi);
								greyScaleTemplateModelRoi.setColor(portROI.getColor());
								greyScaleTemplateModelRoi.setToolTipText(portROI.getToolTipText());
								greyScaleTemplateModelRoi.setSelectable(portROI.isEditable());
								greyScaleTemplateModelRoi.setMovable(portROI.isEditable());
								greyScaleTemplateModelRoi.setVisible(portROI.isVisible());
								greyScaleTemplateModelRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(greyScaleTemplateModelRoi);
					            greyScaleTemplateModelRoi.getNotifier().addListener(notificationListener_);										                 
							}							
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										greyScaleTemplateModelRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								greyScaleTemplateModelRoi.setOrigin(taskROI.getOrigin());
							VTGreyScaleTemplateModel vtGreyScaleTemplateModel = (VTGreyScaleTemplateModel)value;
				            WTGreyScaleTemplateModel wtGreyScaleTemplateModel = (WTGreyScaleTemplateModel)vtGreyScaleTemplateModel.getAsWTBase();
							if (wtGreyScaleTemplateModel != null)
								greyScaleTemplateModelRoi.setGreyScaleTemplateModel(wtGreyScaleTemplateModel);
				            if(taskROI == null)
				            	greyScaleTemplateModelRoi.setExtentsPatched(port.isPatched());									
						}
						else if(value instanceof VTWideCircularArc)
						{
							// Wide arcs use the tool or task origin, and a null arc leaves the
							// previous extents in place.
							ArcROI wideArcRoi = null;
							if(baseROI instanceof ArcROI)
								wideArcRoi = (ArcROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								wideArcRoi = new ArcROI();
								portROI.setROI(wideArcRoi);
								wideArcRoi.setColor(portROI.getColor());
								wideArcRoi.setToolTipText(portROI.getToolTipText());
								wideArcRoi.setSelectable(portROI.isEditable());
								wideArcRoi.setMovable(portROI.isEditable());
								wideArcRoi.setVisible(portROI.isVisible());
								wideArcRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(wideArcRoi);
					            wideArcRoi.getNotifier().addListener(notificationListener_);										                 
							}							
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										wideArcRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								wideArcRoi.setOrigin(taskROI.getOrigin());
							VTWideCircularArc vtWideCircularArc = (VTWideCircularArc)value;
				            WTWideCircularArc wtWideCircularArc = (WTWideCircularArc)vtWideCircularArc.getAsWTBase();
							if (wtWideCircularArc != null)
								wideArcRoi.setWideCircularArcExtents(wtWideCircularArc);
				            if(taskROI == null)
				            	wideArcRoi.setExtentsPatched(port.isPatched());									
							
						}
						else if(value instanceof VTCircleCorrelationModel)
						{
							// Circle correlation models share the CorrelationModelROI class with
							// VTCorrelationModel values but are loaded through
							// setCircleCorrelationModel.
							CorrelationModelROI correlationModelRoi = null;
							if(baseROI instanceof CorrelationModelROI)
								correlationModelRoi = (CorrelationModelROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								correlationModelRoi = new CorrelationModelROI();
								portROI.setROI(correlationModelRoi);
								correlationModelRoi.setColor(portROI.getColor());
								correlationModelRoi.setToolTipText(portROI.getToolTipText());
								correlationModelRoi.setSelectable(portROI.isEditable());
								correlationModelRoi.setMovable(portROI.isEditable());
								correlationModelRoi.setVisible(portROI.isVisible());
								correlationModelRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(correlationModelRoi);
					            correlationModelRoi.getNotifier().addListener(notificationListener_);										                 
							}							
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Output Best Origin Relative To RWC");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										correlationModelRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							} 
							else
								correlationModelRoi.setOrigin(taskROI.getOrigin());
							VTCircleCorrelationModel vtCircleCorrelationModel = (VTCircleCorrelationModel)value;
				            WTCircleCorrelationModel wtCircleCorrelationModel = (WTCircleCorrelationModel)vtCircleCorrelationModel.getAsWTBase();
							if (wtCircleCorrelationModel != null)
								correlationModelRoi.setCircleCorrelationModel(wtCircleCorrelationModel);
				            if(taskROI == null)
				            	correlationModelRoi.setExtentsPatched(port.isPatched());									
						}
						else if(value instanceof VTPolylineList)
						{
							PolylineListROI polylineListRoi = null;
							if(baseROI instanceof PolylineListROI)
								polylineListRoi = (PolylineListROI)baseROI;
							else
							{
								if(baseROI != null)
								{
									baseROI.getNotifier().removeListener(notificationListener_);
									this.roiEditor_.removeROI(baseROI);
								}
							
								polylineListRoi = new PolylineListROI();
								portROI.setROI(polylineListRoi);
								polylineListRoi.setColor(portROI.getColor());
								polylineListRoi.setToolTipText(portROI.getToolTipText());
								polylineListRoi.setSelectable(portROI.isEditable());
								polylineListRoi.setMovable(portROI.isEditable());
								polylineListRoi.setVisible(portROI.isVisible());
								polylineListRoi.setSizable(portROI.isEditable());
								this.roiEditor_.addROI(polylineListRoi);
					            polylineListRoi.getNotifier().addListener(notificationListener_);										                 
							}							
							if(taskROI == null)
							{
								int index = toolInstance_.indexOfProperty("Tool Origin");
								if(index != -1)
								{
									Port1 portOrigin = (Port1)toolInstance_.getProperty(index).getProperty();
									Element portvalue = portOrigin.getValue();
									if(portvalue != null)
									{
										VTOrigin vtToolOrigin = (VTOrigin)portvalue;
										polylineListRoi.setOrigin((WTOrigin)vtToolOrigin.getAsWTBase());											
									}								
								}
							}
							else
								polylineListRoi.setOrigin(taskROI.getOrigin());
							VTPolylineList vtPolylineList = (VTPolylineList)value;
				            WTPolylineList wtPolylineList = (WTPolylineList)vtPolylineList.getAsWTBase();
				            // As with point lists, a null value becomes an empty list, so earlier
				            // polylines are cleared.
				            if(wtPolylineList == null)
				            	wtPolylineList = new WTPolylineList();				            	
				            polylineListRoi.setPolylineList(wtPolylineList);
				            if(taskROI == null)
				            	polylineListRoi.setExtentsPatched(port.isPatched());									
							
						}						
					}
				}			
			}
			catch(Exception e)
			{
				//fail silently
			}
			finally
			{
				// Runs on success, on a swallowed exception and on the early exits alike, so the
				// listener is never left disabled by this method.
				this.notificationListener_.setEnabled(enabled);
			}	
		}
	}
	
	/**
	 * Configures a new editor, registers the shared listener on it, and wraps any failure in a
	 * RuntimeException, so a failure here makes the constructor fail. setEnableFloating must run
	 * after roiEditor_ is assigned because it forwards the flag to the editor.
	 */
	protected void createROIEditor()
	{
		try 
		{ 
            roiEditor_ = new ROIEditor(1, true);
            roiEditor_.setEnable3DView(toolInstance_.is3DImageViewEnabled());
            this.setEnableFloating(true);
            roiEditor_.showToolbarViewButtons(true);
            roiEditor_.showToolbarFileSaveButtons(true);
            roiEditor_.setFocusable(true);
            roiEditor_.setEditorEnabled(true);
            roiEditor_.setZoom(-2.);
            roiEditor_.setToolBarLocation(7);
            roiEditor_.showToolbar(true);
            roiEditor_.setUseSystemFont(ToolSetupSupport.useSystemFont());
            roiEditor_.addNotificationListener(notificationListener_);            
     	 }
		 catch(Exception e)
    	 { 
    		throw new RuntimeException(e);    		      	 
    	 }
		
	}

	/**
	 * Hands release over to the editor; the panel holds no other resources of its own.
	 */
	public void release()
	{
		this.roiEditor_.release();
	}
	
	/**
	 * Returns the units per pixel from the calibration of the image on the tool's "Input Image"
	 * port. It falls back to 1.0 when the tool has no such port or the port's image converts to
	 * null. For example, a tool without "Input Image" yields 1.0.
	 */
	protected double getUPP() throws NotGettableException, NullPointerException
	{
		double upp = 1.;
		int indexOfImagePort = this.toolInstance_.indexOfProperty("Input Image");
		if(indexOfImagePort != -1)
		{
			Port1 imagePort = (Port1)toolInstance_.getProperty(indexOfImagePort).getProperty();
			WTImage wtImage = null;
			VTImage vtImage = (VTImage)imagePort.getValue();
			if(!vtImage.isNull()) //VDI image
				wtImage = (WTImage)vtImage.getAsWTBase();						
			if(wtImage != null)
				upp = wtImage.getCalInfo().getUnitsPerPixel();
		}
		return upp;		
	}
	
    /**
     * Disables System error message popups.
     */   
    public void disableErrorDialogs()
    {
        this.errorDialogsDisabled_ = true;
    }

    /**
     * Enables System error popup messages.
     */   
    public void enableErrorDialogs()
    {
        this.errorDialogsDisabled_ = false;
    }
    
    /**
     * Shows a popup error message to the user.
     */
    void displayErrorMessage(String msg)
    {
       // While dialogs are disabled, the message is dropped, not queued or logged.
       if (!this.errorDialogsDisabled_)
       {
           JOptionPane.showMessageDialog(
               this, msg, Localizer.getString("Setup_Error_Title"), 
               JOptionPane.ERROR_MESSAGE);
       }
    }
    
    /**
     * Matches by object identity, not by name. A null argument matches the first port that has no
     * ROI yet.
     */
    PortROI getPortROIfromBaseROI(BaseROI roi)
    {
        // find the port ROI that holds this base ROI
        PortROI found = null;
        Iterator iter = activeROIPorts_.iterator();
        while (iter.hasNext()) 
        {
            PortROI portROI = (PortROI)iter.next();
            if(roi == portROI.getROI())
            {
                found = portROI;                
                break;
            }
        }      
        return found;
    }
    
    /**
     * Only ports whose current ROI is a RectangleROI are considered, and the first name match
     * wins. The new ROI's extents, which must be a WTRect, are written into the old rectangle and
     * read back into the new ROI. The old ROI is then detached and removed before the new one is
     * added. The method returns the port only when the editor accepts the new ROI, and null
     * otherwise.
     */
    PortROI addPortROIfromBaseROI(BaseROI newROI)
    {
        // replace the rectangle ROI of the port ROI that has the same name as the new ROI
        PortROI found = null;
        Iterator iter = activeROIPorts_.iterator();
        while (iter.hasNext()) 
        {
            PortROI portROI = (PortROI)iter.next();
            if(portROI.getROI() == null)
            	continue;
            if( !(portROI.getROI() instanceof RectangleROI) )
            	continue;
            String newROIName = newROI.getName();
            String oldROIName = portROI.getROI().getName();
            if(  newROIName.equals(oldROIName) )
            {
            	portROI.getROI().getNotifier().removeListener(notificationListener_);
            	WTBase wtBase = newROI.getWTExtents();  //new ROI extents	                	
            	((RectangleROI)portROI.getROI()).setRectExtents((WTRect)wtBase, true); //RectangleROI extents
            	wtBase = ((RectangleROI)portROI.getROI()).getWTExtents(); //RectangleROI extents
            	newROI.setWTExtents(wtBase); //new ROI extents
              	roiEditor_.removeROI(portROI.getROI());
            	//suppress the ROI added handling while the replacement is added
             	addingROI_=true;
            	if(this.roiEditor_.addROI(newROI))
            	{
            		newROI.getNotifier().addListener(notificationListener_);
            		portROI.setROI(newROI);
            		found = portROI;
            	}
            	addingROI_ = false;
            	break;
            }               
        }      
        return found;
    }
    
    
    /**
     * Counts the 3D shapes that Viewer3DInputHandler holds under the key for the editor's current
     * image and tool name.
     */
    public int getNumROIBasic3dShapesPorts(){return Viewer3DInputHandler.GetShapes(this.roiEditor_.getImage(),this.roiEditor_.getCurrentToolName()).shapes_.size();}
    
	/**
	 * Turns editor and ROI notifications into calls to the panel's hook methods. isEnabled_ gates
	 * every event type except 31, which is gated only by the panel's float flag.
	 */
	private class NotificationListener_ implements NotificationListener
	{
		private boolean isEnabled_ = true;
		
		NotificationListener_()
		{
						
		}
		
		public void setEnabled(boolean isEnabled)
		{
			this.isEnabled_ = isEnabled;
		}
		
		public boolean isEnabled()
		{
			return isEnabled_;
		}
		
		public void notification(NotificationEvent event) 
		{		
		    // This check comes before the isEnabled_ gate, so a type 31 event floats the panel
		    // even while updateROI has the listener disabled.
		    if(BaseImagePanel.this.isFloatNotificationEnabled_)
		    {
		        switch(event.getType())
		        {
		            case 31:
		            	BaseImagePanel.this.floatSelf();
		            	break;
		        }
		    }
			if(isEnabled_)		
			{
				switch(event.getType())
				{
					// Handles only RectangleROIs, and only outside addPortROIfromBaseROI's own
					// add. A rectangle whose name matches a port's rectangle replaces it and
					// reports roiChanged; any other rectangle reports nonPortROIChanged. Both then
					// fire notification 12.
					case 1:
						// find the PortROI 
						if (addingROI_ == false)
						{
							PortROI portROI;
						    BaseROI roiAdded =(BaseROI)event.getData();
						    if(roiAdded instanceof RectangleROI)
						    {						
								portROI = addPortROIfromBaseROI(roiAdded);								
								if(portROI!=null)
									BaseImagePanel.this.roiChanged(portROI);							
								else
									BaseImagePanel.this.nonPortROIChanged(roiAdded);
								BaseImagePanel.this.setupNotifier_.fireNotification(12, event.getSource(), event.getData(), event.getExtraData());								
						    }
						}
						break;
					// Requires a BaseROI source, but the ROI passed on is taken from the event
					// data.
					case 4:
											
						if(event.getSource() instanceof BaseROI)
						{
							BaseROI roi = (BaseROI)event.getData();
							PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);
							if(portROI != null)
								BaseImagePanel.this.roiSelected(portROI);
							else
								BaseImagePanel.this.nonPortROISelected(roi);
						}
						break;						
					case 5:						
						if(event.getSource() instanceof BaseROI)						
						{
							BaseROI roi = (BaseROI)event.getData();
							PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);
							if(portROI != null)
								BaseImagePanel.this.roiUnselected(portROI);
							else
								BaseImagePanel.this.nonPortROIUnselected(roi);
						}
						break;						
					// All four types share one path: a change hook and then notification 12 with
					// the event's source, data and extra data.
					case 6:
					case 7:
					case 8:
					case 9:
					{
						BaseROI roi = (BaseROI)event.getData();
						PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);
						if(portROI != null)
							BaseImagePanel.this.roiChanged(portROI);
						else
						{
							BaseImagePanel.this.nonPortROIChanged(roi);
						}
								
						BaseImagePanel.this.setupNotifier_.fireNotification(12, event.getSource(), event.getData(), event.getExtraData());
						break;
					}
					// The event data must be a ListROI, because its last selected index is read.
					case 19:
					{
					    ListROI roi = (ListROI)event.getData();
					    PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);
					    if (portROI != null)
					        BaseImagePanel.this.listROISelectStatusChange(portROI, roi.getIndexLastSelected());
					    else
					            BaseImagePanel.this.nonPortListROISelectStatusChange(roi);
					    break;
					}
					// Here the list ROI is the event source and the data is the array of removed
					// ROIs.
					case 21:						
						if(event.getSource() instanceof ListROI)
						{
							ListROI roi = (ListROI)event.getSource();
							BaseROI[] roisRemoved = (BaseROI[])event.getData();
							PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);
							if(portROI != null)
								BaseImagePanel.this.listROIRemovedROIs(portROI, roisRemoved);
						}
						break;
					// The data is cast to BaseROI for the lookup and again to ListROI for the
					// hook, so it must be a ListROI.
					case 18:
					{
					    BaseROI roi = (BaseROI)event.getData();
					    PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);
					    if(portROI != null)
					    	BaseImagePanel.this.listROISet(portROI, (ListROI)event.getData());
					    else
					    	BaseImagePanel.this.nonPortListROISet(roi, (ListROI)event.getData());
						break;
					}
					case 40:
					{
						BaseROI roi = (BaseROI)event.getData();
						BaseImagePanel.this.roiHighlighted(roi);
						break;
					}
					case 42:
					{
						BaseROI roi = (BaseROI)event.getData();
						BaseImagePanel.this.roiUnhighlighted(roi);
						break;
					}
					// Passes the port even when it is null, and the extra data must be a Boolean.
					case 48:
					{
						BaseROI roi = (BaseROI)event.getData();
						PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);
						BaseImagePanel.this.highlighterDone(portROI, roi, ((Boolean)event.getExtraData()).booleanValue());
						break;
					}
					// Same shape as type 21, plus the removed indexes from the extra data as an
					// ArrayList.
					case 43:
						if(event.getSource() instanceof ListROI)
						{
							ListROI roi = (ListROI)event.getSource();
							BaseROI[] roisRemoved = (BaseROI[])event.getData();
							ArrayList indexesRemoved = (ArrayList)event.getExtraData();
							PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);
							if(portROI != null)
								BaseImagePanel.this.listROIsToBeRemoved(portROI, roisRemoved, indexesRemoved);
						}
						break;							
					// For a ListROI source the extra data must be an Integer index; for other ROIs
					// the index stays -1.
					case 44:
						
						if(event.getSource() instanceof BaseROI)
						{
							BaseROI roi = (BaseROI)event.getSource();
							String label = "";
							if(event.getData() instanceof String)
								label = (String)event.getData();
							int index = -1;
							if (roi instanceof ListROI)
								index = ((Integer)event.getExtraData()).intValue();
							PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);			
							if(portROI != null)
								BaseImagePanel.this.roiAnnotated(portROI, label, index);						
						}
						break;
					// Same extraction as type 44, but routed to roiInvalidAnnotation.
					case 45:
						if(event.getSource() instanceof BaseROI)
						{
							BaseROI roi = (BaseROI)event.getSource();
							String label = "";
							if(event.getData() instanceof String)
								label = (String)event.getData();
							int index = -1;
							if (roi instanceof ListROI)
								index = ((Integer)event.getExtraData()).intValue();
							PortROI portROI = BaseImagePanel.this.getPortROIfromBaseROI(roi);			
							if(portROI != null)
								BaseImagePanel.this.roiInvalidAnnotation(portROI, label, index);						
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Binds a port name to its current ROI, together with the display settings that updateROI
	 * copies onto each newly built ROI. Each public setter also applies the change to the current
	 * ROI at once, so the stored settings and the drawn ROI stay in step.
	 */
	public class PortROI
	{
		private String portname_;
		private BaseROI roi_;
		private boolean editable_;
		private Color color_;
		private boolean ignored_;
		private boolean visible_;
		private String tooltip_;
		/**
		 * -1 until set; this class only stores and returns it.
		 */
		private int displayIndex_ = -1;
		
		/**
		 * A new port starts visible, not ignored, with no ROI and a null tooltip.
		 */
		PortROI(String portname, boolean editable, Color color)
		{
			this.portname_ = portname;
			this.roi_ = null;
			this.editable_ = editable;
			this.color_ = color;
			this.ignored_ = false;
			this.visible_ = true;
		} 
		
		/**
		 * Called by updateROI and addPortROIfromBaseROI when they replace the port's ROI; the
		 * caller handles the editor and the listener.
		 */
		void setROI(BaseROI roi)
		{
			this.roi_ = roi;
		}
		
		public BaseROI getROI()
		{
			return this.roi_;
		}
		
		String getPortName()
		{
			return this.portname_;
		}
		
		boolean isEditable()
		{
			return this.editable_;
		}
		
		/**
		 * The single editable flag drives the selectable, movable and sizable flags together, the
		 * same way updateROI sets them on a new ROI.
		 */
		public void setEditable(boolean editable)
		{
			this.editable_ = editable;
			if(this.roi_ != null)
			{
				this.roi_.setSelectable(this.editable_);
				this.roi_.setMovable(this.editable_);
				this.roi_.setSizable(this.editable_);
			}
		}
		
		Color getColor()
		{
			return this.color_;
		}
		
		public void setColor(Color color)
		{
			this.color_ = color;
			if(this.roi_ != null)
			{
				this.roi_.setColor(this.color_);
			}			
		}
		
		boolean isIgnored()
		{
			return this.ignored_;
		}
		
		/**
		 * Affects only updateROIs; a direct updateROI call still refreshes an ignored port.
		 */
		void setIgnored(boolean ignored)
		{
			this.ignored_ = ignored;
		}
		
		/**
		 * For LineListROI, RectangleListROI and OriginListROI, the answer comes from
		 * originalIsVisible on the ROI rather than the stored flag. Other ROIs, and a port with no
		 * ROI, return the stored flag.
		 */
		public boolean isVisible()
		{
			boolean visible = this.visible_;
			//special case for ListROI...roi could be hidden in which case roi.visible will return false
			if(roi_ instanceof ListROI)
			{
				if(roi_ instanceof LineListROI)
					visible = ((LineListROI)roi_).originalIsVisible();
				else if(roi_ instanceof RectangleListROI)					
					visible = ((RectangleListROI)roi_).originalIsVisible();
				else if(roi_ instanceof OriginListROI)
					visible = ((OriginListROI)roi_).originalIsVisible();
			}
			return visible;
		}
		
		/**
		 * The stored flag is always updated. The three list types above receive it through
		 * originalSetVisible, and every other ROI through setVisible.
		 */
		public void setVisible(boolean visible)
		{
			visible_ = visible;
			if(roi_ != null)
			{
				if(roi_ instanceof ListROI)
				{
					if(roi_ instanceof LineListROI)
						((LineListROI)roi_).originalSetVisible(visible_);
					else if(roi_ instanceof RectangleListROI)					
						((RectangleListROI)roi_).originalSetVisible(visible_);					
					else if(roi_ instanceof OriginListROI)
						((OriginListROI)roi_).originalSetVisible(visible_);					
					else
						roi_.setVisible(visible_);
				}
				else
					roi_.setVisible(visible_);
			}
		}
		
		public String getToolTipText()
		{
			return this.tooltip_;			
		}
		
		/**
		 * Stored even when no ROI exists yet, so updateROI can copy it onto the ROI it builds
		 * later.
		 */
		public void setToolTipText(String tooltip)
		{
			tooltip_ = tooltip;
			if(roi_ != null)
				roi_.setToolTipText(tooltip_);
		}
		
		public void setDisplayIndex(int index)
		{
			displayIndex_ = index;
		}
		
		public int getDisplayIndex()
		{
			return this.displayIndex_;
		}
	}
}
