package roieditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import common.Enumeration;
import common.FloatableListener;
import vdcomm.WTImage;
import vdm.PixelType;

/**
 * Shows an image (a WTImage) with ROIs over it, on a canvas in a scroll pane, with a tool bar to
 * zoom, float, save, draw and delete, and, for 3D images, a 3D view. The editor's notifier passes
 * on what its ROIs notify (to the listeners that do not also listen to the ROI itself) and adds its
 * own notifications: 1 (a rectangle drawn for the active rectangle ROI), 12 (zoom), 16 (elements
 * deleted), 29 and 30 (the manual image save folder), 31 (float) and 33 (threshold window); the
 * histogram and line profile panels notify on it too. See NotificationEvent.
 */
public class ROIEditor extends JPanel implements FloatableListener {

    /** The colour the pixels within the thresholds show in, by default. */
    public static final Color DEFAULT_PSEUDOCOLOR_COLOR = new Color(255, 0, 255);

    /**
     * Indexed by imageViewMode_: 0 depth, 1 intensity, 2 3D.
     */
    private static final String[] VIEW_MODE_NAMES = { "Depth", "Intensity", "3D" };

    private final Notifier notifier_ = new Notifier();
    private final List<BaseROI> rois_ = new ArrayList<BaseROI>();
    private final UnitConversion uc_ = new UnitConversion();
    private final DisplayCanvas canvas_;
    private final JScrollPane scroll_;
    private final ROIToolBar toolbar_;
    private final CardLayout cards_ = new CardLayout();
    private final JPanel views_ = new JPanel(cards_);
    private Viewer3DAdapter viewer3D_;
    private boolean showing3D_;
    private WTImage image_;
    private String imageTitle_;
    private boolean imageNameVisible_;
    /** The zoom asked for: a factor, or -1 to fit the image, -2 to fit the ROIs. */
    private double zoomSetting_ = 1.0;
    private ListROI activeList_;
    private boolean activeListLocked_;
    private RectangleROI activeRect_;
    private BaseROI activeROI_;
    private boolean editorEnabled_ = true;
    private boolean floatingEnabled_;
    private boolean floating_;
    private boolean thresholdMenuEnabled_ = true;
    private boolean roiDrawingEnabled_ = true;
    private boolean pseudocolorEnabled_;
    private Color pseudoColor_ = DEFAULT_PSEUDOCOLOR_COLOR;
    private int minThreshold_ = 0, maxThreshold_ = 255;
    private boolean showCursorValue_;
    private Font canvasFont_ = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    private boolean enable3DView_;
    private boolean forceHide3DShapes_;
    /**
     * Starts in the intensity view.
     */
    private int imageViewMode_ = 1;
    private String currentToolName_ = "";
    private String saveImagePath_ = "";
    private String saveImageFile_ = "";
    private String watermarkText_ = "";
    private Color watermarkColor_ = Color.red;
    private boolean watermarkVisible_;
    private int watermarkTimeToLive_;
    private Timer watermarkTimer_;
    /**
     * Passes the ROI's own notifier along, so listeners that also listen to that ROI are not told
     * twice.
     */
    private final NotificationListener roiForwarder_ = new NotificationListener() {
        public void notification(NotificationEvent event)
        {
            notifier_.fireNotification(event, ((BaseROI) event.getSource()).getNotifier());
        }
    };

    /**
     * @param toolBarLocation where the tool bar goes: SwingConstants.NORTH, SOUTH, EAST or WEST
     * @param showToolbar whether the tool bar shows
     */
    public ROIEditor(int toolBarLocation, boolean showToolbar)
    {
        super(new BorderLayout());
        canvas_ = new DisplayCanvas(this);
        scroll_ = new JScrollPane(canvas_);
        toolbar_ = new ROIToolBar(this);
        // show3DViewer and showDisplayCanvas switch cards by the names "2D" and "3D".
        views_.add(scroll_, "2D");
        add(views_, BorderLayout.CENTER);
        setToolBarLocation(toolBarLocation);
        showToolbar(showToolbar);
        // A resize fits a fit-to-image or fit-to-ROIs zoom to the new size. A plain factor only
        // lays the canvas out again.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                applyZoom();
            }
        });
    }

    public Notifier getNotifier()
    {
        return notifier_;
    }

    public void addNotificationListener(NotificationListener listener)
    {
        notifier_.addListener(listener);
    }

    public void removeNotificationListener(NotificationListener listener)
    {
        notifier_.removeListener(listener);
    }

    void fire(int type, Object data, Object extraData)
    {
        notifier_.fireNotification(type, this, data, extraData);
    }

    public DisplayCanvas getDisplayCanvas()
    {
        return canvas_;
    }

    public ROIToolBar getToolbar()
    {
        return toolbar_;
    }

    public UnitConversion getUnitConversion()
    {
        return uc_;
    }

    // ROIs

    /** Shows roi; false when it is null or already shown. */
    public boolean addROI(BaseROI roi)
    {
        // Rejecting duplicates keeps the forwarder from being added twice, which would forward
        // every notification twice.
        if (roi == null || rois_.contains(roi))
            return false;
        rois_.add(roi);
        roi.editor_ = this;
        roi.getNotifier().addListener(roiForwarder_);
        canvas_.repaint();
        return true;
    }

    public void removeROI(BaseROI roi)
    {
        if (!rois_.remove(roi))
            return;
        roi.editor_ = null;
        roi.getNotifier().removeListener(roiForwarder_);
        // Clears every active reference to the removed ROI, including an active element of a
        // removed list. Drawing and deleting then no longer act on it, even while the active list
        // is locked.
        if (roi == activeList_)
            activeList_ = null;
        if (roi == activeRect_)
            activeRect_ = null;
        if (roi == activeROI_ || (activeROI_ != null && activeROI_.list_ == roi))
            activeROI_ = null;
        toolbar_.update();
        canvas_.repaint();
    }

    public void removeAllROIs()
    {
        // Iterates over a copy, because removeROI changes rois_.
        for (BaseROI roi : new ArrayList<BaseROI>(rois_))
            removeROI(roi);
    }

    /** @return the ROIs shown, the frontmost last */
    public BaseROI[] getROIs()
    {
        return rois_.toArray(new BaseROI[rois_.size()]);
    }

    List<BaseROI> getROIList()
    {
        // Read only. Changes go through addROI and removeROI so the forwarder stays in step.
        return Collections.unmodifiableList(rois_);
    }

    /** @return the selected ROIs, each selected list followed by its selected elements */
    public BaseROI[] getSelectedROIs()
    {
        List<BaseROI> selected = new ArrayList<BaseROI>();
        for (BaseROI roi : rois_)
        {
            if (!roi.isSelected())
                continue;
            selected.add(roi);
            if (roi instanceof ListROI)
                Collections.addAll(selected, ((ListROI) roi).getROIs(1));
        }
        return selected.toArray(new BaseROI[selected.size()]);
    }

    void unselectAllBut(BaseROI keep)
    {
        for (BaseROI roi : getSelectedROIs())
            if (roi != keep && !(roi instanceof ListROI))
                roi.setSelected(false);
    }

    /** Brings roi to the front. */
    public void pullFrontROI(BaseROI roi)
    {
        // Only a shown ROI moves. Removing it and adding it again puts it last, so it is drawn
        // over the rest.
        if (rois_.remove(roi))
            rois_.add(roi);
        canvas_.repaint();
    }

    /** @return true when the ROI lies at least partly on the image (or there is no image) */
    public boolean areROIExtentsValid(BaseROI roi)
    {
        BufferedImage img = getDisplayedImage();
        if (img == null)
            return true;
        // The ROI's bounds in image pixels.
        Rectangle2D b = roi.toImage(uc_).createTransformedShape(roi.getShape()).getBounds2D();
        // intersects is false for bounds of zero width or height, such as a point or a straight
        // line. Such an ROI counts as valid when its corner lies on the image.
        return b.intersects(0, 0, img.getWidth(), img.getHeight())
            || new Rectangle2D.Double(0, 0, img.getWidth(), img.getHeight()).contains(b.getX(), b.getY());
    }

    public ListROI getActiveListROI()
    {
        return activeList_;
    }

    /** Makes list the one drawing, deleting and Tab act on; ignored while locked. */
    public void setActiveListROI(ListROI list)
    {
        // While locked, the active list can still be cleared by removing it.
        if (activeListLocked_)
            return;
        activeList_ = list;
        toolbar_.update();
    }

    public void setActiveListROILocked(boolean locked)
    {
        activeListLocked_ = locked;
    }

    public RectangleROI getActiveRectROI()
    {
        return activeRect_;
    }

    /** Makes rect the one a drawn rectangle replaces. */
    public void setActiveRectROI(RectangleROI rect)
    {
        activeRect_ = rect;
    }

    /** @return the ROI with the editing focus: the one set, or the one the user pressed on last */
    public BaseROI getActiveROI()
    {
        return activeROI_;
    }

    public void setActiveROI(BaseROI roi)
    {
        activeROI_ = roi;
    }

    public void setEditorEnabled(boolean enabled)
    {
        editorEnabled_ = enabled;
    }

    boolean isEditorEnabled()
    {
        return editorEnabled_;
    }

    public void enableROIDrawing(boolean enable)
    {
        roiDrawingEnabled_ = enable;
    }

    boolean canDrawRectangle()
    {
        // Drawing needs the add-rectangle button selected and enabled, and a target: the active
        // rectangle, or a rectangle or shape list.
        return roiDrawingEnabled_ && toolbar_.addRect_.isSelected() && toolbar_.addRect_.isEnabled()
            && (activeRect_ != null || activeList_ instanceof RectangleListROI || activeList_ instanceof ShapeListROI);
    }

    /**
     * Takes the rectangle r (image pixels) the user drew. For the active rectangle the listeners
     * get (1) a new rectangle ROI of its name and colour, its extents in image units (no origin):
     * they replace the active one with it, or copy its extents (setRectExtents(rect, true)).
     * Otherwise it is added to the active list, relative to the list's origin.
     */
    void addDrawnRectangle(Rectangle2D r)
    {
        RectangleROI roi = new RectangleROI(DisplayCanvas.rectInUnits(r, uc_), null);
        // The active rectangle wins over the active list. With neither, the drawn rectangle is
        // dropped. The active rectangle itself is left unchanged here.
        if (activeRect_ != null)
        {
            roi.setName(activeRect_.getName());
            roi.setColor(activeRect_.getColor());
            roi.setToolTipText(activeRect_.getToolTipText());
            notifier_.fireNotification(NotificationEvent.ROI_ADDED, roi, roi);
        }
        else if (activeList_ != null)
        {
            // Made relative before adding, so the list keeps it in its own coordinates.
            roi.makeRelativeTo(activeList_.getOrigin());
            activeList_.addElement(roi);
        }
    }

    /** Removes the selected elements of the active list, keeping its minimum length; notifies 16. */
    void deleteSelectedElements()
    {
        ListROI list = activeList_;
        if (list == null || !editorEnabled_)
            return;
        List<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < list.rois_.size(); i++)
            if (list.rois_.get(i).isSelected() && list.rois_.size() - indexes.size() > list.minimumListLength_)
                indexes.add(Integer.valueOf(i));
        if (indexes.isEmpty())
            return;
        list.removeElements(indexes);
        fire(NotificationEvent.ROIS_DELETED, this, null);
    }

    // image

    public WTImage getImage()
    {
        return image_;
    }

    public void setImage(WTImage image)
    {
        setImage(image, true, true);
    }

    public void setImage(WTImage image, boolean refresh)
    {
        setImage(image, refresh, true);
    }

    /**
     * @param refresh false to only take the image, without fitting the zoom or redrawing
     * @param check3DImage whether a 3D image is given to the 3D view
     */
    public void setImage(WTImage image, boolean refresh, boolean check3DImage)
    {
        image_ = image;
        // A new image replaces any title given by setImageNameTitle.
        imageTitle_ = image == null ? null : image.getImageName();
        uc_.setCalibrationInfo(image == null ? null : image.getCalInfo());
        if (check3DImage && viewer3D_ != null)
            viewer3D_.setImage(image != null && image.is3DImage() ? image : null);
        if (refresh)
        {
            applyZoom();
            canvas_.repaint();
        }
    }

    /** Takes the image away; the ROIs stay. */
    public void clear()
    {
        setImage(null);
    }

    /**
     * @return the pixels shown: those of the image, or for the intensity view of a 3D image, its
     *         intensity image's; null for no image (or the 1 x 1 "no image")
     */
    BufferedImage getDisplayedImage()
    {
        WTImage image = image_;
        // In the intensity view, a 3D image shows its intensity image when it has one, and
        // otherwise the image itself.
        if (image != null && imageViewMode_ == 1 && image.getIntensityImage() != null)
            image = image.getIntensityImage();
        // A 1 x 1 image counts as no image, so zoom fitting and the extents check treat it as
        // empty.
        return image == null || image.isOneByOne() ? null : image.getImage();
    }

    /** @return a CalibImage of the image (its size and calibration) */
    public CalibImage getCalibImage()
    {
        // With no image this gives a CalibImage of an empty WTImage, never null.
        return new CalibImage(image_ == null ? new WTImage() : image_);
    }

    public boolean isColorImageDisplayed()
    {
        return image_ != null && image_.getPixType() == PixelType.kRGBPixel;
    }

    public void setImageNameVisible(boolean visible)
    {
        imageNameVisible_ = visible;
        canvas_.repaint();
    }

    boolean isImageNameVisible()
    {
        return imageNameVisible_;
    }

    /** Shows title as the image's name, until the next image. */
    public void setImageNameTitle(String title)
    {
        imageTitle_ = title;
        canvas_.repaint();
    }

    String getImageTitle()
    {
        return imageTitle_;
    }

    /** @return 0 for real-world units (when calibrated), 1 for pixels */
    public int getDisplayUnits()
    {
        return uc_.getDisplayUnits();
    }

    public void setDisplayUnits(int units)
    {
        uc_.setDisplayUnits(units);
        toolbar_.units_.setSelected(units == 1);
        canvas_.repaint();
    }

    // zoom

    /** @param zoom a factor, or -1 to fit the image in the view, -2 to fit the ROIs */
    public void setZoom(double zoom)
    {
        zoomSetting_ = zoom;
        applyZoom();
    }

    public double getZoom()
    {
        return uc_.getZoom();
    }

    public boolean isZoomToFit()
    {
        // The settings -1 and -2 are stored exactly as given to setZoom, so comparing with ==
        // holds.
        return zoomSetting_ == -1.0;
    }

    public boolean isZoomToFitROIs()
    {
        return zoomSetting_ == -2.0;
    }

    private void applyZoom()
    {
        double zoom = zoomSetting_;
        BufferedImage img = getDisplayedImage();
        Dimension view = scroll_.getViewport().getExtentSize();
        if (zoom == -1.0) // the fitted image needs no scroll bars: it has all of the scroll pane's inside
            view = SwingUtilities.calculateInnerArea(scroll_, null).getSize();
        if (zoom < 0 && img != null && view.width > 0 && view.height > 0)
        {
            Rectangle2D area = new Rectangle2D.Double(0, 0, img.getWidth(), img.getHeight());
            if (zoom == -2.0)
            {
                Rectangle2D rois = null;
                for (BaseROI roi : rois_)
                    if (roi.isVisible() && roi.isInZoomToExtents())
                    {
                        // Only visible ROIs that take part in zoom-to-extents count, and their
                        // bounds are in image pixels.
                        Rectangle2D b = roi.toImage(uc_).createTransformedShape(roi.getShape()).getBounds2D();
                        if (rois == null)
                            rois = b;
                        else
                            rois.add(b);
                    }
                // With no such ROI, or a union of zero width or height, the whole image is fitted.
                if (rois != null && rois.getWidth() > 0 && rois.getHeight() > 0)
                    area = rois;
            }
            // Fits the region from 0,0 to the area's far corner. For example, a 400 x 300 view and
            // an area reaching 800 x 300 give min(0.5, 1) = 0.5. The 1.0 floor keeps an empty area
            // from dividing by zero.
            zoom = Math.min(view.width / Math.max(area.getMaxX(), 1.0), view.height / Math.max(area.getMaxY(), 1.0));
        }
        // A fit with no image or an unsized view, or any other non-positive factor, falls back to
        // 1.
        if (zoom <= 0)
            zoom = 1.0;
        // Notifies 12 only when the factor changes. The layout and repaint still run every time,
        // since the image size can change at the same zoom.
        boolean changed = zoom != uc_.getZoom();
        uc_.setZoom(zoom);
        canvas_.revalidate();
        canvas_.repaint();
        if (changed)
            fire(NotificationEvent.ZOOM_CHANGED, uc_, null);
    }

    // tool bar and floating

    public void showToolbar(boolean show)
    {
        toolbar_.setVisible(show);
    }

    public void showToolbarFileSaveButtons(boolean show)
    {
        toolbar_.showSaveButtons(show);
    }

    public void showToolbarViewButtons(boolean show)
    {
        toolbar_.showViewButtons(show);
    }

    /** @param location SwingConstants.NORTH, SOUTH, EAST or WEST */
    public void setToolBarLocation(int location)
    {
        remove(toolbar_);
        // Any value other than SOUTH, EAST or WEST puts the tool bar at the top.
        String where = location == SwingConstants.SOUTH ? BorderLayout.SOUTH : location == SwingConstants.EAST ? BorderLayout.EAST
            : location == SwingConstants.WEST ? BorderLayout.WEST : BorderLayout.NORTH;
        toolbar_.setVertical(location == SwingConstants.EAST || location == SwingConstants.WEST);
        add(toolbar_, where);
        revalidate();
    }

    public void setEnableFloating(boolean enable)
    {
        floatingEnabled_ = enable;
        toolbar_.update();
    }

    boolean isFloatingEnabled()
    {
        // The float button is offered only while floating is enabled and the editor is not already
        // floating.
        return floatingEnabled_ && !floating_;
    }

    /** The editor was put in the floating window: its float button hides and the zoom is fitted again. */
    public void floatableOpened()
    {
        floating_ = true;
        toolbar_.update();
        applyZoom();
    }

    public void floatableClosing()
    {
        floating_ = false;
        toolbar_.update();
        applyZoom();
    }

    /** Enables the tool bar button that asks for the threshold window (33). */
    public void enableThresholdMenu(boolean enable)
    {
        thresholdMenuEnabled_ = enable;
        toolbar_.update();
    }

    public boolean isThresholdMenuEnabled()
    {
        return thresholdMenuEnabled_;
    }

    // pseudocolor

    public boolean isPseudocolorEnabled()
    {
        return pseudocolorEnabled_;
    }

    /** Shows the pixels whose grey level lies within the thresholds in the pseudocolor. */
    public void setPseudocolorEnabled(boolean enabled)
    {
        pseudocolorEnabled_ = enabled;
        canvas_.repaint();
    }

    public void setPseudoColor(Color color)
    {
        pseudoColor_ = color;
        canvas_.repaint();
    }

    Color getPseudoColor()
    {
        return pseudoColor_;
    }

    /** @param grey the lowest grey level (0 to 255) shown in pseudocolor */
    public void setMinThreshold(int grey)
    {
        minThreshold_ = grey;
        canvas_.repaint();
    }

    /** @param grey the highest grey level (0 to 255) shown in pseudocolor */
    public void setMaxThreshold(int grey)
    {
        maxThreshold_ = grey;
        canvas_.repaint();
    }

    int getMinThreshold()
    {
        return minThreshold_;
    }

    int getMaxThreshold()
    {
        return maxThreshold_;
    }

    // display settings

    /** Shows the position and level of the pixel under the mouse. */
    public void setShowCursorValue(boolean show)
    {
        showCursorValue_ = show;
        canvas_.repaint();
    }

    boolean isShowCursorValue()
    {
        return showCursorValue_;
    }

    /** Draws the canvas's texts in the system's font instead of a small sans serif one. */
    public void setUseSystemFont(boolean use)
    {
        Font system = UIManager.getFont("Label.font");
        // Falls back to the small sans serif font when the system font is not wanted or the look
        // and feel has no label font.
        canvasFont_ = use && system != null ? system : new Font(Font.SANS_SERIF, Font.PLAIN, 11);
        canvas_.repaint();
    }

    Font getCanvasFont()
    {
        return canvasFont_;
    }

    public void setWatermarkText(String text)
    {
        // null is taken as empty, and an empty text is never shown.
        watermarkText_ = text == null ? "" : text;
        canvas_.repaint();
    }

    public void setWatermarkColor(Color color)
    {
        watermarkColor_ = color;
        canvas_.repaint();
    }

    /** Shows the watermark text over the image; with a time to live, it hides itself after that. */
    public void setWatermarkVisible(boolean visible)
    {
        watermarkVisible_ = visible;
        // A running timer is stopped first, so an earlier time to live cannot hide a newly shown
        // watermark early.
        if (watermarkTimer_ != null)
            watermarkTimer_.stop();
        if (visible && watermarkTimeToLive_ > 0)
        {
            // A one-shot timer, fired on the event thread, that hides the watermark after
            // watermarkTimeToLive_ milliseconds.
            watermarkTimer_ = new Timer(watermarkTimeToLive_, new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    setWatermarkVisible(false);
                }
            });
            watermarkTimer_.setRepeats(false);
            watermarkTimer_.start();
        }
        canvas_.repaint();
    }

    /** @param millis how long the watermark shows once made visible; 0 for always */
    public void setWatermarkTimeToLive(int millis)
    {
        // Takes effect the next time the watermark is made visible.
        watermarkTimeToLive_ = millis;
    }

    boolean isWatermarkShown()
    {
        return watermarkVisible_ && watermarkText_.length() > 0;
    }

    String getWatermarkText()
    {
        return watermarkText_;
    }

    Color getWatermarkColor()
    {
        return watermarkColor_;
    }

    // saving

    public void setSaveImagePath(String path)
    {
        saveImagePath_ = path == null ? "" : path;
    }

    public void setSaveImageFile(String file)
    {
        saveImageFile_ = file == null ? "" : file;
    }

    /** Saves the image to the save folder and file set; false when there is none or it fails. */
    public boolean saveImageWithStatusReturn()
    {
        return saveImageWithStatusReturn(image_);
    }

    /** Saves image (as a PNG with its calibration) to the save folder and file set; false when either is missing or it fails. */
    public boolean saveImageWithStatusReturn(WTImage image)
    {
        if (image == null || saveImageFile_.length() == 0)
            return false;
        try
        {
            // Only an IOException is turned into false; other exceptions propagate to the caller.
            image.saveToDisk(new File(saveImagePath_, saveImageFile_).getPath());
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * The save button: asks the listeners for the folder (29), lets the user choose the file there
     * (or, when the answer says so, names it after the image), saves and tells the folder (30).
     */
    void saveImageByHand()
    {
        if (image_ == null)
            return;
        // StringBuffers let the listeners write their answer. path receives the folder, and "true"
        // in direct saves without a dialog.
        StringBuffer path = new StringBuffer(), direct = new StringBuffer("false");
        fire(NotificationEvent.GET_SAVE_IMAGE_PATH, path, direct);
        File file;
        // The direct save is named after the last part of the image's name plus ".png", or
        // "image.png" when the image has no name.
        if (Boolean.valueOf(direct.toString()).booleanValue() && path.length() > 0)
            file = new File(path.toString(), (image_.getImageName() == null ? "image" : new File(image_.getImageName()).getName()) + ".png");
        else
        {
            // With no folder given, the chooser opens in the user's default folder.
            JFileChooser chooser = new JFileChooser(path.length() > 0 ? path.toString() : null);
            chooser.setFileFilter(new FileNameExtensionFilter("PNG", "png"));
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
                return;
            file = chooser.getSelectedFile();
            // The extension check ignores case.
            if (!file.getName().toLowerCase().endsWith(".png"))
                file = new File(file.getPath() + ".png");
        }
        // The file name serves this save only and is cleared afterwards. A later save without
        // setSaveImageFile therefore returns false, while the folder stays set.
        setSaveImagePath(file.getParent());
        setSaveImageFile(file.getName());
        if (saveImageWithStatusReturn())
            fire(NotificationEvent.SAVE_IMAGE_PATH, file.getParent(), null);
        setSaveImageFile("");
    }

    // views and 3D

    public String getCurrentToolName()
    {
        return currentToolName_;
    }

    /** Sets the tool whose 3D shapes the 3D view shows. */
    public void setCurrentToolName(String name)
    {
        currentToolName_ = name == null ? "" : name;
    }

    /** @return the view: 0 depth, 1 intensity, 2 3D */
    public Enumeration getImageViewMode()
    {
        // A mode outside 0 to 2 is named by its number.
        return new Enumeration(imageViewMode_, imageViewMode_ >= 0 && imageViewMode_ < VIEW_MODE_NAMES.length
            ? VIEW_MODE_NAMES[imageViewMode_] : String.valueOf(imageViewMode_));
    }

    public void setImageViewMode(Enumeration mode)
    {
        setImageViewMode(mode.getValue());
    }

    /** @param mode 0 depth, 1 intensity, 2 3D (with the 3D view enabled); notified as property "imageViewMode" */
    public void setImageViewMode(int mode)
    {
        int old = imageViewMode_;
        imageViewMode_ = mode;
        (mode == 0 ? toolbar_.depth_ : mode == 2 ? toolbar_.view3D_ : toolbar_.intensity_).setSelected(true);
        if (mode == 2)
            show3DViewer();
        else
            showDisplayCanvas();
        // Switching between depth and intensity can change the displayed image, so the zoom is
        // fitted again.
        applyZoom();
        firePropertyChange("imageViewMode", Integer.valueOf(old), Integer.valueOf(mode));
    }

    public void setEnable3DView(boolean enable)
    {
        enable3DView_ = enable;
        // The 3D view is built once, the first time it is enabled. Disabling it later keeps it.
        if (enable && viewer3D_ == null)
        {
            viewer3D_ = new Viewer3DAdapter();
            views_.add(viewer3D_, "3D");
        }
        toolbar_.update();
    }

    public boolean getEnable3DView()
    {
        return enable3DView_;
    }

    /** @return the 3D view, or null while the 3D view was never enabled */
    public Viewer3DAdapter getViewer3D()
    {
        return viewer3D_;
    }

    public void show3DViewer()
    {
        if (viewer3D_ == null || !enable3DView_)
            return;
        showing3D_ = true;
        // The shapes are brought up to date before the 3D card shows.
        refresh3DShapes();
        cards_.show(views_, "3D");
    }

    public void showDisplayCanvas()
    {
        showing3D_ = false;
        cards_.show(views_, "2D");
    }

    public boolean isDisplayCanvasVisible()
    {
        return !showing3D_;
    }

    public boolean is3DViewVisible()
    {
        return showing3D_;
    }

    /** Lays the 3D view out again before the editor is resized. */
    public void prep3DViewerResize()
    {
        if (viewer3D_ != null)
            viewer3D_.revalidate();
    }

    /** Gives the 3D view image's 3D data; with updateShapes it shows the shapes of the image and tool too. */
    public void refresh3DViewer(WTImage image, boolean updateShapes)
    {
        if (viewer3D_ == null)
            return;
        viewer3D_.setImage(image);
        if (updateShapes)
            refresh3DShapes();
    }

    /** Shows in the 3D view the shapes of the image and the current tool. */
    public void refresh3DShapes()
    {
        if (viewer3D_ != null)
            viewer3D_.setShapes(Shape3DCache.GetShapes(image_, currentToolName_), forceHide3DShapes_);
    }

    /** Removes the shapes of the image and the current tool. */
    public void remove3DShapes()
    {
        Viewer3DInputHandler.ClearShapes(image_, currentToolName_);
        // Refreshes so the 3D view stops showing the cleared shapes.
        refresh3DShapes();
    }

    public void setForceHide3DShapes(boolean hide)
    {
        forceHide3DShapes_ = hide;
        refresh3DShapes();
    }

    /** Drops the 3D data the 3D view holds; with clearShapes, also the shapes it shows. */
    public void resetPDataCache(boolean clearShapes)
    {
        if (viewer3D_ == null)
            return;
        viewer3D_.setImage(null);
        if (clearShapes)
            viewer3D_.setShapes(null, forceHide3DShapes_);
    }

    /** Lets go of the image, the ROIs and the listeners; the editor is not used again. */
    public void release()
    {
        removeAllROIs();
        // Stops any watermark timer, which would otherwise call back into the released editor.
        setWatermarkVisible(false);
        image_ = null;
        activeList_ = null;
        activeRect_ = null;
        for (NotificationListener l : notifier_.getListeners())
            notifier_.removeListener(l);
        if (viewer3D_ != null)
            viewer3D_.setImage(null);
    }
}
