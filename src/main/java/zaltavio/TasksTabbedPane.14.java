/*
 * Builds the tabbed pane that holds a task tree, a summary split pane with a custom-painted
 * divider, and toolbar actions for summary counts, the tool palette and image history. The inner
 * classes read and write the outer fields directly, so the task tree, summary button state, image
 * history and the vpm_ and communicator_ references are shared among them. The task tree is built
 * against temporary UIManager icon defaults that are restored afterwards. Its popup and drag
 * support exist only when it is given a transfer handler. The image-history action rebuilds its
 * popup menu on each click and picks where to show it from whichever toolbar is visible.
 */
package zaltavio;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.NotificationListener;
import common.Notifier;

import framework.Element;
import framework.ElementEvent;
import framework.ElementListener;
import framework.swing.FrameworkTreeUI;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import vdcomm.WTImage;
import vdi.Runnable1;
import vdi.VDINotificationEvent;
import vdi.swing.BlankIcon;
import vdi.swing.EllipsisShortIcon;
import vdi.swing.EllipsisTallIcon;
import vdi.swing.TreeNodeIcon;

/**
 * Implements five listener interfaces so that one instance can be registered for tree selection,
 * change, action, notification and mouse events; the inner classes reach its state through the
 * enclosing instance.
 */
public class TasksTabbedPane
extends DnDTabbedPane
implements TreeSelectionListener, ChangeListener, ActionListener, NotificationListener, MouseListener
{
    
    /**
     * Supplies user preferences, the main toolbar and the fallback popup invoker; in face-lift
     * mode ToolPalettePanel_ skips its refresh while this is null.
     */
    protected VPM                     vpm_;
    /**
     * Provides the summary panel's table height for divider painting and the vision device whose
     * task manager resets tool statistics.
     */
    protected Communicator            communicator_;
    private ImageIcon                   largeIcon_;

    private TaskTree_                   taskTree_;
    /**
     * Its height bounds the area that the summary divider paints.
     */
    private FilledLayeredPane_          taskTreePanel_;
    private JLabel                      taskTreeHeader_;
    
    private JPanel                      toolBarButtonPanel_;
    private JToolBar                    toolBar_;
       
    /**
     * When selected, resetting the counts skips the immediate summary table update.
     */
    private JToggleButton               pauseSummaryButton_;
    private JButton                     imageHistoryListButton_;
    
    /**
     * The copy reached through vpm_.getToolBar() is one of the positions the image-history popup
     * can be anchored to.
     */
    private JButton                     toolBarDropMenuButton_;
    /**
     * Its selection state drives both its tooltip text and the saved tool-palette-open preference.
     */
    private JToggleButton               toolPaletteButton_;

    /**
     * Holds the image list and per-index status that the image-history popup is built from.
     */
    private ImageHistory                imageHistory_; 
    /**
     * Gates whether pass and fail icons are added to the image-history menu items.
     */
    private boolean                     showImageHistoryStatus_;

    /************************************************************************
     * 
     *                              TaskTree_
     * 
     ************************************************************************/
    private class TaskTree_ extends JTree
    {
        /**
         * Declared as TaskTreeFrameworkTreeUI_ but holds a SystemTreeFrameworkTreeUI_ when the
         * tree has no transfer handler; it is set to null by destruct.
         */
        TaskTreeFrameworkTreeUI_         treeUI_;
        /**
         * Registered on treeUI_ before the UI is installed and removed again in destruct, so the
         * UI never keeps a reference to a destroyed tree.
         */
        ElementListener_                  elementListener_;
        /**
         * Stays null for trees built without a transfer handler, which is why destruct checks it
         * before removing it.
         */
        TaskTreeMouseListener_            taskTreeMouseListener_;
        
        /**
         * Installs tree icons into UIManager, creates and installs the UI while they are in place,
         * then puts the saved values back, so the custom icons reach this tree's UI without
         * lingering for trees built later. The three selection colors are written without saving
         * their previous values, so they remain in UIManager after construction.
         */
        TaskTree_( TaskTreeModel treeModel, TaskTreeTransferHandler xferHandler )
        {
            super( treeModel );
            
            setName( "TaskTree" );

            Color       selectionBackground, selectionForeground, selectionBorderColor;
            Icon        expandedIcon, collapsedIcon, leafIcon;
            Icon        ellipsisShortIcon, ellipsisTallIcon;
            // Each holds the value UIManager.put returned, which is the earlier mapping for that
            // key or null if there was none.
            Object      previousExpandedIcon, previousCollapsedIcon, previousOpenIcon, previousClosedIcon,
                        previousLeafIcon, previousEllipseShortIcon, previousEllipseTallIcon;
            
            // Override the selection color to the non-rude
            selectionBackground = new Color( 127, 127, 255 );
            selectionForeground = Color.WHITE;
            selectionBorderColor   = new Color( 63, 63, 127 );
            
            // The boolean selects the expanded form (true) or collapsed form (false) of the same
            // node icon class.
            expandedIcon      = new TreeNodeIcon( true );
            collapsedIcon     = new TreeNodeIcon( false );
            
            Icon openIcon = new BlankIcon();
            Icon closedIcon = new BlankIcon();
            leafIcon       = new BlankIcon();
            ellipsisShortIcon = new EllipsisShortIcon( true );
            ellipsisTallIcon  = new EllipsisTallIcon( true );
            
            UIManager.put( "Tree.selectionForeground", selectionForeground );
            UIManager.put( "Tree.selectionBackground", selectionBackground );
            UIManager.put( "Tree.selectionBorderColor", selectionBorderColor );
            // Only these seven icon keys are saved here, because only they are restored at the end
            // of the constructor.
            previousExpandedIcon = UIManager.put( "Tree.expandedIcon", expandedIcon );
            previousCollapsedIcon = UIManager.put( "Tree.collapsedIcon", collapsedIcon );
            previousOpenIcon = UIManager.put( "Tree.openIcon", openIcon );
            previousClosedIcon = UIManager.put( "Tree.closedIcon", closedIcon );
            previousLeafIcon = UIManager.put( "Tree.leafIcon", leafIcon );
            previousEllipseShortIcon = UIManager.put( "Tree.ellipsisShortIcon", ellipsisShortIcon );
            previousEllipseTallIcon  = UIManager.put( "Tree.ellipsisTallIcon", ellipsisTallIcon );
            
            // A transfer handler marks an editable, draggable task tree; without one the system
            // variant of the UI is used and no drag or popup support is added below.
            if ( xferHandler != null )
            {
                treeUI_ = new TaskTreeFrameworkTreeUI_();
            }
            else
            {
                treeUI_ = new SystemTreeFrameworkTreeUI_();
            }
            elementListener_ = new ElementListener_();
            // The listener is attached before setUI so that the UI already has it when it is
            // installed on this tree.
            treeUI_.addElementListener( elementListener_ );            
            // Must run while the temporary icons are still in UIManager; the setUI override
            // accepts it only because treeUI_ is a FrameworkTreeUI.
            setUI( treeUI_ );
            
	    	if ( xferHandler != null )
	    	{
		        // ON_OR_INSERT lets a drop land either on a node or between nodes.
		        setDropMode( DropMode.ON_OR_INSERT );
		    	setTransferHandler( xferHandler );
		    	setDragEnabled( true );
		        
		    	// The popup listener is added only together with drag support, so a tree built
		    	// without a handler shows no task popup.
		    	taskTreeMouseListener_ = new TaskTreeMouseListener_();
		    	addMouseListener( taskTreeMouseListener_ );
	    	}

            // Putting a saved null back removes the key from the defaults, so a key that had no
            // value before is absent again afterwards.
            UIManager.put( "Tree.expandedIcon", previousExpandedIcon );
            UIManager.put( "Tree.collapsedIcon", previousCollapsedIcon );
            UIManager.put( "Tree.openIcon", previousOpenIcon );
            UIManager.put( "Tree.closedIcon", previousClosedIcon );
            UIManager.put( "Tree.leafIcon", previousLeafIcon );
            UIManager.put( "Tree.ellipsisShortIcon", previousEllipseShortIcon );
            UIManager.put( "Tree.ellipsisTallIcon", previousEllipseTallIcon );
            
        } // TaskTree_.TaskTree_()
        
        
        /**
         * Any UI that is not a FrameworkTreeUI is silently ignored, including the one updateUI
         * passes unless it is of that type, so the framework UI installed in the constructor stays
         * in place.
         */
        public void setUI( TreeUI ui )
        {
            if ( ui instanceof FrameworkTreeUI )
            {
                super.setUI( ui );
            }
            
        } // TaskTree_.setUI
        
        
        /**
         * Unhooks the popup listener, the element listener and the transfer handler; treeUI_ is
         * null afterwards, so a second call would fail at removeElementListener and destruct must
         * run at most once.
         */
        void destruct()
        {
            if ( taskTreeMouseListener_ != null )
            {
                removeMouseListener( taskTreeMouseListener_ );
                taskTreeMouseListener_ = null;
            }
            
            treeUI_.removeElementListener( elementListener_ );
            treeUI_ = null;
            
            elementListener_ = null;
            
            setTransferHandler( null );
            
        } // TaskTree_.destruct
        

        /**
         * The cast relies on the model given to the constructor; installing any other model
         * through setModel would make this throw ClassCastException.
         */
        public TaskTreeModel getModel()
        {
            return (TaskTreeModel)super.getModel();
        }
        
        
        /**
         * Exceptions raised while listeners are told of a dropLocation change are caught and
         * discarded, so a failing listener cannot break off a drag; every other property change
         * lets its exceptions propagate.
         */
        protected void firePropertyChange( String propertyName, Object oldValue, Object newValue )
        {
            if ( propertyName.equals( "dropLocation" ) )
            {
                try
                {
                    super.firePropertyChange( propertyName, oldValue, newValue );
                }
                catch ( Exception e )
                {
                    
                }
            }
            else
            {
                super.firePropertyChange( propertyName, oldValue, newValue );
            }
        }

    } // end class TaskTree_
    

    private class TaskTreeMouseListener_
    extends MouseAdapter
    {
        /**
         * Press and release both go to taskTreeMaybeShowPopup, which receives every event and
         * decides itself whether to show a menu.
         */
        public void mousePressed( MouseEvent e )
        {
            taskTreeMaybeShowPopup( e );
            
        } // TaskTreeMouseListener_.mousePressed
        
        
        public void mouseReleased( MouseEvent e )
        {
            taskTreeMaybeShowPopup( e );
            
        } // TaskTreeMouseListener_.mouseReleased
    
    } // end class TaskTreeMouseListener_


    /************************************************************************
     * 
     *                            ElementListener_
     * 
     ************************************************************************/
    private class ElementListener_ implements ElementListener
    {

        /**
         * Only expandedIOStateChanged does any work; the other element callbacks are deliberately
         * empty.
         */
        public void nameChanged(ElementEvent event) 
        {
        }

        public void childAdded(ElementEvent event) 
        {
        }

        public void childRemoved(ElementEvent event) 
        {
        }

        public void propertyAdded(ElementEvent event) 
        {
        }

        public void propertyRemoved(ElementEvent event) 
        {
        }

        public void methodAdded(ElementEvent event) 
        {
        }

        public void methodRemoved(ElementEvent event) 
        {
        }

        /**
         * For an element that is a Runnable1, refreshes it and its ports first; for any element, a
         * VPMNotificationEvent with code 320 is then fired with this listener as its source.
         */
        public void expandedIOStateChanged(ElementEvent event) 
        {
            Element ele = event.getSource();
            
            if ( ele instanceof Runnable1 )
            {
                ( (Runnable1)ele ).refreshRunnableAndPorts();
            }
            
            Notifier.get().fireNotification( new VPMNotificationEvent( 320, this ) );
        }
    } // end class ElementListener_
    
    
    /************************************************************************
     * 
     *                             TaskTreeHeader_
     * 
     ************************************************************************/
    private class TaskTreeHeader_ extends JLabel
    {
        /**
         * Classic mode gets a raised bevel border and the control background color, while
         * face-lift mode gets an empty border and keeps the default background; both modes are
         * opaque and get the same two extra pixels of height.
         */
        TaskTreeHeader_()
        {
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
            // This is a 3D border with only a raised bevel.
            BevelBorder border = new BevelBorder( BevelBorder.RAISED )
            {
                protected void paintRaisedBevel( Component c, Graphics g, int x, int y, int width, int height )
                {
                    // Painting one pixel wider pushes the bevel's right edge past the label's
                    // bounds, where the component clip hides it.
                    super.paintRaisedBevel( c, g, x, y, width + 1, height );
                    
                } // border.paintRaisedBevel
            };
            setBorder( border );
            setBackground( UIManager.getColor( "control" ) );
            }
            else {
            	EmptyBorder border = new EmptyBorder(0,0,0,0);
            	setBorder(border);
            }
            // Two spaces give the label a text line's preferred height even though no title is
            // shown.
            setText( "  " );
            setOpaque( true );
            // The size is taken after the text and border are set, so the extra two pixels are
            // added to the real text height.
            Dimension dim = getPreferredSize();
            dim.height += 2; // Leave room for the raised bevel.
            setPreferredSize( dim );
        
        } // TaskTreeHeader_.TaskTreeHeader_()
    
    } // end class TaskTreeHeader_
    
    /************************************************************************
     * 
     *                             ToolPalettePanel_
     * 
     ************************************************************************/
    class ToolPalettePanel_ extends JPanel
    {
        /**
         * The 2-pixel right inset keeps the palette content off the divider; the white background
         * is applied in classic mode only.
         */
        ToolPalettePanel_()
        {
        	setLayout( new BorderLayout() );
        	if (!ConsoleUtils.getInstance().isFaceLiftOn())
        	{
        		setBackground( Color.WHITE );
        	}
        	setBorder( new EmptyBorder( 0, 0, 0, 2 ) );
            
        } // ToolPalettePanel_.ToolPalettePanel_()

        /**
         * Each time the panel is laid out, the outer pane is refreshed with a width: the split
         * pane's divider location in classic mode (divider at 180 gives refresh(180)), or the
         * parent's width in face-lift mode. The face-lift path needs a non-null parent once vpm_
         * is set.
         */
        public void setBounds( int x, int y, int w, int h )
        {
            super.setBounds( x, y, w, h );
            Container parent = getParent();
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
	            if ( parent instanceof JSplitPane )
	            {
	                TasksTabbedPane.this.refresh( ((JSplitPane)parent).getDividerLocation() );
	            }
            }
            else {
            	if(vpm_ != null) {
            		int visibleRectWidth = parent.getWidth();
            		TasksTabbedPane.this.refresh( parent.getWidth() );            		
            	}
            }
        
        } // ToolPalettePanel_.setBounds
    
    } // end class ToolPalettePanel_
    
    
    /************************************************************************
     * 
     *                              SummarySplitPaneUI_ 
     * 
     ************************************************************************/
    private class SummarySplitPaneUI_ extends BasicSplitPaneUI
    {
        /**
         * Keeps the divider most recently created so the UI holds a reference to its custom
         * divider.
         */
        SummarySplitPaneDivider_ divider_;
        
        /**
         * BasicSplitPaneUI calls this while installing, so every summary split pane gets the
         * custom divider instead of the standard one.
         */
        public BasicSplitPaneDivider createDefaultDivider()
        {
            divider_ = new SummarySplitPaneDivider_( this );
            return divider_;
            
        } // createDefaultDivider
        
    } // end class SummarySplitPaneUI_
    
    
    /************************************************************************
     * 
     *                           SummarySplitPaneDivider_ 
     * 
     ************************************************************************/
    private class SummarySplitPaneDivider_
    extends BasicSplitPaneDivider
    {
        SummarySplitPaneDivider_( SummarySplitPaneUI_ ui )
        {
            super( ui );
            
        } // SummarySplitPaneDivider_.SummarySplitPaneDivider_
        
        
        /**
         * Ignoring the one-argument call keeps the resize cursor that BasicSplitPaneDivider would
         * otherwise set from ever being applied.
         */
        public void setCursor( Cursor pCursor )
        {
            // Noop
            
        } // SummarySplitPaneDivider_.setCursor


        /**
         * A caller that passes true still sets a cursor, bypassing the no-op override above.
         */
        public void setCursor( Cursor pCursor, boolean called_by_setUI )
        {
            if ( called_by_setUI ) super.setCursor( pCursor );
            
        } // SummarySplitPaneDivider_.setCursor

        
        /**
         * Builds a fresh border from the look-and-feel's split-pane highlight and dark shadow
         * colors on every paint. It paints across the divider's width, but only down to the task
         * tree panel's height, not the divider's own height.
         */
        public void paint( Graphics g )
        {
            SummarySplitPaneBorder_ border;
            UIDefaults              table;
            
            table = UIManager.getLookAndFeelDefaults();
            border = new SummarySplitPaneBorder_( 
                    table.getColor("SplitPane.highlight"), table.getColor( "SplitPane.darkShadow" ) );
            
            if ( border != null )
            {
                Dimension size = getSize();
                border.paintBorder( splitPane, g, 0, 0, size.width, taskTreePanel_.getHeight(), taskTree_, taskTreeHeader_ );
            }
            
        } // SummarySplitPaneDivider_.paint

    } // end class SummarySplitPaneDivider_
    

    /************************************************************************
     * 
     *                           SummarySplitPaneBorder_ 
     * 
     ************************************************************************/
    private class SummarySplitPaneBorder_
    extends BasicBorders.SplitPaneBorder
    {
        SummarySplitPaneBorder_( Color highlight, Color shadow )
        {
            super( highlight, shadow );
            
        } // SummarySplitPaneBorder_.SummarySplitPaneBorder_
        
        
        /**
         * Draws a background-colored rectangle from the top down to the summary table height, then
         * a white rectangle from that height downward. Example: width 6, tableHeight 120, height
         * 400 gives an outline at x 0..5, y 0..120, then one starting at y 120 that is 399 pixels
         * tall. For horizontal splits, shadow and highlight lines are then drawn along each
         * child's bounds.
         */
        public void paintBorder( Component c, Graphics g, int x, int y, int width, int height, JTree taskTree, JLabel taskTreeHeader_unused )
        {
            JSplitPane  splitPane;
            Component   child;
            int         tableHeight;

            splitPane = (JSplitPane)c;
            child = splitPane.getLeftComponent();
            
            g.setColor( c.getBackground() );
            // Requires communicator_ and its summary panel to be available whenever the divider
            // paints.
            tableHeight = communicator_.getSummaryPanel().getTableHeight();
            g.drawRect( x, y, width - 1, tableHeight );
            
            g.setColor( Color.WHITE );
            g.drawRect( x, tableHeight, width - 1, height - 1 );
            
            // Vertical splits get only the two rectangles; the edge lines are drawn just for
            // horizontal splits.
            if(splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ) {
                if ( child != null  ) {
                    Rectangle cBounds = child.getBounds();
                    g.setColor( shadow );
                    g.drawLine( 0, 0, cBounds.width + 1, 0 );
                    g.setColor( highlight );
                    g.drawLine( 1, cBounds.height + 1,
                                cBounds.width + 1, cBounds.height + 1 );
                }
                child = splitPane.getRightComponent();
                if ( child != null ) {
                    Rectangle cBounds = child.getBounds();
                    // maxX and maxY are the right and bottom edges of the right child, where its
                    // highlight lines are drawn.
                    int maxX = cBounds.x + cBounds.width;
                    int maxY = cBounds.y + cBounds.height;
    
                    g.setColor( shadow );
                    g.drawLine( cBounds.x - 1, 0,
                                maxX, 0 );
    
                    g.setColor( highlight );
                    g.drawLine( cBounds.x,     maxY,
                                maxX,     maxY );
                    g.drawLine( maxX,     0,
                                maxX,     maxY + 1 );
                }
            }
        }
    } // end class SummarySplitPaneBorder_
    
    
    /************************************************************************
     * 
     *                            SummarySplitPane_
     * 
     ************************************************************************/
    private class SummarySplitPane_ extends JSplitPane
    {
        SummarySplitPane_( int newOrientation, Component newLeftComponent, Component newRightComponent )
        {
            super( newOrientation, newLeftComponent, newRightComponent );
            
        } // SummarySplitPane_.SummarySplitPane_
        
        
        /**
         * Only a SummarySplitPaneUI_ is accepted, so the look-and-feel UI that JSplitPane's
         * constructor installs through updateUI is dropped, and the pane has no UI until a
         * SummarySplitPaneUI_ is set on it explicitly.
         */
        public void setUI( SplitPaneUI ui )
        {
            if ( ui instanceof SummarySplitPaneUI_ )
            {
                super.setUI( ui );
            }
            
        } // SummarySplitPane_.setUI
        
    } // end class SummarySplitPane_

    
    
    /************************************************************************
     * 
     *                            ResetSummaryAction_
     * 
     ************************************************************************/
    private class ResetSummaryAction_ extends ToolBar.BaseAction
    {
        ResetSummaryAction_()
        {
            super( Localizer.getImageIcon( Localizer.IMAGE_ICON_SUMMARY_RESET ) );
            putValue( Action.SHORT_DESCRIPTION, Localizer.getString( "Reset_Counts_Button_Hint" ) );
            
        } // ResetSummaryAction_.ResetSummaryAction_()
        
        
        /**
         * Clears the device's tool statistics and redraws the summary table at once unless the
         * pause button is selected; in both cases a VDINotificationEvent with code 128 is fired
         * afterwards.
         */
        public void actionPerformed( ActionEvent event )
        {
            communicator_.getVisionDevice().getTaskManager().resetToolStats();
            if ( pauseSummaryButton_.isSelected() == false )
            {
                updateSummaryTable();
            }
            Notifier.get().fireNotification( new VDINotificationEvent(
                    128, this ) );
            
        } // ResetSummaryAction_.actionPerformed
        
    } // end class ResetSummaryAction_

    
    /************************************************************************
     * 
     *                            ToolPaletteAction_
     * 
     ************************************************************************/
    private class ToolPaletteAction_ extends ToolBar.BaseAction
    {
        ToolPaletteAction_()
        {
            // Loads the base icon before largeIcon_ is rescaled below, since the scaled copies are
            // made from its image.
            super( Localizer.getImageIcon( "zaltavio/images/openToolPalette.png" ) );
            putValue( Action.SHORT_DESCRIPTION, Localizer.getString( "Show_Tools_Button_Hint" ) );
            
            // This is a resized copy of the super class's large and small icons.
            Image image = largeIcon_.getImage();
            // Both sizes are scaled from the same image to square 24 and 16 pixel icons.
            largeIcon_ = new ImageIcon( image.getScaledInstance( 24, 24, Image.SCALE_SMOOTH ) );
            smallIcon_ = new ImageIcon( image.getScaledInstance( 16, 16, Image.SCALE_SMOOTH ) );
            
        } // ToolPaletteAction_.ToolPaletteAction_()
        
        
        /**
         * Reapplies the stored icons through setIcon so the scaled copies are the ones shown.
         */
        protected void iconSizeChanged()
        {
            setIcon();
            
        } // ToolPaletteAction_.iconSizeChanged

        
        /**
         * The tooltip names the next action: a selected button offers "Hide", an unselected one
         * offers "Show"; the selection is also saved as the tool-palette-open preference.
         */
        public void actionPerformed( ActionEvent event )
        {
            boolean selected = toolPaletteButton_.isSelected();
            toolPaletteButton_.setToolTipText( selected ?
                    Localizer.getString( "Hide_Tools_Button_Hint" ) : Localizer.getString( "Show_Tools_Button_Hint" ) );
            vpm_.getUserPreferences().setToolPaletteOpen( selected );

        } // ToolPaletteAction_.actionPerformed()
        
    } // end class ToolPaletteAction_
    
    

    /************************************************************************
     * 
     *                           ImageHistoryListAction_
     * 
     ************************************************************************/
    private class ImageHistoryListAction_ extends ToolBar.BaseAction
    {
        /**
         * The same popup menu is reused; its items are cleared and rebuilt on every click.
         */
        private JPopupMenu  imageHistoryListMenu_;
        private ImageIcon     passedIcon_, failedIcon_;
        
        ImageHistoryListAction_()
        {
            super( Localizer.getImageIcon( Localizer.IMAGE_ICON_HISTORY_LIST ) );
            putValue( Action.SHORT_DESCRIPTION, Localizer.getString( "Image_History_List_Button_Hint" ) );

            // This is a resized copy of the super class's large and small icons.
            Image image = largeIcon_.getImage();
            // Scaled to half as wide as tall (12x24 and 8x16), and setIcon is called at once so
            // the narrow icon replaces the one installed by the base constructor.
            largeIcon_ = new ImageIcon( image.getScaledInstance( 12, 24, Image.SCALE_SMOOTH ) );
            smallIcon_ = new ImageIcon( image.getScaledInstance( 8, 16, Image.SCALE_SMOOTH ) );
            setIcon();
            
            imageHistoryListMenu_ = new JPopupMenu();
            imageHistoryListMenu_.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.RAISED ) );
            
            passedIcon_ = Localizer.getImageIcon( "zaltavio/images/imagePassed.png" );
            failedIcon_ = Localizer.getImageIcon( "zaltavio/images/imageFailed.png" );
            
        } // ImageHistoryListAction_.ImageHistoryListAction_()
        
        
        /**
         * Rebuilds the menu with one item per history image, labeled with the text after the last
         * '/'. For "programs/line1/part.bmp" the last slash is at index 14, so the label is
         * "part.bmp"; a name with no slash gives -1 and the whole name is kept.
         */
        public void actionPerformed( ActionEvent event )
        {
            WTImage         image;
            String          name;
            JMenuItem       progMenuItem;
            Point           loc;
            Dimension       dim;
            int             index;
            
            imageHistoryListMenu_.removeAll();
            for ( int i = 0; i < imageHistory_.getImageList().size(); i++ )
            {
                image = (WTImage)imageHistory_.getImageList().get( i );
                index = image.getImageName().lastIndexOf( "/" );
                name = image.getImageName().substring( index + 1 );
                progMenuItem = new JMenuItem( name );
                if ( showImageHistoryStatus_ )
                {
                    // 1 = passed, 2 = failed
                    if ( imageHistory_.getImageStatus( i ) == 1 )
                    {
                        progMenuItem.setIcon( passedIcon_ );
                    }
                    else if ( imageHistory_.getImageStatus( i ) == 2 )
                    {
                        progMenuItem.setIcon( failedIcon_ );
                    }
                }
                // Under the 3D look-and-feel, the negative left inset pulls the item text left
                // into the space the border would otherwise add.
                if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
                {
                    progMenuItem.setBorder( new EmptyBorder( new Insets( 3, -10, 3, 3 ) ) );
                }
                // The list index is stored as the action command and parsed back when the item is
                // clicked, so it refers to the list as it stood when the menu was built.
                progMenuItem.setActionCommand( Integer.toString( i ) );
                progMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                            int i = Integer.parseInt(e.getActionCommand());
                            fetchImageHistory(false, i);
                        }
                    });
                imageHistoryListMenu_.add( progMenuItem );
            }
            // Picks the popup position in order: the mouse over the local panel or toolbar,
            // replaced by the mouse over the main toolbar whenever that toolbar is showing (or the
            // drop-menu button's origin inside it), and finally the center of the history button.
            loc = null;
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
	            loc = toolBarButtonPanel_.getMousePosition();
            }
            else {
            	loc = toolBar_.getMousePosition();
            }
            // When the main VPM toolbar is visible its mouse position wins, falling back to the
            // drop-menu button's location within that toolbar if the mouse is outside it.
            if(vpm_.getToolBar().isShowing()) {
            	loc = vpm_.getToolBar().getMousePosition();
            	if(loc == null) {
            		if(vpm_.getToolBar().toolBarDropMenuButton_.isShowing()) {
            			loc = SwingUtilities.convertPoint( vpm_.getToolBar().toolBarDropMenuButton_, 0, 0, vpm_.getToolBar() );
            		}
            	}
            }
            // Fallback example: a button at (40, 2) of size 12x24 gives a popup point of (46, 14).
            if ( loc == null )
            {
                loc = imageHistoryListButton_.getLocation();
                dim = imageHistoryListButton_.getSize();
                loc.x += dim.width / 2;
                loc.y += dim.height / 2;
            }
            // The menu is shown relative to the first visible component among the local panel or
            // toolbar, the main toolbar, and vpm_ itself.
            if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
	            if ( toolBarButtonPanel_.isShowing() )
	            {
	                imageHistoryListMenu_.show( toolBarButtonPanel_, loc.x, loc.y );
	            }
	            else if ( vpm_.getToolBar().isShowing() ) {
	            	imageHistoryListMenu_.show( vpm_.getToolBar(), loc.x, loc.y );
	            }
	            else
	            {
	                imageHistoryListMenu_.show( vpm_, loc.x, loc.y );
	            }
            }
            else {
            	if(toolBar_.isShowing()) {
            		imageHistoryListMenu_.show( toolBar_, loc.x, loc.y );
            	}
            	else if(vpm_.getToolBar().isShowing()){
            		imageHistoryListMenu_.show(vpm_.getToolBar(), loc.x, loc.y);
            	}
            	else {
            		imageHistoryListMenu_.show( vpm_, loc.x, loc.y );
            	}
            }
            
        } // ImageHistoryListAction_.actionPerformed

    } // end class ImageHistoryListAction_

} // end class TasksTabbedPane
