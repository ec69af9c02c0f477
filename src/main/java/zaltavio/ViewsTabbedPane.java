/*
 * Shows the properties of the currently selected element as tabs of viewers. Image values get
 * pooled ROI editors, BASIC programs a pooled text editor, and a property named "Log Entries" a
 * pooled log table; font, OCR, character-contour, pattern and shape-model values get dedicated
 * panels. componentList_ runs parallel to the rows of the shared PropertyTableModel, so entry i
 * holds the viewer for row i or null. Geometric values are mirrored as ROI overlays, kept in
 * roiTable_ by property name and drawn in primaryRoiEditor_; overlay edits are written back into
 * the properties as row updates. Table-model, property-table, selection, notifier and settings
 * events feed updateComponents and updateAllROIs, which rebuild tabs and overlays, while mode_
 * decides what may be edited.
 */
package zaltavio;

import common.CharacterContourLibraryEvent;
import common.CharacterContourLibraryEventListener;
import common.CharacterContourLibraryPanel;
import common.Floatable;
import common.FloatableListener;
import common.FontDataEvent;
import common.FontDataEventListener;
import common.FontDataPanel;
import common.FontLibraryEvent;
import common.FontLibraryEventListener;
import common.FontLibraryPanel;
import common.LineNumberEditor;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.OCRSetEvent;
import common.OCRSetEventListener;
import common.OCRSetPanel;
import common.PatternDatabasePanel;
import common.PatternSortDatabaseViewer;
import common.PatternSortEvent;
import common.PatternSortEventListener;
import common.ShapeFindModelEvent;
import common.ShapeFindModelEventListener;
import common.ShapeFindModelPanel;
import common.Threshold;

import framework.Element;
import framework.swing.JComponentPool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import roieditor.ArcROI;
import roieditor.BaseROI;
import roieditor.BlobListROI;
import roieditor.ColorTemplateModelROI;
import roieditor.ContourModelROI;
import roieditor.CorrelationModelROI;
import roieditor.GreyScaleTemplateModelROI;
import roieditor.LineListROI;
import roieditor.LineROI;
import roieditor.ListROI;
import roieditor.OriginROI2;
import roieditor.PatternFindModelPanel;
import roieditor.PolylineListROI;
import roieditor.PolypointROI;
import roieditor.ROIEditor;
import roieditor.RectangleListROI;
import roieditor.RectangleROI;
import roieditor.ShapeListROI;
import roieditor.UnitConversion;
import roieditor.Viewer3DInputHandler;

import vdcomm.WTBase;
import vdcomm.WTBlobList;
import vdcomm.WTCircleCorrelationModel;
import vdcomm.WTColorTemplateModel;
import vdcomm.WTCorrelationModel;
import vdcomm.WTFontData;
import vdcomm.WTFontLibrary;
import vdcomm.WTFontVerificationLibrary;
import vdcomm.WTGreyScaleTemplateModel;
import vdcomm.WTImage;
import vdcomm.WTLineSegmentList;
import vdcomm.WTList;
import vdcomm.WTMultiResContourModel;
import vdcomm.WTOCRTrainingSet;
import vdcomm.WTPatternFindModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTPlane;
import vdcomm.WTPointList;
import vdcomm.WTPointList3D;
import vdcomm.WTPolylineList;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTShapeFindModelList;
import vdcomm.WTShapeList;
import vdcomm.WTWideLineSegmentList;

import vdi.PatternSortingTool;
import vdi.PatternSortingTool1;
import vdi.Runnable1;
import vdi.VTBASICProgram;
import vdi.VTBase;
import vdi.VTBlobList;
import vdi.VTCircleCorrelationModel;
import vdi.VTColorTemplateModel;
import vdi.VTCorrelationModel;
import vdi.VTFontData;
import vdi.VTFontLibrary;
import vdi.VTFontVerificationLibrary;
import vdi.VTGreyScaleTemplateModel;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTLineSegment;
import vdi.VTLineSegmentList;
import vdi.VTMultiResContourModel;
import vdi.VTOCRTrainingSet;
import vdi.VTOrigin;
import vdi.VTPatternFindModel;
import vdi.VTPatternSortModelLibrary;
import vdi.VTPlane;
import vdi.VTPointList;
import vdi.VTPointList3D;
import vdi.VTPolylineList;
import vdi.VTROI;
import vdi.VTRectangle;
import vdi.VTRectangleList;
import vdi.VTShapeFindModelList;
import vdi.VTShapeList;
import vdi.VTString;
import vdi.VTStringList;
import vdi.VTWideCircularArc;
import vdi.VTWideLineSegment;
import vdi.VTWideLineSegmentList;
import vdi.swing.GeneralPropertyIcon;
import vdi.swing.InputPropertyIcon;
import vdi.swing.OutputPropertyIcon;
import vdi.swing.Property;
import vdi.swing.PropertyTable;
import vdi.swing.PropertyTableEvent;
import vdi.swing.PropertyTableEventListener;
import vdi.swing.PropertyTableModel;

import vdm.DataType;

import viewer3d.Shape3DVTK;
import viewer3d.ShapesFactory;

import zenriria.ToolSetupSupport;

/**
 * Listens to the application notifier (NotificationListener), to its own tab selection
 * (ChangeListener), to the "UseCustomFont" setting (PropertyChangeListener) and to floating-window
 * changes (FloatableListener). All these inputs end up in the same rebuild paths over
 * componentList_ and roiTable_.
 */
class ViewsTabbedPane
	extends JTabbedPane
	implements NotificationListener, ChangeListener, PropertyChangeListener, FloatableListener
{
	private VPM vpm_;
	private DetailComponent detailComponent_;
	private ROIEditorPool_ roiEditorPool_;
	BASICProgramEditorComponentPool_ basicEditorComponentPool_;
	private SystemLogComponentPool_ systemLogComponentPool_;
	private PropertyTable propertyTable_;
	private PropertyTableModel propertyTableModel_;
	private PropertyTableDataListener_ propertyTableDataListener_;
	private PropertyTableEventListener_ propertyTableEventListener_;
	private Icon generalIcon_;
	private Icon inputIcon_;
	private Icon outputIcon_;
	/**
	 * Indexed by property-table row: after updateComponents or commonComponentUpdate it has
	 * exactly getRowCount() entries. An entry is null where the row has no viewer, for example a
	 * plain numeric property.
	 */
	private Vector<JComponent> componentList_;
	private ROITable_ roiTable_;
	/**
	 * The single editor that all overlays from roiTable_ are added to. It is null when no ROI
	 * editor is in use; setROIFor then removes overlays instead of creating them.
	 */
	private ROIEditor primaryRoiEditor_;
	private PropertySelectionListener_ propertySelectionListener_;
	private ROINotificationListener_ roiNotificationListener_;
	private FontLibraryPanel fontLibraryPanel_;
	private OCRSetPanel ocrTrainingSetPanel_;
	private PatternDatabasePanel patternDatabasePanel_;
	private PatternSortDatabaseViewer patternSortDatabaseViewer_;
	private FontDataPanel fontDataPanel_;
	private PatternFindModelPanel patternFindModelPanel_;
	private CharacterContourLibraryPanel characterContourLibraryPanel_;
	private ShapeFindModelPanel shapeFindModelPanel_;
	/**
	 * An empty image set into editors whose property has no image data, and into editors returned
	 * to the pool, so they show a blank canvas.
	 */
	private WTImage noImage_;
	/**
	 * Records whether the last INSERT table event covered a single row.
	 */
	private boolean singleInsert_;
	/**
	 * Index of the tab selected at the last stateChanged, or -1 before the first one; stateChanged
	 * uses it to restore that tab's unselected background.
	 */
	private int lastTab_ = -1;
	/**
	 * The mode last delivered by a MODE_CHANGED notification. Mode 0 is the only value that
	 * enables viewers and ROI editing; several other values also disable the ROI editor.
	 */
	private int mode_;
	/**
	 * These four flags are raised around commonComponentUpdate by the library refresh methods;
	 * while any is set, image tabs are not reloaded.
	 */
	private boolean updatingFontLib_;
	private boolean updatingOcrTrainingSet_;
	private boolean updatingPatternLib_;
	private boolean updatingFontData_;
	/**
	 * Set around programmatic removeTabAt calls so that the selection change Swing fires for them
	 * is ignored by stateChanged.
	 */
	private boolean removingUnusedTab_;
	/**
	 * Reacts to the "ShowROIEditorToolTips" setting; registered in the constructor and removed in
	 * destruct.
	 */
	private ROIEditorToolTipListener_ toolTipListener_ = new ROIEditorToolTipListener_();
	
	/**
	 * Maps property names to the overlay built for that property. The names are the same ones
	 * given to the ROIs through setName, which is how edits find their way back to the right row.
	 */
	private class ROITable_ extends HashMap<String, BaseROI>
	{
		/**
		 * Resolves a row index to its property name and looks the overlay up by that name. It
		 * returns null for an out-of-range row or a row without an overlay.
		 */
		BaseROI get(int index)
		{
			Property property = getProperty(index);
			if(property != null)
			{
				return get(property.getName());
			}
			
			return null;
		}
		
		/**
		 * Re-applies the editing rules to every overlay whose property still exists in the table;
		 * entries whose name has no row are left as they are.
		 */
		void updateROIStates()
		{
			Set<String> keys = keySet();
			Iterator<String> iter = keys.iterator();
			while(iter.hasNext())
			{
				String name = iter.next();
				Property property = getProperty(name);
				if(property != null)
				{
					BaseROI roi = get(name);
					setROIState(roi, property);
				}
			}
		}
		
		/**
		 * Example: in mode 0 an input-port ROI becomes editable and its extents are marked patched
		 * when the property is patched; an output ROI, or any ROI in another mode, is locked
		 * against editing.
		 */
		private void setROIState(BaseROI roi, Property property)
		{
			if(roi != null)
			{
				if(mode_ == 0)
				{
					if(property.isPort() && property.isInput())
					{
						roi.enableEditing();
						roi.setExtentsPatched(property.isPatched());
					}
					else
					{
						roi.disableEditing();
					}
				}
				else
				{
					roi.disableEditing();
				}
			}
		}
		
		/**
		 * Detaches the overlay from the editor and stops listening to it. Returns false when
		 * nothing was stored under the name.
		 */
		boolean removeROI(String name)
		{
			BaseROI roi = remove(name);
			if(roi != null)
			{
				if(primaryRoiEditor_ != null)
				{
					primaryRoiEditor_.removeROI(roi);
				}
				roi.getNotifier().removeListener(roiNotificationListener_);
				return true;
			}
			return false;
		}
		
		/**
		 * Uses iter.remove so entries can be dropped while the key set is being walked without a
		 * ConcurrentModificationException; each removed overlay is also taken off the editor and
		 * unhooked from the listener.
		 */
		void removeAllROIs()
		{
			Set<String> keys = keySet();
			Iterator<String> iter = keys.iterator();
			while(iter.hasNext())
			{
				String name = iter.next();
				BaseROI roi = get(name);
				
				iter.remove();
				
				if(roi != null)
				{
					if(primaryRoiEditor_ != null)
					{
						primaryRoiEditor_.removeROI(roi);
					}
					
					roi.getNotifier().removeListener(roiNotificationListener_);
				}
			}
		}
		
		/**
		 * Creates, updates or removes the overlay for one property and keeps the editor, the map
		 * and the listener registration in step. With no primary editor, the property's overlay is
		 * simply dropped.
		 */
		void setROIFor(Property property)
		{
			String name = property.getName();
			
			if(primaryRoiEditor_ == null)
			{
				removeROI(name);
			}
			else
			{
				// Notifications are ignored while the overlay is rebuilt, so setting extents from
				// the property is not written back into that same property as if the user had
				// edited it.
				roiNotificationListener_.setEnabled(false);
				
				BaseROI oldROI = get(name);
				BaseROI newROI = setROIFor(oldROI, property);
				// A different object, or null, is returned when the value changed to another kind.
				// The map entry is then replaced and the old overlay leaves the editor; a null
				// result stores null under the name, so later lookups return null.
				if(newROI != oldROI)
				{
					put(name, newROI);
					if(oldROI != null)
					{
						primaryRoiEditor_.removeROI(oldROI);
						oldROI.getNotifier().removeListener(roiNotificationListener_);
					}
				}
				
				// Reused overlays are already in the editor, so this check keeps addROI from being
				// called twice for the same ROI.
				if(newROI != null && !containsROI(newROI))
				{
					newROI.getNotifier().addListener(roiNotificationListener_);
					// The editor's active list ROI is cleared during addROI and restored
					// afterwards, so adding the overlay leaves the active list unchanged.
					ListROI listROI = primaryRoiEditor_.getActiveListROI();
					primaryRoiEditor_.setActiveListROI(null);
					primaryRoiEditor_.addROI(newROI);
					primaryRoiEditor_.setActiveListROI(listROI);
					
					if(newROI instanceof RectangleROI)
					{
						primaryRoiEditor_.setActiveRectROI((RectangleROI) newROI);
					}
				}
				
				// Runs on every call, so the editable state follows the current mode and port
				// flags even when the overlay object was reused.
				setROIState(newROI, property);
				
				roiNotificationListener_.setEnabled(true);
			}
		}
		
		/**
		 * Linear search of the editor's ROIs using List.contains, which compares with equals.
		 */
		private boolean containsROI(BaseROI roi)
		{
			BaseROI[] rois = primaryRoiEditor_.getROIs();
			List roiList = Arrays.asList(rois);
			return roiList.contains(roi);
		}
		
		/**
		 * Picks the overlay class from the value's runtime type, reusing oldROI when it already
		 * has that class and otherwise making a new one. It then positions the overlay relative to
		 * an origin property and loads the geometry. Geometry is not reloaded while the user is
		 * moving or sizing the overlay, so an ongoing drag is not snapped back. Values of unlisted
		 * types, and child properties of collections, yield null.
		 */
		private BaseROI setROIFor(BaseROI oldROI, Property property)
		{
			BaseROI roi = null;
			// Default tooltip used by the branches that do not set their own text.
			String tipText = "%extents%";
			
			// Only top-level properties get an overlay; a property with a parent skips every
			// branch below and the result is null.
			Element value = property.getValue();

			//  only create the ROIs for non-collection properties
			if(property.getParent() == null)
			{
                // Blob List
                if(value instanceof VTBlobList)
                {
                	// Blob lists are only refreshed when no blob in the list is being moved or
                	// sized.
                	VTBlobList vtBlobList = (VTBlobList) value;
                	BlobListROI blobListRoi = null;
                	if(oldROI instanceof BlobListROI)
                	{
                		blobListRoi = (BlobListROI) oldROI;
                	}
                	else
                	{
                		blobListRoi = new BlobListROI();
                	}
                	roi = blobListRoi;
                	
					tipText = "Blobs";

					if(!blobListRoi.areAnyMoving() && !blobListRoi.areAnySizing())
					{
						// Most shapes are placed relative to the value of the property named "Tool
						// Origin"; when the table has no such row the overlay keeps its previous
						// origin.
						Property object = getPropertyObject("Tool Origin");
						if(object != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						WTBlobList wtBlobList = vtBlobList.getAsWTBLobList();
						if(wtBlobList != null)
						{
							blobListRoi.setBlobList(wtBlobList);
						}
					}
                }
                else
				
                // Contour Model
                if(value instanceof VTMultiResContourModel)
                {
                	// The contour model and both correlation models take their origin from "Output
                	// Best Origin Relative To RWC" instead of "Tool Origin", and their geometry is
                	// reloaded even while the overlay is being dragged.
                	VTMultiResContourModel vtContourModel = (VTMultiResContourModel) value;
                	ContourModelROI	contourModelRoi = null;
                	if(oldROI instanceof ContourModelROI)
                	{
                		contourModelRoi = (ContourModelROI) oldROI;
                	}
                	else
                	{
                		contourModelRoi = new ContourModelROI();
                	}
                	roi = contourModelRoi;
                	
					tipText = "Contour Model";
					
					Property object = getPropertyObject("Output Best Origin Relative To RWC");
					if(object != null)
					{
						VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
						roi.setOrigin(vtToolOrigin.getAsWTOrigin());
					}
					
					WTMultiResContourModel wtMultiResContourModel = vtContourModel.getAsWTMultiResContourModel();
					if(wtMultiResContourModel != null)
					{
						contourModelRoi.setContourModel(wtMultiResContourModel);
					}
				}
				else 

                // Correlation Model
                if(value instanceof VTCorrelationModel)
                {
					VTCorrelationModel vtCorrelationModel = (VTCorrelationModel) value;
					CorrelationModelROI correlationModelRoi = null;
					if(oldROI instanceof CorrelationModelROI)
					{
						correlationModelRoi = (CorrelationModelROI) oldROI;
					}
					else
					{
						correlationModelRoi = new CorrelationModelROI();
					}
					roi = correlationModelRoi;
					
					tipText = "Correlation Model";

					Property object = getPropertyObject("Output Best Origin Relative To RWC");
					if(object != null)
					{
						VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
						roi.setOrigin(vtToolOrigin.getAsWTOrigin());
					}
					
					WTCorrelationModel wtCorrelationModel = vtCorrelationModel.getAsWTCorrelationModel();
					if(wtCorrelationModel != null)
					{
						correlationModelRoi.setCorrelationModel(wtCorrelationModel);
					}
				}
				else 

				// Circular Correlation Model
				if(value instanceof VTCircleCorrelationModel)
				{
					// Circle correlation models share CorrelationModelROI with the linear ones, so
					// switching between the two kinds reuses the same overlay object.
					VTCircleCorrelationModel vtCircleCorrelationModel = (VTCircleCorrelationModel) value;
					CorrelationModelROI correlationModelRoi = null;
					if(oldROI instanceof CorrelationModelROI)
					{
						correlationModelRoi = (CorrelationModelROI) oldROI;
					}
					else
					{
						correlationModelRoi = new CorrelationModelROI();
					}
					roi = correlationModelRoi;
					
					tipText = "Correlation Model";

					Property object = getPropertyObject("Output Best Origin Relative To RWC");
					if(object != null)
					{
						VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
						roi.setOrigin(vtToolOrigin.getAsWTOrigin());
					}
					
					WTCircleCorrelationModel wtCircleCorrelationModel = vtCircleCorrelationModel.getAsWTCircleCorrelationModel();
					if(wtCircleCorrelationModel != null)
					{
						correlationModelRoi.setCircleCorrelationModel(wtCircleCorrelationModel);
					}
				}
				else 

				// Greyscale Template Model
				if(value instanceof VTGreyScaleTemplateModel)
				{
					// Greyscale and color template models are positioned from "Tool Origin" and,
					// like the correlation models, are reloaded without a moving or sizing check.
					VTGreyScaleTemplateModel vtGreyScaleTemplateModel = (VTGreyScaleTemplateModel) value;
					GreyScaleTemplateModelROI greyScaleTemplateModelRoi = null;
					if(oldROI instanceof GreyScaleTemplateModelROI)
					{
						greyScaleTemplateModelRoi = (GreyScaleTemplateModelROI) oldROI;
					}
					else
					{
						greyScaleTemplateModelRoi = new GreyScaleTemplateModelROI();
					}
					roi = greyScaleTemplateModelRoi;
					
					tipText = "Greyscale Template Model";

					Property object = getPropertyObject("Tool Origin");
					if(object != null)
					{
						VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
						roi.setOrigin(vtToolOrigin.getAsWTOrigin());
					}
					
					WTGreyScaleTemplateModel wtGreyScaleTemplateModel = vtGreyScaleTemplateModel.getAsWTGreyScaleTemplateModel();
					if(wtGreyScaleTemplateModel != null)
					{
						greyScaleTemplateModelRoi.setGreyScaleTemplateModel(wtGreyScaleTemplateModel);
					}
				}
				else 

				// Color Template Model
				if(value instanceof VTColorTemplateModel)
				{
					VTColorTemplateModel vtColorTemplateModel = (VTColorTemplateModel) value;
					ColorTemplateModelROI colorTemplateModelRoi = null;
					if(oldROI instanceof ColorTemplateModelROI)
					{
						colorTemplateModelRoi = (ColorTemplateModelROI) oldROI;
					}
					else
					{
						colorTemplateModelRoi = new ColorTemplateModelROI();
					}
					roi = colorTemplateModelRoi;
					
					tipText = "Color Template Model";

					Property object = getPropertyObject("Tool Origin");
					if(object != null)
					{
						VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
						roi.setOrigin(vtToolOrigin.getAsWTOrigin());
					}
					
					WTColorTemplateModel wtColorTemplateModel = vtColorTemplateModel.getAsWTColorTemplateModel();
					if(wtColorTemplateModel != null)
					{
						colorTemplateModelRoi.setColorTemplateModel(wtColorTemplateModel);
					}
				}
				else 

				// Line
				if(value instanceof VTLineSegment)
			 	{
			 		VTLineSegment vtLineSegment = (VTLineSegment) value;
			 		LineROI lineRoi = null;
			 		if(oldROI instanceof LineROI)
			 		{
			 			lineRoi = (LineROI) oldROI;
			 		}
			 		else
					{
						lineRoi = new LineROI();
					}
		 			roi = lineRoi;
 			
					// While the line is being moved or sized, only the name, tooltip and color
					// below are refreshed.
					if(!roi.isMoving() && !roi.isSizing())
					{
						Property object = getPropertyObject("Tool Origin");
						if(object != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						lineRoi.setLineExtents(vtLineSegment.getAsWTLineSegment());
					}
				}
				else 
		 	
				// Lines
				if(value instanceof VTLineSegmentList)
			 	{
			 		// Line lists check every member line for moving or sizing before reloading the
			 		// list.
			 		VTLineSegmentList vtLineSegmentList = (VTLineSegmentList) value;
			 		LineListROI lineListRoi = null;
			 		if(oldROI instanceof LineListROI)
			 		{
			 			lineListRoi = (LineListROI) oldROI;
			 		}
			 		else
					{
						lineListRoi = new LineListROI();
					}
		 			roi = lineListRoi;

					if(!lineListRoi.areAnyMoving() && !lineListRoi.areAnySizing())
					{
						Property object = getPropertyObject("Tool Origin");
						if(object != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						WTLineSegmentList wtLineSegmentList = vtLineSegmentList.getAsWTLineSegmentList();
						if(wtLineSegmentList != null)
						{
							lineListRoi.setLineList(wtLineSegmentList);
						}
					}
				}
				else 

				// Origin
				if(value instanceof VTOrigin)
			 	{
			 		// Origins named "Perpendicular ROI Origin" or "Relative ROI Origin" get no
			 		// overlay. The result stays null, so the caller removes any overlay stored
			 		// under that name.
			 		String propertyName = property.getName();
			 		if(!propertyName.equals("Perpendicular ROI Origin") && !propertyName.equals("Relative ROI Origin"))
			 		{
				 		VTOrigin vtOrigin = (VTOrigin) value;
				  		OriginROI2 originRoi = null;
				  		if(oldROI instanceof OriginROI2)
				  		{
				  			originRoi = (OriginROI2) oldROI;
				  		}
				  		else
						{
							originRoi = new OriginROI2();
						}
				  		roi = originRoi;


						if(!roi.isMoving() && !roi.isSizing())
						{
							// Example: for "Point Origin", if the row "Point Origin Source" holds
							// 1, the origin is drawn without the tool-origin offset; any other
							// value, or a missing source row, keeps the offset. "Point Two Origin"
							// follows the same rule with its own source row.
							boolean useToolOrigin = true;
							if(propertyName.equals("Point Two Origin"))
							{
								Property sourceOrigin = getPropertyObject("Point Two Origin Source");
								if(sourceOrigin != null)
								{
									VTInteger vtInt = (VTInteger) sourceOrigin.getValue();
									if(vtInt.getAsInt() == 1)
									{
										useToolOrigin = false;
									}
								}
							}
							else
							if(propertyName.equals("Point Origin"))
							{
								Property sourceOrigin = getPropertyObject("Point Origin Source");
								if(sourceOrigin != null)
								{
									VTInteger vtInt = (VTInteger) sourceOrigin.getValue();
									if(vtInt.getAsInt() == 1)
									{
										useToolOrigin = false;
									}
								}
							}
							// The tool origin itself and the RWC-relative outputs are never offset
							// by "Tool Origin".
							if (useToolOrigin &&
								!propertyName.equals("Tool Origin") &&
								!propertyName.equals("Intersection Relative To RWC") &&
								!propertyName.equals("Output Best Origin Relative To RWC") &&
								!propertyName.equals("Output Origin Relative To RWC"))
							{
								Property object = getPropertyObject("Tool Origin");
								if(object != null)
								{
									VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
									roi.setOrigin(vtToolOrigin.getAsWTOrigin());
								}
							}
							
							// The origin's own position is set after the reference origin, so it
							// is drawn relative to that reference.
							originRoi.setOriginExtents(vtOrigin.getAsWTOrigin());
						}
			  		}
				}
				else

				// Point List
				if(value instanceof VTPointList)
			 	{
			 		VTPointList vtPointList = (VTPointList) value;
			 		PolypointROI pointListRoi = null;
			 		if(oldROI instanceof PolypointROI)
			 		{
			 			pointListRoi = (PolypointROI) oldROI;
			 		}
			 		else
					{
						pointListRoi = new PolypointROI();
						// A new point-list overlay starts with an empty list, so it has valid
						// extents even when the property holds no points.
						pointListRoi.setPointListExtents(new WTPointList());
					}
		 			roi = pointListRoi;
 			
					if(!roi.isMoving() && !roi.isSizing())
					{
						// The RWC-relative centroid output is drawn without the tool-origin
						// offset; every other point list is offset by "Tool Origin" when present.
						if(!property.getName().equals("Output Centroid List Relative To RWC"))
						{
							Property object = getPropertyObject("Tool Origin");
							if(object != null)
							{
								VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
								roi.setOrigin(vtToolOrigin.getAsWTOrigin());
							}
						}
						
						WTPointList wtPointList = vtPointList.getAsWTPointList();
						if(wtPointList != null)
						{
							pointListRoi.setPointListExtents(wtPointList);
						}
					}
				}
				else

				// Rectangle
				if(value instanceof VTRectangle)
			 	{
			 		// Rectangles follow the same reuse, drag check and tool-origin pattern as
			 		// single lines.
			 		VTRectangle vtRectangle = (VTRectangle) value;
			 		RectangleROI rectRoi = null;
			 		if(oldROI instanceof RectangleROI)
			 		{
			 			rectRoi = (RectangleROI) oldROI;
			 		}
			 		else
					{
						rectRoi = new RectangleROI();
					}
		 			roi = rectRoi;
 			
					if(!roi.isMoving() && !roi.isSizing())
					{
						Property object = getPropertyObject("Tool Origin");
						if(object != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						rectRoi.setRectExtents(vtRectangle.getAsWTRect());
					}
				}
				else 

				// Rectangles
				if(value instanceof VTRectangleList)
			 	{
			 		// Rectangle and shape lists skip reloading while any member is being moved or
			 		// sized.
			 		VTRectangleList vtRectangleList = (VTRectangleList) value;
			 		RectangleListROI rectangleListRoi = null;
			 		if(oldROI instanceof RectangleListROI)
			 		{
			 			rectangleListRoi = (RectangleListROI) oldROI;
			 		}
			 		else
					{
						rectangleListRoi = new RectangleListROI();
					}
		 			roi = rectangleListRoi;
 			
					if(!rectangleListRoi.areAnyMoving() && !rectangleListRoi.areAnySizing())
					{
						Property object = getPropertyObject("Tool Origin");
						if(object != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						WTRectList wtRectList = vtRectangleList.getAsWTRectList();
						if(wtRectList != null)
						{
							rectangleListRoi.setRectList(wtRectList);
						}
					}
				}
				else 

				// Shapes
				if(value instanceof VTShapeList)
			 	{
			 		VTShapeList vtShapeList = (VTShapeList) value;
			 		ShapeListROI shapeListRoi = null;
			 		if(oldROI instanceof ShapeListROI)
			 		{
			 			shapeListRoi = (ShapeListROI) oldROI;
			 		}
			 		else
					{
						shapeListRoi = new ShapeListROI();
					}
		 			roi = shapeListRoi;
 			
					if(!shapeListRoi.areAnyMoving() && !shapeListRoi.areAnySizing())
					{
						Property object = getPropertyObject("Tool Origin");
						if(object != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						WTShapeList wtShapeList = vtShapeList.getAsWTShapeList();
						if(wtShapeList != null)
						{
							shapeListRoi.setShapeList(wtShapeList);
						}
					}
				}
				else

				// Wide Arc
				if(value instanceof VTWideCircularArc)
			 	{
					// Wide arcs use the WideArcROI marker subclass defined at the end of this
					// class.
					VTWideCircularArc vtWideCircularArc = (VTWideCircularArc) value;
			 		WideArcROI wideArcRoi = null;
			 		if(oldROI instanceof WideArcROI)
			 		{
			 			wideArcRoi = (WideArcROI) oldROI;
			 		}
			 		else
					{
						wideArcRoi = new WideArcROI();
					}
		 			roi = wideArcRoi;
 			
					if(!roi.isMoving() && !roi.isSizing())
					{
						Property object = getPropertyObject("Tool Origin");
						if(object != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						wideArcRoi.setWideCircularArcExtents(vtWideCircularArc.getAsWTWideCircularArc());
					}
				}
				else

				// Wide Line
				if(value instanceof VTWideLineSegment)
			 	{
			 		// The reference origin depends on the property name and on other rows, as
			 		// described below.
			 		String propertyName = property.getName();
					VTWideLineSegment vtWideLineSegment = (VTWideLineSegment) value;
			 		WideLineROI wideLineRoi = null;
			 		if(oldROI instanceof WideLineROI)
			 		{
			 			wideLineRoi = (WideLineROI) oldROI;
			 		}
			 		else
					{
						wideLineRoi = new WideLineROI();
					}
		 			roi = wideLineRoi;
 			
					if(!roi.isMoving() && !roi.isSizing())
					{
						// Example: for "Perpendicular ROI", an existing "Perpendicular ROI Origin"
						// row wins. Otherwise, with "Relative ROI Positioning Method" at 1,
						// "Relative ROI Origin" is used. "Primary ROI" and "Secondary ROI" switch
						// to "Relative ROI Origin" when the method is 2. If the chosen row is
						// missing, objectOrigin is null and no origin is set.
						Property objectOrigin = getPropertyObject("Tool Origin");
						if(propertyName.equals("Perpendicular ROI"))
						{
							Property object = getPropertyObject("Perpendicular ROI Origin");
							if(object != null)
							{
								objectOrigin = object;
							}
							else
							{
								object = getPropertyObject("Relative ROI Positioning Method");
								if(object != null)
								{
									if(((VTInteger)object.getValue()).getAsInt() == 1)
									{
										objectOrigin = getPropertyObject("Relative ROI Origin");
									}
								}
							}
						}
						else
						if(propertyName.equals("Primary ROI") || propertyName.equals("Secondary ROI"))
						{
							Property object = getPropertyObject("Relative ROI Positioning Method");
							if(object != null)
							{
								if(((VTInteger)object.getValue()).getAsInt() == 2)
								{
									objectOrigin = getPropertyObject("Relative ROI Origin");
								}
							}
						}

						if(objectOrigin != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) objectOrigin.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						wideLineRoi.setWideLineExtents(vtWideLineSegment.getAsWTWideLineSegment());
					}
				}
				else

				// Wide Lines
				if(value instanceof VTWideLineSegmentList)
			 	{
					// Wide line lists use the WideLineListROI marker, so the write-back code can
					// tell them apart from plain line lists.
					VTWideLineSegmentList vtWideLineSegmentList = (VTWideLineSegmentList) value;
			 		WideLineListROI wideLineListRoi = null;
			 		if(oldROI instanceof WideLineListROI)
			 		{
			 			wideLineListRoi = (WideLineListROI) oldROI;
			 		}
			 		else
					{
						wideLineListRoi = new WideLineListROI();
					}
		 			roi = wideLineListRoi;

					if(!wideLineListRoi.areAnyMoving() && !wideLineListRoi.areAnySizing())
					{
						Property object = getPropertyObject("Tool Origin");
						if(object != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						WTWideLineSegmentList wtWideLineSegmentList = vtWideLineSegmentList.getAsWTWideLineSegmentList();
						if(wtWideLineSegmentList != null)
						{
							wideLineListRoi.setLineList(wtWideLineSegmentList);
						}
					}
				}
				else 
				if(value instanceof VTPlane)
			 	{
			 		// Planes produce no 2D overlay, and roi stays null so any earlier overlay
			 		// under this name is removed. A 3D shape is built by ShapesFactory for the
			 		// related tool's type and registered with Viewer3DInputHandler under the
			 		// image's address, the element's name and the property's name.
			 		Runnable1 propertyTool = property.getRelatedTool();
			 		WTPlane wtPlane = ((VTPlane) value).getAsWTPlane();
                    Shape3DVTK shape = ShapesFactory.GetFactory().GetShapeForTool(propertyTool.getType().getType().value(), wtPlane, property.getName(),
                                                                               property.getROIColor(), Color.ORANGE );
                    // The shape is only added when the primary editor has an image; shapes cleared
                    // by updateAllROIs are re-added here on each full pass.
                    if(primaryRoiEditor_.getImage() != null && shape != null)
                    { 
                        String propName = property.getName();
                        String imageIP = primaryRoiEditor_.getImage().getIpAddr();
                        
                        primaryRoiEditor_.setCurrentToolName( propertyTableModel_.getElement().getName() );
                        Viewer3DInputHandler.AddShape(imageIP, propertyTableModel_.getElement().getName(), propName, shape);
			 			primaryRoiEditor_.refresh3DShapes();
                    }
		 		}
				else
				if(value instanceof VTPointList3D && primaryRoiEditor_.getImage() != null)
				{
					// 3D point lists are handled like planes but use
					// ToolSetupSupport.NON_STATUS_MODEL_COLOR as the second color; without an
					// image this branch is skipped and the value falls through to the polyline
					// check.
					Runnable1 propertyTool = property.getRelatedTool();
					WTPointList3D ptlist = ((VTPointList3D) value).getAsWTPointList3D();
					Shape3DVTK shape;
					shape = ShapesFactory.GetFactory().GetShapeForTool(propertyTool.getType().getType().value(), ptlist, property.getName(),
																	   property.getROIColor(), ToolSetupSupport.NON_STATUS_MODEL_COLOR );

					if(primaryRoiEditor_.getImage() != null && shape != null)
					{
						primaryRoiEditor_.setCurrentToolName( propertyTableModel_.getElement().getName() );
						String propName = property.getName();
						String imageIP = primaryRoiEditor_.getImage().getIpAddr();
						Viewer3DInputHandler.AddShape(imageIP, propertyTableModel_.getElement().getName(), propName, shape);
						primaryRoiEditor_.refresh3DShapes();
					}
		 		}
				else 

					// Polylines
					if(value instanceof VTPolylineList)
			 	{
			 		VTPolylineList vtPolylineList = (VTPolylineList) value;
			 		PolylineListROI polylineListRoi = null;
			 		if(oldROI instanceof PolylineListROI)
			 		{
			 			polylineListRoi = (PolylineListROI) oldROI;
			 		}
			 		else
					{
						polylineListRoi = new PolylineListROI();
						// A new polyline overlay starts with an empty list, so it holds valid data
						// before the property's list is loaded.
						polylineListRoi.setPolylineList(new WTPolylineList());
					}
		 			roi = polylineListRoi;
 			
					if(!roi.isMoving() && !roi.isSizing())
					{
						Property object = getPropertyObject("Tool Origin");
						if(object != null)
						{
							VTOrigin vtToolOrigin = (VTOrigin) object.getValue();
							roi.setOrigin(vtToolOrigin.getAsWTOrigin());
						}
						
						WTPolylineList wtPolylineList = vtPolylineList.getAsWTPolylineList();
						if(wtPolylineList != null)
						{
							polylineListRoi.setPolylineList(wtPolylineList);
						}
					}
				}
			}
			
			// Settings shared by every kind of overlay. The name links the overlay back to its
			// row, and the tooltip follows the current setting on each call.
			if(roi != null)
			{
				roi.setName(property.getName());
				
				Settings settings = Settings.getSettings();
				if(settings.getShowROIEditorToolTips())
				{
					roi.setToolTipText(tipText);
				}
				else
				{
					roi.setToolTipText(null);
				}
				
				roi.setColor(property.getROIColor());

				// List overlays show members in the true state only and do not color them by
				// state. The list is marked annotated as soon as one member from getROIs(0) has
				// annotation text; otherwise the annotated flag is left unchanged.
				if(roi instanceof ListROI)
				{
					ListROI listROI = (ListROI) roi;
					listROI.setTrueStateVisible(true);
					listROI.setFalseStateVisible(false);
					listROI.setColorBasedOnState(false);

					BaseROI[] rois = listROI.getROIs(0);
					for(int i = 0; i < rois.length; i++)
					{
						if(rois[i].getAnnotationStringLength() > 0)
						{
							listROI.setAnnotated(true);
							break;
						}
					}
				}
			}
			
			return roi;
		}
		
		/**
		 * Returns the first row with this exact name, or null. Later rows with the same name are
		 * never found.
		 */
		private Property getPropertyObject(String name)
		{
			int count = propertyTableModel_.getRowCount();
			for(int i = 0; i < count; i++)
			{
				Property property = propertyTableModel_.getProperty(i);
				if(name.equals(property.getName()))
				{
					return property;
				}
			}
			
			return null;
		}
	}
	
	/**
	 * The pools and roiTable_ must exist before updateComponents and updateAllROIs run, because
	 * those calls acquire editors and create overlays. Listeners on the selection model, the table
	 * model and the property table are attached first, so later changes reach this pane.
	 */
	ViewsTabbedPane(VPM vpm, DetailComponent detailComponent, PropertyTable propertyTable)
	{
		vpm_ = vpm;
		detailComponent_ = detailComponent;

		propertySelectionListener_ = new PropertySelectionListener_();

	    Communicator communicator = vpm_.getCommunicator();
	
	    propertyTableModel_ = communicator.getPropertyTableModel();
	
		Communicator.PropertyListSelectionModel propertyListSelectionModel = communicator.getPropertyListSelectionModel();
		propertyListSelectionModel.addListSelectionListener(propertySelectionListener_);

		roiNotificationListener_ = new ROINotificationListener_();
	
		roiEditorPool_ = new ROIEditorPool_();
		
		basicEditorComponentPool_ = new BASICProgramEditorComponentPool_();
		systemLogComponentPool_ = new SystemLogComponentPool_();
		
		propertyTableDataListener_ = new PropertyTableDataListener_();
		propertyTableEventListener_ = new PropertyTableEventListener_();
		propertyTableModel_.addTableModelListener(propertyTableDataListener_);
		
		propertyTable_ = propertyTable;
		propertyTable_.addPropertyTableEventListener(propertyTableEventListener_);

		generalIcon_ = new GeneralPropertyIcon(true);
		inputIcon_ = new InputPropertyIcon(true);
		outputIcon_ = new OutputPropertyIcon(true);

		setTabPlacement(JTabbedPane.BOTTOM);
		
		componentList_ = new Vector<JComponent>();
		roiTable_ = new ROITable_();
		
		// Builds the initial tabs first, so that setROIFor below can find a primary editor.
		updateComponents();
		updateAllROIs();

		// The remaining subscriptions are undone one for one in destruct.
		Notifier.get().addListener(this);
		
		Settings settings = Settings.getSettings();
		settings.addPropertyChangeListener("ShowROIEditorToolTips", toolTipListener_);

		noImage_ = new WTImage();
		
		addChangeListener(this);
		settings.addPropertyChangeListener("UseCustomFont", this);
		
		setMinimumSize(new Dimension(100, 100));
	}
	
	/**
	 * Undoes every registration the constructor made. Afterwards vpm_ and detailComponent_ are
	 * null, so the pane must not receive further events or updates.
	 */
	void destruct()
	{
		Notifier.get().removeListener(this);
		Settings.getSettings().removePropertyChangeListener("ShowROIEditorToolTips", toolTipListener_);
		Settings.getSettings().removePropertyChangeListener("UseCustomFont", this);
		
		Communicator communicator = vpm_.getCommunicator();

	    Communicator.PropertyListSelectionModel propertyListSelectionModel = communicator.getPropertyListSelectionModel();
	    propertyListSelectionModel.removeListSelectionListener(propertySelectionListener_);
	
	    propertyTableModel_.removeTableModelListener(propertyTableDataListener_);
	    propertyTable_.removeListener(propertyTableEventListener_);
	    
	    // Only the map is emptied here; editors and overlays are not detached.
	    roiTable_.clear();
	    

	    removeChangeListener(this);

	    vpm_ = null;
	    detailComponent_ = null;
	    componentList_.clear();
	    primaryRoiEditor_=null;
	}
	
	public void notification(NotificationEvent event)
	{
		// Notifications that the VPM instance does not accept for this view are dropped before
		// their type is read.
		if (!this.vpm_.qualifyNotification(event))
		{
			return;
		}
		
		int id = event.getType();

		switch (id)
		{
			case 131:
			{
				vpm_.getCommunicator().updatePropertyTableModel(false);
				break;
			}

			// After promoting inputs or outputs, histogram registrations are refreshed only when
			// the table shows a task.
			case VPMNotificationEvent.END_PROMOTING_INPUT_MODE:
			case VPMNotificationEvent.END_PROMOTING_OUTPUT_MODE:
			{
				if(propertyTableModel_.isOnTask())
				{
					updateHistogramListeners();
				}
				break;
			}

			case VPMNotificationEvent.VPM_INSTANCE_EXITING:
			{
				destruct();
				break;
			}

			case VPMNotificationEvent.MODE_CHANGED:
			{
				// The new mode arrives as an Integer. It is stored before enablePerMode runs,
				// because enablePerMode and setROIState both read mode_.
				mode_ = ((Integer) event.getData()).intValue();
				enablePerMode();

				if (primaryRoiEditor_ != null)
				{
					primaryRoiEditor_.setWatermarkVisible(false);
				}

				break;
			}

			case VPMNotificationEvent.CLEAR_WATERMARK:
			{
				if (primaryRoiEditor_ != null)
				{
					primaryRoiEditor_.setWatermarkVisible(false);
				}
				
				break;
			}

			// Shows a red localized watermark on the primary editor; MODE_CHANGED and
			// CLEAR_WATERMARK hide it again.
			case VPMNotificationEvent.ROI_OFF_IMAGE_ERROR:
			{
				if (primaryRoiEditor_ != null)
				{
					primaryRoiEditor_.setWatermarkVisible(true);
					primaryRoiEditor_.setWatermarkColor( Color.RED);
					primaryRoiEditor_.setWatermarkText( Localizer.getString("Tool_Setup_ROI_Off_Image") );
				}
				
				break;
			}

			// After a task run, only input overlays are refreshed from their current property
			// values.
			case VPMNotificationEvent.TASK_RAN:
			{
				updateAllInputROIs();
				break;
			}
		}
	}

	/**
	 * Recolors the tab backgrounds on a selection change. When the newly selected tab holds an ROI
	 * editor, that editor's row is rebuilt with image loading on, so the editor shows current
	 * image data.
	 */
	public void stateChanged( ChangeEvent e)
	{
		
		// Selection changes caused by removing tabs in code are ignored.
		if ( removingUnusedTab_)
		{
			return;
		}
		// The getTabCount check skips a stale lastTab_ that no longer exists after tabs were
		// removed.
		if((lastTab_ != -1) && (getTabCount() > lastTab_))
		{
			setBackgroundAt(lastTab_, VPM.unselectedTabColor_);	
		}
		
		lastTab_ = getSelectedIndex();

		if(lastTab_ != -1)
		{
			setBackgroundAt(lastTab_, UIManager.getColor("control"));
			
			detailComponent_.refreshPropsThreshold();

			if ( getComponents().length > lastTab_ && getComponent( lastTab_) != null)
			{
				// The loop reads componentList_ up to the row count, which relies on the list
				// having been resized to that count by the last update.
				if (getComponent(lastTab_) instanceof ROIEditor)
				{
					ROIEditor editor = (ROIEditor) getComponent(lastTab_);
					int count = propertyTableModel_.getRowCount();
					for(int i = 0; i < count; i++)
					{
						JComponent component = componentList_.get(i);
						if(component == editor)
						{
							// A new list is built holding i only when row i has image data.
							// Whether it is empty or holds i, setComponentFor keeps this row's
							// editor, and updateImage true makes it load the current image.
							ArrayList<Integer> validImageIndex = new ArrayList<Integer>();
							if ( validImageIndex.isEmpty() && isValidImagePort( i))
							{
								validImageIndex.add(new Integer(i));
							}
							setComponentFor(i, component, true, mode_, validImageIndex);
							break;
						}
					}
					
					// An editor whose 2D canvas is hidden is switched to its 3D viewer when
					// selected.
					if( !editor.isDisplayCanvasVisible() )
					{
						editor.show3DViewer();
					}
				}
			}
		}
	}
	
	// Implementing FloatableListener from the interface -- anything that
	// needs to be called on this object when the floated is closed, put
	// it right here.
	public void floatableClosing() {
		// Forwards the close to every floatable viewer. For an ROI editor showing its 3D view, the
		// window is revalidated and repainted later on the event thread, after the floating window
		// has gone.
		for (int k =0; k< componentList_.size(); k++) {
			if ((componentList_.get(k)) instanceof FloatableListener) {
				((FloatableListener) componentList_.get(k)).floatableClosing();
	
				if ((componentList_.get(k)) instanceof ROIEditor) {
				 if(!((ROIEditor) componentList_.get(k)).isDisplayCanvasVisible()) {
					 SwingUtilities.invokeLater(new Runnable() {
						 public void run() {
							 Window window = SwingUtilities.getWindowAncestor(ViewsTabbedPane.this);
		
							 if (window != null) {
								 window.validate();
								 window.repaint();
							 }
						 }
					 });
				 }
				}
			}
		}
			// The detail component is told as well, after all tabs have been notified.
			detailComponent_.floatableClosing();
	}
	
	/**
	 * Forwards the open to every viewer that implements FloatableListener; nulls and plain
	 * components are skipped by the instanceof check.
	 */
	public void floatableOpened() {
		for (int k =0; k< componentList_.size(); k++) {
			if ((componentList_.get(k)) instanceof FloatableListener) {
				((FloatableListener) componentList_.get(k)).floatableOpened();
			}
		}
	}
	
	/**
	 * True as soon as any row has a viewer; false for an empty list or an all-null list.
	 */
	boolean componentDisplayed() {
		int size = componentList_.size();
		for (int i = 0; i < size; i++) {
			JComponent component = componentList_.get(i);
			if (component != null) {
				return true;
			}
		}
	
	 return false;
	}
	
	//Implementing PropertyChangeListener methods
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getPropertyName().equals("UseCustomFont")) {
		 // The new value of "UseCustomFont" is passed unchanged to every pooled editor, free and
		 // in use, through setUseSystemFont, the same mapping createComponent uses.
		 boolean useSystemFont = ((Boolean)event.getNewValue()).booleanValue();
		 roiEditorPool_.setUseSystemFont(useSystemFont);
		}
	}

	/**
	 * Applies mode_ to all viewers, library toolbars, overlay states and the primary editor.
	 * Example: mode 0 enables everything; mode 5 disables the viewers and the ROI editor; mode 1
	 * disables the viewers and toolbars but leaves the ROI editor enabled.
	 */
	private void enablePerMode()
	{
		JComponent component;
		boolean enable = false;
		boolean roiEditorEnable = true;
		switch ( mode_)
		{
			case 0:
			{
				enable = true;
				break;
			}
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 10:
			case 15:
			case 16:
			{
				roiEditorEnable = false;
				break;
			}
		}
		
		// Every non-null viewer gets the same enabled flag, which is true only in mode 0.
		int size = componentList_.size();
		for(int i = 0; i < size; i++)
		{
			component = componentList_.get(i);
			if(component != null)
			{
				component.setEnabled(enable);
			}
		}
		
		if(fontLibraryPanel_ != null)
		{
			fontLibraryPanel_.setToolBarEnabled(enable);
		}
		
		if(ocrTrainingSetPanel_ != null)
		{
			ocrTrainingSetPanel_.setToolBarEnabled(enable);
		}
		
		if(fontDataPanel_ != null)
		{
			fontDataPanel_.setToolBarEnabled(enable);
		}
		
		if(patternFindModelPanel_ != null)
		{
		}
		
		if(characterContourLibraryPanel_ != null)
		{
			characterContourLibraryPanel_.setToolBarEnabled(enable);
		}
		
		if(patternDatabasePanel_ != null)
		{
			patternDatabasePanel_.setToolBarEnabled(enable);
		}
		
		if(patternSortDatabaseViewer_ != null)
		{
			patternSortDatabaseViewer_.updateToolBarEnableState();
		}
		
		// The shape-model panel is disabled in every mode, as it is when setComponentFor creates
		// it.
		if(shapeFindModelPanel_ != null)
		{
			shapeFindModelPanel_.setEnabled(false);
		}
		
		// Overlay edit states are only re-applied when the table does not show a task.
		if(!propertyTableModel_.isOnTask())
		{
			roiTable_.updateROIStates();
		}
		
		if(primaryRoiEditor_ != null)
		{
			primaryRoiEditor_.setEditorEnabled(roiEditorEnable);
		}
	}
	
	/**
	 * Returns the first row with this name, or null when there is none.
	 */
	Property getProperty(String name)
	{
		int index = indexOfProperty(name);
		if(index >= 0)
		{
			return propertyTableModel_.getProperty(index);
		}
		
		return null;
	}
	
	/**
	 * Returns null for an index outside the current rows instead of letting the model fail.
	 */
	Property getProperty(int index)
	{
		 if ((index >= 0) && (index < propertyTableModel_.getRowCount()))
		 {
		    return propertyTableModel_.getProperty(index);
		 }
		
		 return null;
	}
	
	/**
	 * Linear scan for the first exact name match; returns -1 when no row matches.
	 */
	int indexOfProperty(String name)
	{
		int count = propertyTableModel_.getRowCount();
		for(int i = 0; i < count; i++)
		{
			String propName = propertyTableModel_.getProperty(i).getName();
			if(propName.equals(name))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	ROIEditor getPrimaryROIEditor()
	{
		return primaryRoiEditor_;
	}
	
	/**
	 * Prefers the ROI editor in the selected tab and falls back to the primary editor, which may
	 * be null.
	 */
	ROIEditor getDisplayedROIEditor()
	{
		Component selectedComponent = getSelectedComponent();
		if( selectedComponent instanceof ROIEditor)
		{
			return(ROIEditor)selectedComponent;
		}
		return primaryRoiEditor_;
	}
	
	/**
	 * Checks only the row's value, not whether it is a port: true when it is a VTImage whose
	 * WTImage is non-null. A negative index gives false.
	 */
	private boolean isValidImagePort( int index)
	{ 
  	boolean validImageIndex = false;
		if( index >= 0)
		{
			Property object = propertyTableModel_.getProperty(index);
			Element value = object.getValue();
			if (value instanceof VTImage)
			{
				WTImage wtImage = ((VTImage) value).getAsWTImage();
				if((wtImage != null))
				{
					validImageIndex = true;						
				}
			}
		}
		return validImageIndex;

	}
	
	/**
	 * A lighter rebuild used when a library value changes. The valid-image list keeps only the
	 * first row with image data, rows beyond the row count are dropped, and every row is passed
	 * through setComponentFor. No tabs are cleared and no primary editor is chosen.
	 */
	private void commonComponentUpdate()
	{
		JComponent component;
		ArrayList<Integer> validImageIndex = new ArrayList<Integer>();
		int count = propertyTableModel_.getRowCount();
		for ( int i = 0; i < count; i++)
		{
			if ( validImageIndex.isEmpty() && isValidImagePort( i))
			{
				validImageIndex.add(new Integer(i));
			}
		}

		// Trims from the end so indexes of the remaining entries stay valid, releasing pooled
		// viewers and clearing the primary editor when it is removed.
		for(int i = componentList_.size() - 1; i >= count; i--)
		{
			component = componentList_.remove(i);
			int tabIndex = indexOfComponent(component);
			if(tabIndex != -1)
			{
				removeTabAt(tabIndex);
			}
			if(component instanceof ROIEditor)
			{
				roiEditorPool_.release(component);
				if(roiEditorPool_.getUsedList().isEmpty())
				{
					clearPrimaryRoiEditor();
				}
			}
			if(component instanceof BASICProgramEditorComponent)
			{
				basicEditorComponentPool_.release(component);
			}
			if(component == primaryRoiEditor_)
			{
				clearPrimaryRoiEditor();
			}
			if (component instanceof ROIEditor)
			{
				detailComponent_.removeHistogramListener((ROIEditor)component);
			}
		}

	    Communicator communicator = vpm_.getCommunicator();

		//  for optimizing operation, updateImage should be true only when we are
		//  operating on the task or the task image is not being updated this cycle
		boolean updateImage = false;
		// Every caller of this method raises one of the four updating flags first, so updateImage
		// is false here and image tabs keep their current image while the library panel is
		// refreshed.
		if(	!updatingFontLib_ &&
			!updatingOcrTrainingSet_ &&
			!updatingFontData_ &&
			!updatingPatternLib_ &&
			!communicator.isUpdatingTaskImage() &&
			!communicator.isPollingPaused())
		{
			updateImage = true;
		}
		else
		if(	!updatingFontLib_ &&
			!updatingOcrTrainingSet_ &&
			!updatingFontData_ &&
			!updatingPatternLib_ &&
			!propertyTableModel_.isOnTask() &&
			communicator.isPollingPaused())
		{
			updateImage = true;
		}

		// setSize pads with nulls or truncates, so the list again has one slot per row before the
		// slots are filled.
		count = propertyTableModel_.getRowCount();
		componentList_.setSize(count);
		for(int i = 0; i < count; i++)
		{
			component = componentList_.get(i);
			setComponentFor(i, component, updateImage, mode_, validImageIndex);
		}
		
		// Selected tab gets the standard control color, the rest VPM.unselectedTabColor_.
		int selected = getSelectedIndex();
		int tabs = getTabCount();
		for(int i = 0; i < tabs; i++)
		{
			setBackgroundAt(i, i == selected ? UIManager.getColor("control") : VPM.unselectedTabColor_);
		}
	}
	
	/**
	 * Each refresh method below raises a flag, runs commonComponentUpdate and repaints its panel;
	 * the flag is only read inside commonComponentUpdate.
	 */
	private void updateFontLibraryComponent()
	{
		updatingFontLib_ = true;
		commonComponentUpdate();
		if(fontLibraryPanel_ != null)
		{
			fontLibraryPanel_.repaint();
		}
		updatingFontLib_ = false;
	}
	
	private void updateOcrTrainingSetComponent()
	{
		updatingOcrTrainingSet_ = true;
		commonComponentUpdate();
		if(ocrTrainingSetPanel_ != null)
		{
			ocrTrainingSetPanel_.repaint();
		}
		updatingOcrTrainingSet_ = false;
	}
	
	private void updateFontDataComponent() 
		{
		updatingFontData_ = true;
		commonComponentUpdate();
		if(fontDataPanel_ != null)
		{
			fontDataPanel_.repaint();
		}
		updatingFontData_ = false;
	}

	/**
	 * Character-contour and pattern refreshes reuse updatingFontLib_ and updatingPatternLib_; only
	 * the effect on updateImage matters.
	 */
	private void updateCharacterContourLibraryComponent()
	{
		updatingFontLib_ = true;
		commonComponentUpdate();
		if(characterContourLibraryPanel_ != null)
		{
			characterContourLibraryPanel_.repaint();
		}
		updatingFontLib_ = false;
	}

	private void updatePatternLibraryComponent()
	{
		updatingPatternLib_ = true;
		commonComponentUpdate();
		if(patternDatabasePanel_ != null)
		{
			patternDatabasePanel_.repaint();
		}
		updatingPatternLib_ = false;
	}
	
	private void updatePatternSortDatabaseViewer()
	{
		updatingPatternLib_ = true;
		commonComponentUpdate();
		if(patternSortDatabaseViewer_ != null)
		{
			patternSortDatabaseViewer_.repaint();
		}
		updatingPatternLib_ = false;
	}

	private void updatePatternFindModelPanel()
	{
		updatingPatternLib_ = true;
		commonComponentUpdate();
		if(patternFindModelPanel_ != null)
		{
			patternFindModelPanel_.repaint();
		}
		updatingPatternLib_ = false;
	}

	private void updateHistogramListeners()
	{
		int size = componentList_.size();
		for(int i = 0; i < size; i++)
		{
			JComponent component = componentList_.get(i);
			if(component instanceof ROIEditor)
			{
				// Removing and then re-adding each editor leaves one registration per editor,
				// rather than adding another on every call.
				detailComponent_.removeHistogramListener((ROIEditor) component);
				detailComponent_.addHistogramListener((ROIEditor) component);
			}
		}
	}
	
	/**
	 * The full rebuild. It trims components for removed rows, clears all tabs when the primary
	 * editor is missing or something was removed, fills every row through setComponentFor, picks a
	 * primary editor, restores the tab selection, and refreshes 3D views, histogram listeners and
	 * mode-dependent enabling.
	 */
	private void updateComponents()
	{
		JComponent component;
		ArrayList<Integer> validImageIndex = new ArrayList<Integer>();
		boolean cleanedup = false;
		int count = propertyTableModel_.getRowCount();
		// Unlike commonComponentUpdate, every row with image data is recorded, so each of them
		// keeps its ROI editor.
		for (int i = 0; i < count; i++)
		{
			if ( isValidImagePort( i))
			{
				validImageIndex.add(new Integer(i));
			}
		}

		for(int i = componentList_.size() - 1; i >= count; i--)
		{
			component = componentList_.remove(i);
			if(component != null)
			{
				int tabIndex = indexOfComponent(component);
				if(tabIndex != -1)
				{
					// Removal is flagged so the selection change it causes does not run
					// stateChanged.
					removingUnusedTab_ = true;
					removeTabAt(tabIndex);
					removingUnusedTab_ = false;
				}
				if(component instanceof ROIEditor)
				{
					roiEditorPool_.release(component);
					if(roiEditorPool_.getUsedList().isEmpty())
					{
						clearPrimaryRoiEditor();
					}
				}
				if(component instanceof BASICProgramEditorComponent)
				{
					basicEditorComponentPool_.release(component);
				}
				if(component == primaryRoiEditor_)
				{
					clearPrimaryRoiEditor();
				}
				if (component instanceof ROIEditor)
				{
					detailComponent_.removeHistogramListener((ROIEditor)component);
				}
				
				cleanedup = true;
			}
		}
		
		// removeAll drops every tab while componentList_ keeps its viewers; setComponentFor
		// re-adds a tab for each viewer because indexOfComponent is then -1.
		if(primaryRoiEditor_ == null || cleanedup)
		{
			if(propertyTableModel_.isOnTask())
			{
				clearPrimaryRoiEditor();
			}
			
			removeAll();
		}
		
	    Communicator communicator = vpm_.getCommunicator();

		//  for optimizing operation, updateImage should be true only when we are
		//  operating on the task or the task image is not being updated this cycle
		boolean updateImage = false;
		// Without the library flags the decision depends only on the communicator: images load
		// when the task image is not being updated and polling runs, or when polling is paused and
		// the table does not show a task.
		if(	!communicator.isUpdatingTaskImage() &&
			!communicator.isPollingPaused())
		{
			updateImage = true;
		}
		else
		if(	!propertyTableModel_.isOnTask() &&
			communicator.isPollingPaused())
		{
			updateImage = true;
		}

		componentList_.setSize(count);
		for(int i = 0; i < count; i++)
		{
			component = componentList_.get(i);

			setComponentFor(i, component, updateImage, mode_, validImageIndex);
			component = componentList_.get(i);
			// In mode 11 the last ROI editor row becomes the primary editor, and
			// setPrimaryRoiEditor is not used.
			if(mode_ == 11 && (component instanceof ROIEditor))
			{
				primaryRoiEditor_ = (ROIEditor) component;
			}
		}
		
		// Otherwise a primary editor is chosen only when none survived the rebuild.
		if(primaryRoiEditor_ == null && mode_ != 11)
		{
			setPrimaryRoiEditor(false, null);
		}

		int selected = getSelectedIndex();
		int tabs = getTabCount();
		for(int i = 0; i < tabs; i++)
		{
			setBackgroundAt(i, i == selected ? UIManager.getColor("control") : VPM.unselectedTabColor_);
		}
	    boolean refreshedPrimary = false;
	    // If lastTab_ points past the components, the first tab is selected. If an ROI editor sits
	    // in the previously selected tab and that tab is not the first, selecting tab 0 and then
	    // that tab again makes stateChanged run for it, reloading its image.
	    int reselectTab = lastTab_;
		for(int i = 0; i < componentList_.size(); i++)
		{
			component = componentList_.get(i);
			if(component instanceof ROIEditor)
			{
				ROIEditor roiEditor = (ROIEditor) component;
				
				if ( lastTab_ >= getComponentCount())
				{
					setSelectedIndex( 0);
				}
				else if( (component == getComponent( lastTab_)) && (lastTab_ > 0) )
				{
					setSelectedIndex(0);
					setSelectedIndex( reselectTab);
				}
				
				// 3D editors are refreshed with the non-setup editor's image until the primary
				// editor has been refreshed; later 3D editors in the list are then skipped.
				if (!refreshedPrimary && roiEditor.getImage() != null && roiEditor.getImage().is3DImage() )
				{
					roiEditor.refresh3DViewer( detailComponent_.getNonSetupROIEditor().getImage(), false);
					if ( roiEditor == primaryRoiEditor_)
					{
						refreshedPrimary = true;
					}
				}
				
			
			}
		}
		// Histogram listeners and enabling are refreshed last, after every viewer is in place.
		updateHistogramListeners();
		enablePerMode();
	}
	
	/**
	 * Returns whether a primary editor was set, so callers can tell whether one existed before.
	 */
	private boolean clearPrimaryRoiEditor()
	{
		if(primaryRoiEditor_ != null)
		{
			primaryRoiEditor_ = null;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Registers every ROI editor as a histogram listener, then picks the primary editor. On a
	 * task, the first editor with image data wins, or the first editor at all when none existed
	 * before. Off a task, the first editor for an input, or for a generic-image non-port property,
	 * wins. The only call shown passes false and null and runs with no primary set, so on a task
	 * the first ROI editor row is taken.
	 */
	private void setPrimaryRoiEditor(boolean changedImageType, WTImage taskImage)
	{
		boolean primaryRoiEditorExisted = clearPrimaryRoiEditor();
		
		Settings settings = Settings.getSettings();
		boolean tips = settings.getShowROIEditorToolTips();
		
		JComponent component;
		ROIEditor roiEd;
		Property object;

		int size = componentList_.size();
		boolean isTask = propertyTableModel_.isOnTask();
				
		for( int i = 0; i < size; i++)
		{
			component = componentList_.get(i);
			if (component instanceof ROIEditor)
			{
				detailComponent_.addHistogramListener((ROIEditor) component);
			}
		}
		
		for(int i = 0; i < size; i++)
		{
			component = componentList_.get(i);
			if(component instanceof ROIEditor)
			{
				roiEd = (ROIEditor) component;
				object = propertyTableModel_.getProperty(i);
				// On a task the toolbar starts hidden and is shown only for port properties that
				// carry image data.
				if(isTask)
				{
					roiEd.showToolbar(false);
					WTImage wtImage = null;
					VTBase vtBase = (VTBase) object.getValue();
					if(!changedImageType)
					{
						if(vtBase instanceof VTImage)
						{
							wtImage = ((VTImage) vtBase).getAsWTImage();
						}
						if(wtImage != null)
						{
							roiEd.showToolbar(object.isPort());
						}
					}
					else
					if(taskImage != null)
					{
						// With changedImageType, only a VTImage row receives the task image when
						// the task image is a generic image; other editors are blanked and their
						// overlays removed.
						DataType imageType = taskImage.getDataType();
						if(vtBase instanceof VTImage && imageType == DataType.kGenericImage)
						{
							wtImage = taskImage;
						}
						else
						{
							roiEd.setImage(noImage_);
							roiEd.removeAllROIs();
						}
					}
					
					// Without changedImageType the first qualifying editor ends the search; with
					// it, the loop continues, so a later editor can take over the primary role.
					if(wtImage != null || !primaryRoiEditorExisted)
					{
						primaryRoiEditor_ = roiEd;
						setSelectedComponent(primaryRoiEditor_);
						primaryRoiEditor_.setShowCursorValue(tips);
						
						if(!changedImageType)
						{
							return;
						}
					}					
				}
				else
				if(object.isInput() || (object.getType().getDataType() == DataType.kGenericImage && !object.isPort()))
				{
					// Off a task the first qualifying editor ends the search, and the detail
					// component's threshold display is refreshed for it.
					primaryRoiEditor_ = roiEd;
					setSelectedComponent(primaryRoiEditor_);
					primaryRoiEditor_.setShowCursorValue(tips);
					detailComponent_.refreshPropsThreshold();

					return;
				}
			}
		}
	}

	/**
	 * Chooses, reuses or replaces the viewer for one row, adds its tab if needed, and returns a
	 * replaced viewer to its pool. It stores the result, possibly null, in componentList_ at the
	 * row index. Precondition: componentList_ already has a slot for index.
	 */
	private void setComponentFor(int index, JComponent oldComponent, boolean updateImage, int mode, ArrayList<Integer> validImageIndex)
	{
		Property object = propertyTableModel_.getProperty(index);
		JComponent component = null;

		Element value = object.getValue();

			if(value instanceof VTImage)
			{
				// An image row gets an editor when no row with image data was recorded, when this
				// row is one of them, or when it is named "Input Image". Otherwise component stays
				// null and any old viewer for the row is released below.
				if ( validImageIndex.isEmpty() || validImageIndex.contains( new Integer(index)) ||
					 object.getName().equals( "Input Image" ))
				{
				ROIEditor roiEditor = null;
				if(oldComponent instanceof ROIEditor)
				{
					roiEditor = (ROIEditor)oldComponent;
				}
				else
				{
					roiEditor = roiEditorPool_.acquire();
				}
				component = roiEditor;
				
				// With updateImage false the editor is kept as it is, so its image, toolbar and
				// zoom are untouched.
				if(updateImage)
				{
					WTImage wtImage = ((VTImage) value).getAsWTImage();
					double zoom = vpm_.getUserPreferences().getZoomAsDouble();
					if(roiEditor != null)
					{
						if(wtImage == null)
						{
							roiEditor.showToolbar(false);
							roiEditor.setImage(noImage_);
						}
						else
						{
							// setImageData is cleared when the selected tab is a different ROI
							// editor with its 2D canvas hidden. This editor then keeps its old
							// image, while its toolbar, 3D flag and tool name are still updated.
							boolean setImageData = true;
							if ( (lastTab_ != -1) && (getComponents().length > lastTab_ && getComponent( lastTab_) != null ) )
							{
								if ( getComponent(lastTab_) instanceof ROIEditor)
								{
									ROIEditor editor = (ROIEditor) getComponent(lastTab_);
									if ( !editor.isDisplayCanvasVisible() && 
										  roiEditor != editor )
									{
										setImageData = false;
									}
								}
							}
							roiEditor.showToolbar(true);
							Element element = propertyTableModel_.getElement();
							if(element instanceof Runnable1)
							{
								roiEditor.setEnable3DView(((Runnable1) element).is3DImageViewEnabled());
							}
							roiEditor.setCurrentToolName(element.getName());
							if ( setImageData)
							{
								roiEditor.setImage(wtImage);
							}
							detailComponent_.updateThresholdViewerAndMenu();
							boolean leave;
							// The value is a VTImage in this branch, so whenever any tab exists
							// the first tab is selected, unless a later tab holding an ROI editor
							// is already selected.
							if ((value instanceof VTImage && getTabCount() > 0))
							{
								leave = false;
								if ( getSelectedIndex() > 0 &&
									 getSelectedComponent() instanceof ROIEditor )
								{
									leave = true;
								}
								if ( !leave)
								{
									setSelectedIndex(0);
								}
							}
							else if( getTabCount() > 1 && object.isInput() && primaryRoiEditor_ != null)
							{
								Component[] comps = getComponents();
								for( int c=0;c<comps.length;c++)
								{
								   if( comps[ c].equals( primaryRoiEditor_))
								   {
								   	setSelectedComponent(primaryRoiEditor_);
								   	break;
								   }
								}
								
							}
						}
						 
						// The stored zoom preference is applied only when the editor is not
						// fitting the image or its ROIs to the view.
						if(!roiEditor.isZoomToFit() && !roiEditor.isZoomToFitROIs())
						{
							roiEditor.setZoom(zoom);
						}
					}
				}
			}	
		}
		else
		if(value instanceof VTBASICProgram)
		{
			// A BASIC program row reuses its editor or takes one from the pool; setObject leaves
			// the text alone while the user is typing in it.
			BASICProgramEditorComponent editorComponent = null;
			if(oldComponent instanceof BASICProgramEditorComponent)
			{
				editorComponent = (BASICProgramEditorComponent)oldComponent;
			}
			else
			{
				editorComponent = basicEditorComponentPool_.acquire();
			}
			
			component = editorComponent;
			
			editorComponent.setObject(object);
		}
		else
		if("Log Entries".equals(object.getName()))
		{
			// Log rows are recognised by the property name "Log Entries", not by value type, and
			// only after the BASIC check.
			SystemLogComponent editorComponent = null;
			if(oldComponent instanceof SystemLogComponent)
			{
				editorComponent = (SystemLogComponent)oldComponent;
			}
			else
			{
				editorComponent = systemLogComponentPool_.acquire();
			}
			
			component = editorComponent;
			
			editorComponent.setObject(object);
		}
		else
		if(value instanceof VTFontLibrary)
		{
			// The field is reset and then set to the reused or new panel, so it tracks the panel
			// of the most recently processed font-library row; enablePerMode and the change
			// listener reach the panel through it. A listener is attached only when a panel is
			// created.
			fontLibraryPanel_ = null;
			if(oldComponent instanceof FontLibraryPanel)
			{
				fontLibraryPanel_ = (FontLibraryPanel)oldComponent;
			}
			else
			{
				fontLibraryPanel_ = new FontLibraryPanel();
				double zoom = vpm_.getUserPreferences().getZoomAsDouble();
				fontLibraryPanel_.setZoom(zoom);
				fontLibraryPanel_.setEnableFloating(true);
	     		
	     		
				FontLibraryChangeListener fontLibraryChangeListener = new FontLibraryChangeListener();
				fontLibraryPanel_.addFontLibraryEventListener((FontLibraryEventListener)fontLibraryChangeListener);
			}
			
			component = fontLibraryPanel_;
			
			VTFontLibrary vtFontLibrary = (VTFontLibrary) value;
			WTFontLibrary wtFontLibrary = vtFontLibrary.getAsWTFontLibrary();
			if(wtFontLibrary != null)
			{
		      fontLibraryPanel_.setFontLibrary(wtFontLibrary);
			}
			
		}
		else
		if(value instanceof VTOCRTrainingSet)
		{
			ocrTrainingSetPanel_ = null;
			if(oldComponent instanceof OCRSetPanel)
			{
				ocrTrainingSetPanel_ = (OCRSetPanel)oldComponent;
			}
			else
			{
				ocrTrainingSetPanel_ = new OCRSetPanel();
				ocrTrainingSetPanel_.setEditable(false);
				ocrTrainingSetPanel_.setParametersVisible(false);
				double zoom = vpm_.getUserPreferences().getZoomAsDouble();
				ocrTrainingSetPanel_.setZoom(zoom);
				ocrTrainingSetPanel_.setEnableFloating(true);
				
				
				OCRSetChangeListener ocrSetChangeListener = new OCRSetChangeListener();
				ocrTrainingSetPanel_.addOCRSetEventListener((OCRSetEventListener)ocrSetChangeListener);
			}
			
			component = ocrTrainingSetPanel_;
			
			VTOCRTrainingSet vtOcrTrainingSet = (VTOCRTrainingSet) value;
			WTOCRTrainingSet wtOcrTrainingSet = vtOcrTrainingSet.getAsWTOCRTrainingSet();
			if(wtOcrTrainingSet != null)
			{
		      ocrTrainingSetPanel_.setOCRTrainingSet(wtOcrTrainingSet);
			}
		}
		else
		if(value instanceof VTFontVerificationLibrary)
		{
			characterContourLibraryPanel_ = null;
			if(oldComponent instanceof CharacterContourLibraryPanel)
			{
				characterContourLibraryPanel_ = (CharacterContourLibraryPanel)oldComponent;
			}
			else
			{
				characterContourLibraryPanel_ = new CharacterContourLibraryPanel();
				double zoom = vpm_.getUserPreferences().getZoomAsDouble();
				characterContourLibraryPanel_.setZoom(zoom);
				characterContourLibraryPanel_.setEnableFloating(true);
				
				CharacterContourLibraryEventAdapter adapter = new CharacterContourLibraryEventAdapter();
				characterContourLibraryPanel_.addLibraryEventListener(adapter);
			}
			
			component = characterContourLibraryPanel_;
			
			VTFontVerificationLibrary vtLibrary = (VTFontVerificationLibrary) value;
			WTFontVerificationLibrary wtLibrary = vtLibrary.getAsWTFontVerificationLibrary();
			if(wtLibrary != null)
			{
		      characterContourLibraryPanel_.setLibrary(wtLibrary);
			}
		}
		else
		if(value instanceof VTPatternSortModelLibrary)
		{
  		 // The viewer depends on the element's class. PatternSortingTool gets a
  		 // PatternDatabasePanel; PatternSortingTool1 gets a viewer built once and kept across
  		 // calls; any other element leaves component null, so no tab is shown for the row.
  		 if( propertyTableModel_.getElement() instanceof PatternSortingTool)
  		 {
		 	patternDatabasePanel_ = null;
  			if(oldComponent instanceof PatternDatabasePanel)
  			{
  				patternDatabasePanel_ = (PatternDatabasePanel)oldComponent;
  			}
  			else
  			{
  				patternDatabasePanel_ = new PatternDatabasePanel();
  				double zoom = vpm_.getUserPreferences().getZoomAsDouble();
  				patternDatabasePanel_.setZoom(zoom);
  				patternDatabasePanel_.setEnableFloating(true);
  			}
	
  			component = patternDatabasePanel_;
	
  			VTPatternSortModelLibrary vtPatternLibrary = (VTPatternSortModelLibrary) value;
  			WTPatternSortModelLibrary wtPatternLibrary = vtPatternLibrary.getAsWTPatternSortModelLibrary();
  			if(wtPatternLibrary != null)
  			{
  		      patternDatabasePanel_.setPatternDatabase(wtPatternLibrary);
  			}
  		 }
		 else if ( propertyTableModel_.getElement() instanceof PatternSortingTool1)
		 {
		 if ( patternSortDatabaseViewer_ == null)
             {
                 patternSortDatabaseViewer_ = new PatternSortDatabaseViewer( false );				
                 double zoom = vpm_.getUserPreferences().getZoomAsDouble();
                 patternSortDatabaseViewer_.setZoom(zoom);
                 patternSortDatabaseViewer_.setEditable( false );
                 patternSortDatabaseViewer_.setSelectable( false );
                 patternSortDatabaseViewer_.setEnableFloating(true);
                 PatternSortListener patternSortEventListener = new PatternSortListener(); 
                 patternSortDatabaseViewer_.addPatternSortEventListener( patternSortEventListener );
             }
             
             component = patternSortDatabaseViewer_;

             VTPatternSortModelLibrary vtPatternLibrary = (VTPatternSortModelLibrary) value;
             WTPatternSortModelLibrary wtPatternLibrary = vtPatternLibrary.getAsWTPatternSortModelLibrary();
             if(wtPatternLibrary != null)
             {
                 patternSortDatabaseViewer_.setPatternDatabase(wtPatternLibrary );
             }
		}
	}
		else
		if(value instanceof VTFontData)
		{
			fontDataPanel_ = null;
			if(oldComponent instanceof FontDataPanel)
			{
				fontDataPanel_ = (FontDataPanel)oldComponent;
			}
			else
			{
				fontDataPanel_ = new FontDataPanel(false);
				fontDataPanel_.setEditable(false);
				double zoom = vpm_.getUserPreferences().getZoomAsDouble();
				fontDataPanel_.setZoom(zoom);
				fontDataPanel_.setEnableFloating(true);
				
				
				FontDataChangeListener fontDataEventListener = new FontDataChangeListener();
				fontDataPanel_.addFontDataEventListener((FontDataEventListener)fontDataEventListener);
			}
			
			component = fontDataPanel_;
			
			VTFontData vtFontData = (VTFontData) value;
			WTFontData wtfontdata = vtFontData.getAsWTFontData();
			if(wtfontdata != null)
			{
		      fontDataPanel_.setFontData(wtfontdata);
			}
		}
		else 
		if(value instanceof VTPatternFindModel)
		{
			// A reused panel gets the new model through setModel, while a new panel receives it in
			// its constructor.
			patternFindModelPanel_ = null;
			if(oldComponent instanceof PatternFindModelPanel)
			{
				patternFindModelPanel_ = (PatternFindModelPanel)oldComponent;

				VTPatternFindModel vtPatternFindModel = (VTPatternFindModel) value;
				WTPatternFindModel wtPatternFindModel = vtPatternFindModel.getAsWTPatternFindModel();
				if ( wtPatternFindModel != null )
				{
					patternFindModelPanel_.setModel( wtPatternFindModel);
				}
			}
			else
			{
				// A construction error is printed and leaves patternFindModelPanel_ null, so no
				// tab is added for this row.
				try
				{
					patternFindModelPanel_ = new PatternFindModelPanel(((VTPatternFindModel) value).getAsWTPatternFindModel());
					patternFindModelPanel_.setEnableFloating(true);
				}
				catch ( Exception e)
				{
					System.out.println("Error constructing PatternFindModelPanel");
				}
			}
			component = patternFindModelPanel_;
		}
		else 
		if(value instanceof VTShapeFindModelList)
		{
			// The shape-model panel is created read-only, disabled and at zoom 1.0, independent of
			// the zoom preference.
			shapeFindModelPanel_ = null;
			if(oldComponent instanceof ShapeFindModelPanel)
			{
				shapeFindModelPanel_ = (ShapeFindModelPanel)oldComponent;
			}
			else
			{
				shapeFindModelPanel_ = new ShapeFindModelPanel();
				shapeFindModelPanel_.setEditable(false);
				shapeFindModelPanel_.setEnabled(false);
				shapeFindModelPanel_.setZoom(1.0);
				shapeFindModelPanel_.setEnableFloating(true);
				ShapeFindModelChangeListener shapeFindModelEventListener = new ShapeFindModelChangeListener();
				shapeFindModelPanel_.addShapeFindModelEventListener(shapeFindModelEventListener);
			}
			
			component = shapeFindModelPanel_;
			
			VTShapeFindModelList vtShapeFindModelList = (VTShapeFindModelList) value;
			WTShapeFindModelList wtShapeFindModelList = vtShapeFindModelList.getAsWTShapeFindModelList();
			if(wtShapeFindModelList != null)
			{
		      shapeFindModelPanel_.setModel(wtShapeFindModelList);
			}
		}
		
		// A tab is added only when the viewer is not already in the pane. The icon shows whether
		// the property is an input port, an output port or neither.
		if(component != null && indexOfComponent(component) == -1)
		{
			String name = object.getLocalizedName();
			
			Icon icon = generalIcon_;
			if(object.isPort())
			{
				if(object.isInput())
				{
					icon = inputIcon_;
				}
				else
				{
					icon = outputIcon_;
				}
			}
			
			// remove any existing tab with the same name before adding
			int tabcount = getTabCount();
			// Tabs are matched by localized title. An existing tab with this title is removed
			// first so it is not shown twice, and the removal is flagged to keep stateChanged out.
			for(int i=0; i<tabcount; i++)
			{
				if(getTitleAt(i).equals(name))
				{
					removingUnusedTab_ = true;
					removeTabAt(i);
					removingUnusedTab_ = false;
					break;
				}
			}
			
			addTab(name, icon, component);
		}
		
		// When the row's viewer changed, the old one goes back to its pool if it is pooled, and
		// its tab is removed. Library panels are simply dropped.
		if(oldComponent != component)
		{
			if(oldComponent instanceof ROIEditor)
			{
				roiEditorPool_.release(oldComponent);
				if(roiEditorPool_.getUsedList().isEmpty())
				{
					clearPrimaryRoiEditor();
				}
			}
			
			if(oldComponent instanceof BASICProgramEditorComponent)
			{
				basicEditorComponentPool_.release(oldComponent);
			}
			
			int tabIndex = indexOfComponent(oldComponent);
			if(tabIndex != -1)
			{
				removingUnusedTab_ = true;
				removeTabAt(tabIndex);
				removingUnusedTab_ = false;
			}
		}
		// Stores null as well, so a row that lost its viewer has an empty slot.
		componentList_.set(index, component);
	}
	
	/**
	 * With no rows every overlay is removed. Otherwise the primary editor's 3D shapes are cleared
	 * and each row goes through setROIFor, which re-adds the shapes that still apply.
	 */
	void updateAllROIs()
	{
		int count = propertyTableModel_.getRowCount();
		if(0 == count)
		{
			roiTable_.removeAllROIs();
		}
		else
		{
			if ( primaryRoiEditor_ != null && primaryRoiEditor_.getViewer3D() != null ) 
			{
				primaryRoiEditor_.getViewer3D().removeAllShapes();
			}
			
			for(int i = 0; i < count; i++)
			{
				Property property = propertyTableModel_.getProperty(i);
				roiTable_.setROIFor(property);
			}
		}
	}
	
	/**
	 * Re-creates the ROIs of all input properties, e.g. after the tool origin changes.
	 */
	private void updateAllInputROIs()
	{
		int count = propertyTableModel_.getRowCount();
		for(int i = 0; i < count; i++)
		{
			Property property = propertyTableModel_.getProperty(i);
			// setROIFor reuses an overlay of the same class, so most inputs are refreshed in place
			// rather than rebuilt.
			if ( property.isInput() )
			{
				roiTable_.setROIFor(property);
			}
		}
	}
	
	/**
	 * Refreshes the overlay of one row; the index must be a valid row.
	 */
	private void updateRoi(int index)
	{
		Property property = propertyTableModel_.getProperty(index);
		roiTable_.setROIFor(property);
	}
	
	/**
	 * A line-numbered editor for a BASIC program property, with an error pane underneath and a
	 * float button on top. Text is written back to the property only when it changed since the
	 * editor gained focus.
	 */
	private class BASICProgramEditorComponent
		extends JComponent
		implements FloatableListener
	{
		private Color backgroundErrorColor_ = new Color(255, 224, 224);
		private Color errorColor_ = new Color(127, 0, 0);
		
		private BorderLayout layout_ = new BorderLayout(0, 0);
		private JScrollPane basicScrollPane_;
		private LineNumberEditor basicTextArea_;
		private JTextPane errorPane_;
		private Property object_;
		private JPanel floatingPanel_;
		private JButton floatButton_;
		private boolean floating_;
		private String initialText_;
		/**
		 * Re-entrancy guard: compiling calls setValue, which can feed back into this component
		 * before the first compile has finished.
		 */
		private boolean compiling_;
		
		BASICProgramEditorComponent()
		{
			setLayout(layout_);
			basicTextArea_ = new LineNumberEditor();
			basicTextArea_.setMargin(new Insets(0, 5, 0, 5));
			basicScrollPane_ = new JScrollPane(basicTextArea_);
			add(basicScrollPane_, BorderLayout.CENTER);
			
			errorPane_ = new JTextPane();
			errorPane_.setEditable(false);
			errorPane_.setBackground(backgroundErrorColor_);
			errorPane_.setForeground(errorColor_);
			add(errorPane_, BorderLayout.SOUTH);
			
			// Focus gain records the text as the baseline; focus loss compiles only if the text
			// differs from it.
			basicTextArea_.addFocusListener(new BTAFocusListener_());
			
			//for floating
			floatingPanel_ = new JPanel();
			((FlowLayout)floatingPanel_.getLayout()).setAlignment(FlowLayout.RIGHT);
			floatingPanel_.setBorder(new EmptyBorder(-5,-5,-5,-2));
		  floatButton_ = new JButton("");
		  floatButton_.setOpaque(false);
		  floatButton_.setMargin(new Insets(1, 1, 1, 1));
		  ImageIcon pushpinIcon = new ImageIcon(getClass().getResource("images/pushpin.png"));
				Dimension pushbuttonDim = new Dimension(12, 14);
			
				floatButton_.setIcon(pushpinIcon);
				floatButton_.setMinimumSize(pushbuttonDim);
				floatButton_.setMaximumSize(pushbuttonDim);
				floatButton_.setPreferredSize(pushbuttonDim);
				floatButton_.setToolTipText(Localizer.getString("Float_Image_Display_Tooltip"));
				floatButton_.setFocusPainted(false);
				floatButton_.setBorder(new EmptyBorder(0,0,0,0));
				floatButton_.setBackground(Color.white);
				
		  floatButton_.addActionListener(new ActionListener() {
		  	public void actionPerformed(ActionEvent e) {
		  		// The button toggles floating_. Closing shuts the shared floating window and tells
		  		// the detail component; opening asks the detail component to float its top
		  		// component. The icon shows the current state.
		  		if (floating_ == true) {
		  			 ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
		  			 floatButton_.setIcon(icon);
		  			 floating_ = false;
		  			 Floatable floatable = Floatable.getInstance();
	
		  			 //closes the Floatable window
		  			 floatable.closeFloat();
		  			 
		  			detailComponent_.floatableClosing();	
		  		}
		  		else {
		  			 ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));
		  			 floatButton_.setIcon(icon);
		  			 floating_ = true;
		  			
		  			detailComponent_.floatTopComponent("");
		  		}
		  	}
		  });
	
		  floatingPanel_.add(floatButton_);
		  add(floatingPanel_, BorderLayout.NORTH);
		}
		
		private class BTAFocusListener_
			implements FocusListener
		{
			public void focusGained(FocusEvent event)
			{
				initialText_ = basicTextArea_.getText();
			}
			
			public void focusLost(FocusEvent event)
			{
				conditionalCompile(true);
			}
		}
		
		/**
		 * Compiles only when a property is attached, no compile is already running and the text
		 * changed since focus was gained. The guard is reset in finally even if compiling throws.
		 * With notify true, a TOOL_PROPERTY_EDITED notification is fired.
		 */
		void conditionalCompile(boolean notify)
		{
				if(object_ != null && !compiling_)
				{
					try
					{
						compiling_ = true;
						String currentText = basicTextArea_.getText();
						if((currentText != null) && !currentText.equals(initialText_))
						{
							compile();
							if(notify == true)
							{
								Notifier.get().fireNotification(VPMNotificationEvent.TOOL_PROPERTY_EDITED, this, object_);
							}
						}
					}
					finally
					{
						compiling_ = false;
					}
				}
		}
	
		//FloatableListener methods
		public void floatableOpened() {
			// Only the icon and floating_ are synchronized here, because the floating window was
			// opened by someone else.
			ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));
			floatButton_.setIcon(icon);
			floating_ = true;
		}
		
		public void floatableClosing() {
			ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
			floatButton_.setIcon(icon);
			floating_ = false;
		}

		/**
		 * Enabling is forwarded to the text area so mode changes lock the typed text, not only the
		 * container.
		 */
		public void setEnabled(boolean isEnabled)
		{
			super.setEnabled(isEnabled);
			basicTextArea_.setEnabled(isEnabled);
		}
		
		/**
		 * Stores the typed program into the property's value and shows the error message the
		 * property reports, if any.
		 */
		void compile()
		{
			if(object_ != null)
			{
				VTBASICProgram vtBASICProgram = (VTBASICProgram) object_.getValue();
				vtBASICProgram.setProgram(basicTextArea_.getText());
				object_.setValue(vtBASICProgram);
		
				String errorMessage = object_.getErrorMessage();
				if(errorMessage == null)
				{
					errorPane_.setVisible(false);
					errorPane_.setText("");
				}
				else
				{
					errorMessage = errorMessage.replaceAll("\r", "");
					errorMessage = errorMessage.replaceAll("\n", "");
					errorPane_.setText(errorMessage);
					errorPane_.setVisible(true);
				}
			}
		}
		
		/**
		 * Null detaches the editor and blanks text and errors; this is how the pool clears it.
		 */
		void setObject(Property object)
		{
			Property oldObject = object_;
			object_ = object;
			if(object == null)
			{
				basicTextArea_.setText("");
				errorPane_.setText("");
				errorPane_.setVisible(false);
			}
			else
			{
				VTBASICProgram vtBASICProgram = (VTBASICProgram) object.getValue();
				// The text is replaced only when another property is attached or the editor lacks
				// focus, so a refresh does not overwrite what the user is typing.
				if(oldObject != object_ || !basicTextArea_.hasFocus())
				{
					int caretPosition = basicTextArea_.getCaretPosition();
					String basicString = vtBASICProgram.getProgram();
					initialText_ = basicString;
					basicTextArea_.setText(basicString);
					// The caret is kept where it was unless it would fall at or past the end of
					// the new text. For example, caret 50 with new text of length 20 moves to 0.
					if(caretPosition >= basicString.length())
					{
						caretPosition = 0;
					}
					basicTextArea_.setCaretPosition(caretPosition);
				}
		
				String errorMessage = object.getErrorMessage();
				if(errorMessage == null)
				{
					errorPane_.setVisible(false);
					errorPane_.setText("");
				}
				else
				{
					errorMessage = errorMessage.replaceAll("\r", "");
					errorMessage = errorMessage.replaceAll("\n", "");
					errorPane_.setText(errorMessage);
					errorPane_.setVisible(true);
				}
			}
		}
	}
	
	/**
	 * A two-column table of event text and time, filled from a VTStringList property with the
	 * newest entry first, plus a float button that works like the BASIC editor's.
	 */
	private class SystemLogComponent
		extends JComponent
		implements FloatableListener
	{
		private BorderLayout layout_ = new BorderLayout(0, 0);
		private JTable table_;
		private DefaultTableModel model_;
		private JScrollPane scrollPane_;
		private Property object_;
		private JPanel floatingPanel_;
		private JButton floatButton_;
		private boolean floating_;

		
		SystemLogComponent()
		{
			setLayout(layout_);
			
			String[] columnNames = new String[] { "Event", "Time" };
			model_ = new DefaultTableModel(columnNames, 0);
			
			table_ = new JTable(model_);
			scrollPane_ = new JScrollPane(table_);
			add(scrollPane_, BorderLayout.CENTER);

			//for floating
			floatingPanel_ = new JPanel();
			((FlowLayout)floatingPanel_.getLayout()).setAlignment(FlowLayout.RIGHT);
			floatingPanel_.setBorder(new EmptyBorder(-5,-5,-5,-2));
		  floatButton_ = new JButton("");
		  floatButton_.setOpaque(false);
		  floatButton_.setMargin(new Insets(1, 1, 1, 1));
		  ImageIcon pushpinIcon = new ImageIcon(getClass().getResource("images/pushpin.png"));
				Dimension pushbuttonDim = new Dimension(12, 14);
			
				floatButton_.setIcon(pushpinIcon);
				floatButton_.setMinimumSize(pushbuttonDim);
				floatButton_.setMaximumSize(pushbuttonDim);
				floatButton_.setPreferredSize(pushbuttonDim);
				floatButton_.setToolTipText(Localizer.getString("Float_Image_Display_Tooltip"));
				floatButton_.setFocusPainted(false);
				floatButton_.setBorder(new EmptyBorder(0,0,0,0));
				floatButton_.setBackground(Color.white);
				
		  floatButton_.addActionListener(new ActionListener() {
		  	public void actionPerformed(ActionEvent e) {
		  		if (floating_ == true) {
		  			 ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
		  			 floatButton_.setIcon(icon);
		  			 floating_ = false;
		  			 Floatable floatable = Floatable.getInstance();
	
		  			 //closes the Floatable window
		  			 floatable.closeFloat();
		  			 
		  			detailComponent_.floatableClosing();	
		  		}
		  		else {
		  			 ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));
		  			 floatButton_.setIcon(icon);
		  			 floating_ = true;
		  			
		  			detailComponent_.floatTopComponent("");
		  		}
		  	}
		  });
	
		  floatingPanel_.add(floatButton_);
		  add(floatingPanel_, BorderLayout.NORTH);
		}
		
		//FloatableListener methods
		public void floatableOpened() {
			ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));
			floatButton_.setIcon(icon);
			floating_ = true;
		}
		
		public void floatableClosing() {
			ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
			floatButton_.setIcon(icon);
			floating_ = false;
		}
		
		/**
		 * Null, or a non-string-list value with a null object, resets the table; a non-string-list
		 * value otherwise leaves the rows as they were.
		 */
		public void setObject(Property object)
		{
			object_ = object;
			if(object_ == null)
			{
				model_.setNumRows(0);
			}
			else
			{
				Element value = object_.getValue();

				if(value instanceof VTStringList)
				{
					// The pattern uses a 12-hour clock with an AM/PM marker and four fraction
					// digits.
					SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM d, yyyy hh:mm:ss:SSSS a");

					VTStringList vtStringList = (VTStringList) value;
					int count = vtStringList.getListCount();
					model_.setRowCount(count);
					for(int i = 0; i < count; i++)
					{
						// Rows are filled in reverse: list element 0 ends up in the last row.
						int rowIndex = count - i - 1;
						VTString vtString = vtStringList.getStringListElement(i);
						String string = vtString.get();
						// Entries without a comma leave both cells of their row empty. The event
						// text starts two characters after the first comma, skipping the comma and
						// the character that follows it.
						int space = string.indexOf(",");
						if(space != -1)
						{
							model_.setValueAt(string.substring(space+2), rowIndex, 0);
							
							String date = string.substring(0, space);
							
							// Example: the date part "0x1_0" gives "1" from between the 'x' and
							// '_' and "0" from after it. Joined, "10" is hex 16 in sixteenths of a
							// millisecond, so 1 ms after the epoch. Entries lacking an 'x' or '_'
							// get no time.
							int underscore = date.indexOf("_");
							int x = date.indexOf("x");
							if(underscore != -1 && x != -1)
							{
								try
								{
									String dateOne = date.substring(x + 1, underscore);
									String dateTwo = date.substring(underscore + 1, date.length());
									
									// A part that is not valid hex throws NumberFormatException,
									// which is swallowed, leaving that row's time cell empty.
									long realDate = Long.parseLong(dateOne + dateTwo, 16);
									
									Long sixteenthMillisecs = new Long(realDate);
									long millisecs = sixteenthMillisecs.longValue() / 16;
									Calendar calendar = Calendar.getInstance();
									calendar.setTimeInMillis(millisecs);
									model_.setValueAt(simpleFormat.format(calendar.getTime()), rowIndex, 1);
								}
								catch (NumberFormatException e) {}
							}
						}
					}
					
					// Scrolls to the last row, which holds list element 0.
					int selectedRow = count - 1;
					table_.scrollRectToVisible(table_.getCellRect(selectedRow, 0, true));
				}
			}
		}
	}
	
	/**
	 * Keeps viewers and overlays in step with row deletes, updates and inserts in the shared
	 * property table model.
	 */
	private class PropertyTableDataListener_
		implements TableModelListener
	{
		public void tableChanged(TableModelEvent event)
		{
			int lastRow = event.getLastRow();
			int firstRow = event.getFirstRow();
			switch(event.getType())
			{
				// Deleted rows are walked from last to first. Their viewers are released and their
				// slots set to null rather than removed; updateComponents then resizes the list to
				// the new row count and refills each slot for the row now at that index.
				case TableModelEvent.DELETE:
				{
					JComponent component;
					
					int size = componentList_.size();
					for(int i = lastRow; i >= firstRow; i--)
					{
						if(i < size)
						{
							component = componentList_.get(i);
							if(component != null)
							{
								if(component instanceof ROIEditor)
								{
									roiEditorPool_.release(component);
									if(roiEditorPool_.getUsedList().isEmpty())
									{
										clearPrimaryRoiEditor();
									}
								}
								else
								if(component instanceof BASICProgramEditorComponent)
								{
									basicEditorComponentPool_.release(component);
								}
								
								int tabIndex = indexOfComponent(component);
								if(tabIndex != -1)
								{
									removeTabAt(tabIndex);
								}
								
								if(primaryRoiEditor_ == component)
								{
									// When the primary editor goes away, pseudocolor is switched
									// off unless the threshold window is visible.
									if(!Threshold.getInstance().isVisible())
									{
										primaryRoiEditor_.setPseudocolorEnabled(false);
									}
									clearPrimaryRoiEditor();
								}
								
								if (component instanceof ROIEditor)
								{
									detailComponent_.removeHistogramListener((ROIEditor)component);
								}
								
								componentList_.set(i, null);
							}
						}
					}
					
		            // Deletes always end in a full rebuild of tabs and overlays.
		            updateComponents();
		            updateAllROIs();
					break;
				}
				
				case TableModelEvent.UPDATE:
				{
					boolean updateComponents = false;
					Communicator communicator = vpm_.getCommunicator();
		            if(lastRow == Integer.MAX_VALUE)  //  all data changed is signalled with Integer.MAX_VALUE
		            {
		            	updateComponents();
		            	updateAllROIs();
						break;
		            }
		            else
		            {
						int count = propertyTableModel_.getRowCount();
						// The i < count bound skips rows reported by the event that no longer
						// exist in the model.
						for(int i = firstRow; i <= lastRow && i < count; i++)
						{
							Property property = propertyTableModel_.getProperty(i);
							Element value = property.getValue();
							if(value instanceof VTImage)
							{
								// Image rows trigger a full rebuild after the loop, but not while
								// the task image is being updated, which would reload images
								// anyway.
								if(!communicator.isUpdatingTaskImage())
								{
									updateComponents = true;
								}
							}
							else
							if(value instanceof VTFontLibrary)
							{
								updateFontLibraryComponent();
							}
							else
							if(value instanceof VTOCRTrainingSet)
							{
								updateOcrTrainingSetComponent();
							}
							else
							if(value instanceof VTFontData)
							{
								updateFontDataComponent();
							}
							else
							if(value instanceof VTPatternFindModel)
							{
								updatePatternFindModelPanel();
							}
							else
							if(value instanceof VTFontVerificationLibrary)
							{
								updateCharacterContourLibraryComponent();
							}
							else
							if(value instanceof VTPatternSortModelLibrary)
							{
								if ( propertyTableModel_.getElement() instanceof PatternSortingTool)
								{
	 								updatePatternLibraryComponent();
								}
								else
								{
									updatePatternSortDatabaseViewer();
								}
							}
							
							// Every updated row gets its overlay refreshed, whatever its kind.
							updateRoi(i);
							
							// Other overlays are positioned from origin rows such as "Tool
							// Origin", so an input origin change refreshes all input overlays.
							if(value instanceof VTOrigin && property.isInput())
							{
								updateAllInputROIs();
							}
						}
						
						// The full rebuild for image rows is skipped while the communicator is in
						// mode 10.
						if(updateComponents && communicator.getMode() != 10)
						{
				            updateComponents();
						}
		            }
					break;
				}
				
				case TableModelEvent.INSERT:
				{
					// A range with equal first and last row counts as a single insert; either way
					// tabs and overlays are fully rebuilt.
					if(lastRow - firstRow == 0)
					{
						singleInsert_ = true;
					}
					else
					{
						singleInsert_ = false;
					}
		            updateComponents();
		            updateAllROIs();
					break;
				}
			}
		}
	}
	
	/**
	 * Reacts to events raised by the property table widget itself, as opposed to changes in its
	 * model.
	 */
	private class PropertyTableEventListener_
		implements PropertyTableEventListener
	{
		public void propertyTableChanged(PropertyTableEvent event)
		{
			switch(event.getType())
			{
				// Event type 6 only rebuilds the overlays.
				case 6:
					updateAllROIs();
					break;
				// For types 1 and 17 through 20, rows holding an image or a font,
				// font-verification or font-data value rebuild overlays and tabs. Type 1
				// additionally refreshes the row's overlay, cascades input origin changes and
				// reports the edit.
				case 1:
				case 17:
				case 18:
				case 19:
				case 20:
				{
					// The row is read from the model of the table that sent the event, not from
					// propertyTableModel_.
					PropertyTable propertyTable = (PropertyTable)event.getSource();
					PropertyTableModel propertyTableModel = propertyTable.getModel();
					Property property = propertyTableModel.getProperty(event.getRow());
					Element value = property.getValue();
					if(value instanceof VTImage
					   || value instanceof VTFontLibrary 
					   || value instanceof VTFontVerificationLibrary
					   || value instanceof VTFontData
                      )
					{
						updateAllROIs();
						updateComponents();
					}
					
					if(event.getType() == 1)
					{
						updateRoi(event.getRow());
							
						if(value instanceof VTOrigin && property.isInput())
						{
							updateAllInputROIs();
						}
						
						// The edit is reported with this listener as the source.
						Notifier.get().fireNotification(VPMNotificationEvent.TOOL_PROPERTY_EDITED, this, property);
					}
					break;
				}
				// Event type 10 rebuilds the tabs and then refreshes the histogram registrations.
				case 10:
				{
					updateComponents();
					updateHistogramListeners();
					break;
				}
			}
		}
	}
	
	/**
	 * Mirrors the property table's row selection onto the overlays in the primary editor. Nothing
	 * happens while there is no primary editor.
	 */
	private class PropertySelectionListener_
		implements ListSelectionListener
	{
		/**
		 * Guards against re-entry while this listener's own selection changes are in progress.
		 */
		private boolean changing_;
	
		public void valueChanged(ListSelectionEvent event)
		{
			if(!changing_ && primaryRoiEditor_ != null)
			{
				changing_ = true;
				
				int first = event.getFirstIndex();
				int last = event.getLastIndex();
				ListSelectionModel model = (ListSelectionModel)event.getSource();
				// Only the rows in the event's changed range are visited; rows without an overlay
				// are skipped.
				for(int i = first; i <= last; i++)
				{
					boolean select = model.isSelectedIndex(i);
					int index = i;
					BaseROI roi = roiTable_.get(index);
					
					if(roi != null)
					{
						boolean isSelected = roi.isSelected();
						// Deselecting a row clears the overlay, the members returned by getROIs(1)
						// for a list, and the editor's active list or rectangle if it is this
						// overlay.
						if(isSelected && !select)
						{
							roi.setSelected(false);
							if(roi instanceof ListROI)
							{
								ListROI lr = (ListROI)roi;
								
								BaseROI [] selRois = lr.getROIs(1);
								for(int s = 0; s < selRois.length; s++)
								{
									selRois[s].setSelected(false);
								}
							}
							
							if(roi == primaryRoiEditor_.getActiveListROI())
							{
								primaryRoiEditor_.setActiveListROI(null);
							}
							else
							if(roi == primaryRoiEditor_.getActiveRectROI())
							{
								primaryRoiEditor_.setActiveRectROI(null);
							}
						}
						else
						if(!isSelected && select)
						{
							// Selecting a row makes a list overlay the active list and selects its
							// getROIs(2) members, or makes a rectangle the active rectangle,
							// before the overlay itself is selected.
							if(roi instanceof ListROI)
							{
								ListROI lr = (ListROI) roi;
								if(lr != primaryRoiEditor_.getActiveListROI())
								{
									primaryRoiEditor_.setActiveListROI(lr);
								}
								
								BaseROI [] selRois = lr.getROIs(2);
								for(int s = 0; s < selRois.length; s++)
								{
									selRois[s].setSelected(true);
								}
							}
							else
							if(roi instanceof RectangleROI)
							{
								RectangleROI rect = (RectangleROI)roi;
								primaryRoiEditor_.setActiveRectROI(rect);
							}
							roi.setSelected(true);
						}
					}
				}
				
				changing_ = false;
			}
		}
	}
	
	/**
	 * Turns editor-side overlay events into property changes and selection changes. setROIFor
	 * disables the first group of cases while it loads overlays.
	 */
	private class ROINotificationListener_
		implements roieditor.NotificationListener
	{
		private boolean enabled_ = true;
		
		ROINotificationListener_()
		{
		}
		
		void setEnabled(boolean isEnabled)
		{
			enabled_ = isEnabled;
		}
		
		boolean isEnabled()
		{
			return enabled_;
		}
		
		public void notification(roieditor.NotificationEvent event)
		{
			// Cases in this switch are ignored while enabled_ is false.
			if(enabled_)
			{
				switch(event.getType())
				{
					// When a rectangle is added in the editor, its extents are copied into the
					// overlay registered under the same name using setRectExtents with true. The
					// resulting extents are then written into that row's value and announced as a
					// row update. Without a matching row nothing is written, but the threshold
					// view is still refreshed.
					case 1:
					{
						BaseROI roiAdded = (BaseROI) event.getData();
						if(roiAdded instanceof RectangleROI)
						{
							WTBase wtBase = roiAdded.getWTExtents();
							int roiIndex = indexOfProperty(roiAdded.getName());
							if(roiIndex != -1)
							{
								BaseROI currROI = roiTable_.get(roiAdded.getName());
								if(currROI != null)
								{
									((RectangleROI) currROI).setRectExtents((WTRect) wtBase, true);
									wtBase = currROI.getWTExtents();
								}
								Property object = propertyTableModel_.getProperty(roiIndex);
								VTBase vtBase = (VTBase) object.getValue();
								vtBase.set(wtBase);
								object.setValue(vtBase);
								propertyTableModel_.fireTableRowsUpdated(roiIndex, roiIndex);
							}
							
							detailComponent_.refreshThreshold();
						}
						break;
					}
					// An overlay selected in the editor selects its property row, is brought to
					// the front, and becomes the active list or rectangle.
					case 4:
					{
						if(primaryRoiEditor_ != null && event.getSource() instanceof BaseROI)
						{
							BaseROI selectedROI = (BaseROI) event.getData();
							int index = indexOfProperty(selectedROI.getName());
							if(index != -1)
							{
								Communicator communicator = vpm_.getCommunicator();
							    Communicator.PropertyListSelectionModel propertyListSelectionModel = communicator.getPropertyListSelectionModel();
							    propertyListSelectionModel.setSelectionInterval(index, index);
							}
							
							primaryRoiEditor_.pullFrontROI(selectedROI);
							if(selectedROI instanceof ListROI)
							{
								ListROI lr = (ListROI)selectedROI;
								if(lr != primaryRoiEditor_.getActiveListROI())
								{
									primaryRoiEditor_.setActiveListROI(lr);
								}
							}
							else
							if(selectedROI instanceof RectangleROI)
							{
								RectangleROI rect = (RectangleROI)selectedROI;
								if(rect != primaryRoiEditor_.getActiveRectROI())
								{
									primaryRoiEditor_.setActiveRectROI(rect);
								}
							}
						}
						break;
					}
					// An overlay deselected in the editor clears the table selection only when its
					// row is the lead selection.
					case 5:
					{
						if(primaryRoiEditor_ != null && event.getSource() instanceof BaseROI)
						{
							BaseROI unselectedROI = (BaseROI) event.getData();
							int index = indexOfProperty(unselectedROI.getName());
							if(index != -1)
							{
								Communicator communicator = vpm_.getCommunicator();
							    Communicator.PropertyListSelectionModel propertyListSelectionModel = communicator.getPropertyListSelectionModel();

							    int selection = propertyListSelectionModel.getLeadSelectionIndex();
								if(index == selection)
								{
									propertyListSelectionModel.clearSelection();
								}
							}
						}
						break;
					}
					// For event types 6, 7 and 9, the overlay's geometry is read in the form its
					// property stores. Marker subclasses are tested before their base classes, so
					// wide lines and wide line lists are told apart from plain ones.
					case 6:
					case 7:
					case 9:
					{
		 				BaseROI roi = (BaseROI)event.getData();
						WTBase wtBase = null;
						
						// A correlation overlay holds either a linear or a circle model; the
						// circle model is read when the linear one is null.
						if(roi instanceof CorrelationModelROI)
						{
							wtBase = ((CorrelationModelROI)roi).getCorrelationModel();
							if(wtBase == null)
							{
								wtBase = ((CorrelationModelROI)roi).getCircleCorrelationModel();
							}
						}
						else
						if(roi instanceof LineListROI)
						{
							if(roi instanceof WideLineListROI)
							{
								wtBase = ((WideLineListROI)roi).getWideLineList();
							}
							else
							{
								wtBase = ((LineListROI)roi).getLineList();
							}
						}
						else
						if(roi instanceof LineROI)
						{
							if(roi instanceof WideLineROI)
							{
								wtBase = ((WideLineROI)roi).getWideLineExtents();
							}
							else
							{
								wtBase = ((LineROI)roi).getLineExtents();
							}
						}
						else
						{
							wtBase = roi.getWTExtents();
						}

						int roiIndex = indexOfProperty(roi.getName());
						if(roiIndex != -1)
						{
							Property object = propertyTableModel_.getProperty(roiIndex);
							VTBase vtBase = (VTBase) object.getValue();
							// The new geometry is set into the property's current value and the
							// row update comes back through PropertyTableDataListener_, where
							// setROIFor runs with this listener disabled.
							vtBase.set(wtBase);
							object.setValue(vtBase);
							propertyTableModel_.fireTableRowsUpdated(roiIndex, roiIndex);
						}
						
						detailComponent_.refreshThreshold();
						break;
					}
					// Event type 12 stores the editor's zoom as the user's zoom preference.
					case 12:
					{
						UnitConversion unitConversion = (UnitConversion)event.getData();
						vpm_.getUserPreferences().setZoomAsDouble(unitConversion.getZoom());
						break;
					}
					// Off a task, the table selection is cleared when the selected row is an ROI
					// list value that has become empty.
					case 16:
					{
						if(!propertyTableModel_.isOnTask())
						{
							Communicator communicator = vpm_.getCommunicator();
							Communicator.PropertyListSelectionModel propertyListSelectionModel = communicator.getPropertyListSelectionModel();
							int selection = propertyListSelectionModel.getLeadSelectionIndex();
							if(selection != -1)
							{
								Property object = propertyTableModel_.getProperty(selection);
								Element value = object.getValue();
								if(value instanceof VTBase)
								{
									VTBase vtBase = (VTBase) value;
									WTBase wtBase = vtBase.getAsWTBase();
									if(wtBase instanceof WTList && (vtBase instanceof VTROI))
									{
										if(((WTList) wtBase).length() == 0)
										{
											propertyListSelectionModel.clearSelection();
										}
									}
								}
							}
						}
						break;
					}
				}
			}
			
			// These cases run even while enabled_ is false.
			switch(event.getType())
			{
				// A deselected overlay stops being the editor's active list or rectangle, even
				// during setROIFor.
				case 5:
				{
					BaseROI roi = (BaseROI)event.getData();
					if (primaryRoiEditor_ != null )
					{
						if(roi == primaryRoiEditor_.getActiveListROI())
						{
							primaryRoiEditor_.setActiveListROI(null);
						}
						else
						if(roi == primaryRoiEditor_.getActiveRectROI())
						{
							primaryRoiEditor_.setActiveRectROI(null);
						}
					}
					break;
				}
				case 29:
				{
					String manualSaveImagePath = Settings.getSettings().getManualSaveImagePath();
					// The event's data and extra data are StringBuffers supplied by the sender and
					// filled in place: data receives the saved manual image path, and extra data
					// the text "false".
					int dataLength = ((java.lang.StringBuffer)event.getData()).length();
					((java.lang.StringBuffer)event.getData()).replace(0, dataLength, manualSaveImagePath); 
					int extraDataLength = ((java.lang.StringBuffer)event.getExtraData()).length();
					((java.lang.StringBuffer)event.getExtraData()).replace(0, extraDataLength, "false");
					break;
				}
				// Event type 30 stores the path carried by the event as the manual save image path
				// setting.
				case 30:
				{
					Settings.getSettings().setManualSaveImagePath((String)event.getData());
					break;
				}
				// Event type 31 marks every floatable viewer as floating and asks the detail
				// component to float its top component.
				case 31:
				{
					for (int k =0; k< componentList_.size(); k++) {
						if ((componentList_.get(k)) instanceof FloatableListener) {
							FloatableListener tw = (FloatableListener) componentList_.get(k);
							tw.floatableOpened();
						}
					}
					detailComponent_.floatTopComponent("");
					break;
				}
				
			}
		}
	}

	/**
	 * These empty subclasses act as type markers: setROIFor creates them for wide values, and the
	 * write-back code checks them to read the wide geometry.
	 */
	class WideLineROI
		extends LineROI
	{
	}
	
	class WideArcROI
		extends ArcROI
	{
	}
	
	class WideLineListROI
		extends LineListROI
	{
	}

	/**
	 * Pool of BASIC editors, so tabs reuse editors instead of building new ones for each row.
	 */
	private class BASICProgramEditorComponentPool_
		extends JComponentPool
	{
		BASICProgramEditorComponentPool_()
		{
			super(0);
			clear(1);
		}
		
		public BASICProgramEditorComponent acquire()
		{
			return (BASICProgramEditorComponent)super.acquire();
		}
		
		protected BASICProgramEditorComponent createComponent()
		{
			BASICProgramEditorComponent basicProgramEditorComponent = new BASICProgramEditorComponent();
			
			return(basicProgramEditorComponent);
		}
		
		protected void clearComponent(JComponent component)
		{
			if(component instanceof BASICProgramEditorComponent)
			{
				clearComponent((BASICProgramEditorComponent)component);
			}
		}
		
		/**
		 * Compiling with notify false before detaching stores any edit made since focus was gained
		 * without firing TOOL_PROPERTY_EDITED, so returning an editor to the pool does not lose
		 * typed text.
		 */
		protected void clearComponent(BASICProgramEditorComponent component)
		{
			component.conditionalCompile(false);
			component.setObject(null);
		}
	}
	
	/**
	 * Pool of log tables; clearing empties the table by detaching its property.
	 */
	private class SystemLogComponentPool_
		extends JComponentPool
	{
		SystemLogComponentPool_()
		{
			super(0);
			clear(1);
		}
		
		public SystemLogComponent acquire()
		{
			return (SystemLogComponent)super.acquire();
		}
		
		protected SystemLogComponent createComponent()
		{
			SystemLogComponent systemLogComponent = new SystemLogComponent();
			
			return(systemLogComponent);
		}
		
		protected void clearComponent(JComponent component)
		{
			if(component instanceof SystemLogComponent)
			{
				clearComponent((SystemLogComponent)component);
			}
		}
		
		protected void clearComponent(SystemLogComponent component)
		{
			component.setObject(null);
		}
	}
	
	/**
	 * Pool of ROI editors. Each editor is configured once on creation and blanked on release.
	 */
	private class ROIEditorPool_
		extends JComponentPool
	{
		ROIEditorPool_()
		{
			super(0);
			clear(10);
		}
		
		public ROIEditor acquire()
		{
			return (ROIEditor)super.acquire();
		}
		
		/**
		 * Applies the font choice to free and in-use editors alike, so editors acquired later
		 * match the current setting.
		 */
		void setUseSystemFont(boolean use)
		{
			ArrayList freeEditors = getFreeList();
			for(int i=0; i<freeEditors.size(); i++)
			{
				((ROIEditor)freeEditors.get(i)).setUseSystemFont(use);
			}
			ArrayList usedEditors = getUsedList();
			for(int i=0; i<usedEditors.size(); i++)
			{
				((ROIEditor)usedEditors.get(i)).setUseSystemFont(use);
			}
		}
		
		/**
		 * Builds an editor with floating enabled, a fixed set of toolbar buttons, visible image
		 * names and this pane's overlay listener, using the current font setting.
		 */
		protected ROIEditor createComponent()
		{
			try
			{
				ROIEditor roiEditor = new ROIEditor(1, true);
				// bit mask of the toolbar buttons to show
				int buttons = 51380223;
				roiEditor.setEnableFloating(true);
				roiEditor.getToolbar().setButtonsVisible(buttons);
				roiEditor.setToolBarLocation(7);
				roiEditor.setImageNameVisible(true);
				roiEditor.addNotificationListener(roiNotificationListener_);
				roiEditor.setUseSystemFont(Settings.getSettings().getUseCustomFont());
				roiEditor.addPropertyChangeListener("imageViewMode", new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent event)
						{
							// When an editor's image view changes so that its 2D canvas is hidden
							// and a 3D viewer exists, all overlays are rebuilt, which re-registers
							// plane and 3D point-list shapes through setROIFor.
							if (roiEditor.isDisplayCanvasVisible() == false && roiEditor.getViewer3D() != null) 
							{
								updateAllROIs();
							}

						} 
					});
				return roiEditor;
			}
			catch(Exception exception)
			{
				// Any exception from building the editor is rethrown wrapped in a
				// RuntimeException, because createComponent declares no checked exceptions.
				throw new RuntimeException(exception);
			}
		}
		
		protected void clearComponent(JComponent component)
		{
			if(component instanceof ROIEditor)
			{
				clearComponent((ROIEditor)component);
			}
		}
		
		/**
		 * A reused editor starts with no overlays, no active list or rectangle, a reset data cache
		 * and the empty image.
		 */
		protected void clearComponent(ROIEditor roiEditor)
		{
			//  clear out the ROIs
			roiEditor.removeAllROIs();
			roiEditor.setActiveListROI(null);
			roiEditor.setActiveRectROI(null);
			
			roiEditor.resetPDataCache( true);
			roiEditor.setImage(noImage_);
		}
	}

	/**
	 * Applies the "ShowROIEditorToolTips" setting to cursor values, to overlay tooltips and to the
	 * detail component.
	 */
	private class ROIEditorToolTipListener_ implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent event)
		{
			Boolean newValue = (Boolean) event.getNewValue();
			boolean show = newValue.booleanValue();
			
			int size = componentList_.size();
			for(int i = 0; i < size; i++)
			{
				JComponent component = componentList_.get(i);
				if(component instanceof ROIEditor)
				{
					((ROIEditor) component).setShowCursorValue(show);
					// updateAllROIs runs once for each ROI editor found, re-reading the setting in
					// setROIFor so overlay tooltip text follows it.
					updateAllROIs();
				}
			}
			
			detailComponent_.showROIEditorTooltips(show);
		}
	}
	/**
	 * Handles edits from the font-data panel. Change type 0 writes the edited font data into the
	 * row that holds fontDataPanel_, type 1 floats the viewers, and any other type stores the
	 * panel's zoom as the preference.
	 */
	class FontDataChangeListener implements  FontDataEventListener {
		
		public void FontDataEdited(FontDataEvent event) {
			if(event.getChangeType() == 0) {
				// The row is found by the panel's position in componentList_; -1 means the panel
				// is no longer shown and nothing is written.
				int index = componentList_.indexOf(fontDataPanel_);
				if(index != -1) {
					Property object = propertyTableModel_.getProperty(index);
					WTFontData wtFontData = event.getFontData();
					VTFontData vtFontData = new VTFontData(wtFontData);
					object.setValue(vtFontData);
					propertyTableModel_.fireTableRowsUpdated(index, index);
				}
			} else if (event.getChangeType() == 1) {
				for ( int k=0;k<componentList_.size(); k++)
				{ 
					if (componentList_.get(k) instanceof FloatableListener)
					{
						FloatableListener listener = (FloatableListener) componentList_.get(k);
						listener.floatableOpened();
					}
				}
				detailComponent_.floatTopComponent("");
			} else {			
				vpm_.getUserPreferences().setZoomAsDouble(event.getZoomFactor());
				}
		}
		
		public void FontDataDelete(FontDataEvent event) {
		}
		
			public void FontDataDeleteAll(FontDataEvent event) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		public void FontDataRename(FontDataEvent event) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		public void FontDataSetGoldenChar(FontDataEvent event) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		public void FontDataSave(FontDataEvent event) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		public void FontDataLoad(FontDataEvent event) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
			
	}
	
	/**
	 * Same scheme for the font library: change type 0 writes the library into its row, type 3
	 * floats the viewers, and any other type stores the zoom.
	 */
	class FontLibraryChangeListener implements  FontLibraryEventListener {
		
		public void fontLibraryEdited(FontLibraryEvent event) {
			if(event.getChangeType() == 0) {
				int index = componentList_.indexOf(fontLibraryPanel_);
				if(index != -1) {
					Property object = propertyTableModel_.getProperty(index);
					WTFontLibrary wtFontLibrary = event.getFontLibrary();
					VTFontLibrary vtFontLibrary = new VTFontLibrary(wtFontLibrary);
					object.setValue(vtFontLibrary);
					propertyTableModel_.fireTableRowsUpdated(index, index);
				}
			} else if (event.getChangeType() == 3) {
				for ( int k=0;k<componentList_.size(); k++)
				{ 
					if (componentList_.get(k) instanceof FloatableListener)
					{
						FloatableListener listener = (FloatableListener) componentList_.get(k);
						listener.floatableOpened();
					}
				}
				detailComponent_.floatTopComponent("");
			} else {			
				vpm_.getUserPreferences().setZoomAsDouble(event.getZoomFactor());
				}
		}
		
	}
	
	/**
	 * For the OCR training set only change type 3 is acted on; zoom events arrive separately and
	 * also revalidate and repaint this pane.
	 */
	class OCRSetChangeListener implements OCRSetEventListener {
	
		public void OCRSetEdited(OCRSetEvent event) {
			if(event.getChangeType() == 3) {
				for ( int k=0;k<componentList_.size(); k++)
				{ 
					if (componentList_.get(k) instanceof FloatableListener)
					{
						FloatableListener listener = (FloatableListener) componentList_.get(k);
						listener.floatableOpened();
					}
				}
				detailComponent_.floatTopComponent("");
			}
		}
		
		public void OCRSetZoomed(OCRSetEvent event) {
			vpm_.getUserPreferences().setZoomAsDouble(event.getZoomFactor());
			ViewsTabbedPane.this.validate();
			ViewsTabbedPane.this.repaint();
		}
	
	}
	
	/**
	 * Character-contour library edits follow the font-library scheme: type 0 writes back, type 3
	 * floats, and other types store the zoom.
	 */
	class CharacterContourLibraryEventAdapter implements CharacterContourLibraryEventListener {
		public void characterContourLibraryEdited(CharacterContourLibraryEvent event) {
			if(event.getChangeType() == 0) {
				int index = componentList_.indexOf(characterContourLibraryPanel_);
				if(index != -1) {
					Property object = propertyTableModel_.getProperty(index);
					WTFontVerificationLibrary wtLibrary = event.getLibrary();
					VTFontVerificationLibrary vtLibrary = new VTFontVerificationLibrary(wtLibrary);
					object.setValue(vtLibrary);
					propertyTableModel_.fireTableRowsUpdated(index, index);
				}
			} else if (event.getChangeType() == 3) {
				for ( int k=0;k<componentList_.size(); k++)
				{ 
					if (componentList_.get(k) instanceof FloatableListener)
					{
						FloatableListener listener = (FloatableListener) componentList_.get(k);
						listener.floatableOpened();
					}
				}
				detailComponent_.floatTopComponent("");
			} else {			
				vpm_.getUserPreferences().setZoomAsDouble(event.getZoomFactor());
			}
		}
		
	}
	 
    /**
     * Only change type 1 of database edits is acted on, by floating the viewers.
     */
    class PatternSortListener implements PatternSortEventListener {
        
        /**
         * Always accepts a database selection.
         */
        public boolean patternSortDatabaseSelected(PatternSortEvent sortevent)
        {
        	return true;
        }
        public void patternSortDatabaseDisplayPoints(PatternSortEvent sortevent)
        {
        	
        }
        public void patternSortDatabaseActivateTrainShape(PatternSortEvent sortevent)
        {
        	
        }
        
        public void patternSortDatabaseEdited( PatternSortEvent event)
        {
            if(event.getChangeType() == 1) {
                for ( int k=0;k<componentList_.size(); k++)
                { 
                    if (componentList_.get(k) instanceof FloatableListener)
                    {
                        FloatableListener listener = (FloatableListener) componentList_.get(k);
                        listener.floatableOpened();
                    }
                }
                detailComponent_.floatTopComponent("");
            }
        }

        public void patternSortDatabaseDelete( PatternSortEvent event) {}
        
        public void patternSortDatabaseDeleteAll( PatternSortEvent event) {}

        public void patternSortDatabaseExport( PatternSortEvent event) {}

        public void patternSortDatabaseImport( PatternSortEvent event) {}
        
        public void patternSortAddPattern( PatternSortEvent event) {}
        
        public void patternSortDatabaseSaveAs( PatternSortEvent event) {}
        
        
    }
	
	/**
	 * Shape-model change type 1 floats only the shape-model panels in componentList_; other change
	 * types store the panel's zoom as the preference.
	 */
	class ShapeFindModelChangeListener implements ShapeFindModelEventListener {
		
		public void shapeFindModelSelected(ShapeFindModelEvent event) {
		}
		
		public void shapeFindModelEdited(ShapeFindModelEvent event) {
			if(event.getChangeType() == 1) {
				for ( int k=0;k<componentList_.size(); k++)
				{ 
					if (componentList_.get(k) instanceof ShapeFindModelPanel)
					{
						FloatableListener listener = (FloatableListener) componentList_.get(k);
						listener.floatableOpened();
					}
				}
				detailComponent_.floatTopComponent("");
			} else {			
				vpm_.getUserPreferences().setZoomAsDouble(event.getZoomFactor());
				}
		}
		
		public void shapeFindModelDelete(ShapeFindModelEvent event) {}
		
		public void shapeFindModelDeleteAll(ShapeFindModelEvent event) {}
		
		public void shapeFindModelRename(ShapeFindModelEvent event) {}
	
		}
}
