/*
 * Swing setup UI for a shape-find tool's train card. It picks which image feeds training (input,
 * trained model or saved reference), reads port values through toolInstance_ property references,
 * writes changes back, re-runs the tool and redraws the image panel and its ROIs.
 * updateTrainingImageState reads the ports and the model list and reselects a radio button,
 * falling back to the input image. It then calls handleReferenceImageType, which stores the choice
 * in "Training Image Selection", calls one of the three display methods and ends with
 * updateROIs(true). All of these share toolInstance_, setupPanel_, modelsPanel_ and passFailPanel_
 * with the enclosing class.
 */
package zenriria;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.geom.Point2D;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import roieditor.ListROI;
import roieditor.OriginROI2;
import roieditor.PolylineListROI;
import roieditor.PolypointROI;
import roieditor.ShapeListROI;
import roieditor.UnitConversion;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPolylineList;
import vdcomm.WTShapeFindModel;
import vdcomm.WTShapeFindModelList;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.ShapeFindTool;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTShapeFindModelList;
import vdm.ErrorType;

//===============================================================================================
public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener, ShapeFindModelEventListener {

	//---------------------------------------------------------------------------------------
	private Color modelTrainShapeColor_ = new Color(255,219,137); // Color Orange
	/**
	 * Its shapeFindModelPanel_.linkPanel_.isPatched_ flag gates the train button and the model
	 * name field: while the model list is linked, both are disabled.
	 */
	private PatternFindModelsPanel modelsPanel_;
	/**
	 * Used to sort exceptions from tool runs; when checkForUntrainedModel returns false, the
	 * exception text is shown as a setup error instead.
	 */
	private PatternFindPassFailPanel passFailPanel_;

	//---------------------------------------------------------------------------------------
	public class PatternFindTrainPanel extends JPanel implements iToolSetupCard {

		/**
		 * The three radio buttons map to the "Training Image Selection" values 0 (input), 1
		 * (model) and 2 (reference), both when read and when written.
		 */
		private JRadioButton inputTrainingImageRB_;
		private JRadioButton modelTrainingImageRB_;
		private JRadioButton referenceTrainingImageRB_;
		/**
		 * Enabled only while a usable training image exists and the model list port is not
		 * patched.
		 */
		private JButton trainButton_;
		private JButton saveAsReferenceButton_;
		/**
		 * Its selected index is used directly as an index into the model list array, both here and
		 * in updateROIs.
		 */
		private JComboBox modelIndexCombo_;
		private JTextField modelName_;
		/**
		 * Selected indexes 1 and 2 show the rotation range fields and labels; any other index
		 * hides them (see handleRotationType).
		 */
		private PatchableAutoComboBox rotationCombo_;
		private JLabel rangeStartLabel_;
		private JLabel rangeEndLabel_;
		private PatchableRealRangeFields rangeText_;
		/**
		 * Read with getPatchedSelectedIndex; a value of 2 makes the Model Reference Origin ROI
		 * visible.
		 */
		private PatchableAutoComboBox placementCombo_;

		//---------------------------------------------------------------------------------------
		private void updateTrainingImageState() {

			// Each flag is filled by its own try block. A failing block shows a dialog and leaves
			// its flag false, so the matching control ends up disabled while the later blocks
			// still run.
			boolean isValidTrainingImage = false;
			boolean isValidReferenceImage = false;
			boolean isTrainingImageLinked = false;	  
			boolean isReferenceImageLinked = false;	  
			boolean isReferenceImageTypeLinked = false;	  

			//Store if have valid image
			try {
				String imagePortName = "Reference Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null) {
					Port1 imagePort = (Port1) imagePropRef.getProperty();
					// A patched (linked) port is driven from elsewhere, so later the controls that
					// would overwrite it are disabled.
					isReferenceImageLinked = imagePort.isPatched();
					WTImage wtImage = null;
					VTImage vtImage = (VTImage) imagePort.getValue();
					wtImage = (WTImage) vtImage.getAsWTBase();
					// An image only counts as present when its width is above 1; a null image or a
					// width of 0 or 1 is treated as no reference image.
					if ((wtImage != null) && (wtImage.getWidth() > 1)) {
						isValidReferenceImage = true;
					}
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}

			//Store if have valid image
			boolean isValidModelImage = false;
			try {
				vdcomm.ShapeFindTool tool = (vdcomm.ShapeFindTool) toolInstance_.getVdcommActualTool();
				WTShapeFindModelList modelList = new WTShapeFindModelList();
				ErrorType err = tool.getData("Pattern Model List", modelList);
				// An error value of 0 is taken as success; any other value shows a dialog and
				// leaves isValidModelImage false.
				if (err.value() == 0) {
					WTShapeFindModel[] list = modelList.getList();
					//Check whether the selected model is trained
					if (list[modelIndexCombo_.getSelectedIndex()].isTrained()) {
						isValidModelImage = true;
					}
				}
				else {
					JOptionPane.showMessageDialog(setupPanel_ , "Could not read Patten Model List",Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}

			//Select the training image type, falling back to the input image
			try {
				String portName = "Training Image Selection";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					isReferenceImageTypeLinked = port.isPatched();
					VTInteger vtInteger = (VTInteger)port.getValue();
					// Example: the port holds 1 but the selected model is untrained, so the input
					// button is selected; handleReferenceImageType then writes 0 back to the port
					// and displays the input image. Values other than 0, 1 or 2 leave the buttons
					// and the port untouched.
					switch (vtInteger.getAsInt()) {
					case 0:
						inputTrainingImageRB_.setSelected(true);
						handleReferenceImageType();
						break;
					case 1:
						if (isValidModelImage) {
							modelTrainingImageRB_.setSelected(true);
						}
						else {
							inputTrainingImageRB_.setSelected(true);
						}
						handleReferenceImageType();
						break;
					case 2:
						if (isValidReferenceImage) {
							referenceTrainingImageRB_.setSelected(true);
						}
						else {
							inputTrainingImageRB_.setSelected(true);
						}
						handleReferenceImageType();
						break;
					}
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}

			// This read comes after the selection block because handleReferenceImageType pushes a
			// new image into the training port, so validity reflects the chosen source.
			try {
				String imagePortName = "Training Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null) {
					Port1 imagePort = (Port1) imagePropRef.getProperty();
					isTrainingImageLinked = imagePort.isPatched();
					WTImage wtImage = null;
					VTImage vtImage = (VTImage) imagePort.getValue();
					wtImage = (WTImage) vtImage.getAsWTBase();
					if ((wtImage != null) && (wtImage.getWidth() > 1)) {
						isValidTrainingImage = true;
					}
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}

			//Update button states based on valid images
			trainButton_.setEnabled(isValidTrainingImage && ! modelsPanel_.shapeFindModelPanel_.linkPanel_.isPatched_);
			inputTrainingImageRB_.setEnabled(isValidImageInPort() && !isTrainingImageLinked && !isReferenceImageTypeLinked);
			modelTrainingImageRB_.setEnabled(isValidModelImage && !isTrainingImageLinked && !isReferenceImageTypeLinked);
			referenceTrainingImageRB_.setEnabled(isValidReferenceImage && !isTrainingImageLinked && !isReferenceImageTypeLinked);
			saveAsReferenceButton_.setEnabled(isValidImageInPort() && !isReferenceImageLinked);
			modelName_.setEnabled(! modelsPanel_.shapeFindModelPanel_.linkPanel_.isPatched_);
		}

	
		//---------------------------------------------------------------------------------------
		private void handleReferenceImageType() {

			// Derived purely from the radio buttons: model gives 1, reference gives 2, and
			// anything else, including no selection, gives 0.
			int imageType = 0;
			if (modelTrainingImageRB_.isSelected()) {
				imageType = 1;
			} else if (referenceTrainingImageRB_.isSelected()) {
				imageType = 2;
			}

			//Store the selected training image type and display that image
			try {
				String portName = "Training Image Selection";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					VTInteger vtInteger = (VTInteger)port.getValue();
					// The port's current VTInteger is updated and set back, so the stored
					// selection and the displayed image stay in step.
					vtInteger.set(imageType);
					port.setValue(vtInteger);

					switch (vtInteger.getAsInt()) {
					case 0 :
						displayInputImage();
						break;
					case 1 :
						displayModelImage();
						break;
					case 2 :
						displayReferenceImage();
						break;
					}
					// ROIs are refreshed after the image is swapped so that overlays such as the
					// train shape follow the new image choice.
					updateROIs(true);
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}
		}


		//---------------------------------------------------------------------------------------
		private void displayInputImage() {

			//Push the input image to the training image port and run the tool
			if (isValidImageInPort()) {
				try {
					((ShapeFindTool) toolInstance_).pushToTrainingImagePort();
					((ShapeFindTool) toolInstance_).run();
				} catch (Exception ex) {
					// Errors that passFailPanel_ recognises as coming from an untrained model are
					// not shown here.
					if (!passFailPanel_.checkForUntrainedModel(ex)) {
						setupPanel_.displayErrorMessage(ex.toString());
					}
				}
			}

			try {
				//Get the training image, falling back to the input image
				String imagePortName = "Training Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1) imagePropRef.getProperty();
				VTImage vtImage = (VTImage) imagePort.getValue();
				WTImage wtImage = (WTImage) vtImage.getAsWTBase();
				// A null training image falls back to the input image, so something is displayed
				// even before anything has been pushed.
				if (wtImage != null) {
					setupPanel_.imagePanel_.updateImage(wtImage);
				}
				else {
					imagePortName = "Input Image";
					imagePropRef = toolInstance_.getProperty(imagePortName);
					imagePort = (Port1) imagePropRef.getProperty();
					vtImage = (VTImage) imagePort.getValue();
					wtImage = (WTImage) vtImage.getAsWTBase();
					setupPanel_.imagePanel_.updateImage(wtImage);
				}

				//Update the non port ROIs and then ask Image Panel to manage update of port ROIs.
				setupPanel_.imagePanel_.updateROIs();
				setupPanel_.imagePanel_.validate();
				setupPanel_.imagePanel_.repaint();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.toString());
			}
		}

		
		//---------------------------------------------------------------------------------------
		private void displayModelImage() {
			// Unlike displayInputImage, this push and run happen without checking the input port
			// first.
			try {
				((ShapeFindTool) toolInstance_).pushToTrainingImagePort();
				toolInstance_.run();
			} catch (Exception ex) {
				if (!passFailPanel_.checkForUntrainedModel(ex)) {
					setupPanel_.displayErrorMessage(ex.toString());
				}
			}

			// The training port is read after the run, so it shows the image the push produced; a
			// failed run still falls through to this display step.
			try {
				String imagePortName = "Training Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1) imagePropRef.getProperty();
				VTImage vtImage = (VTImage) imagePort.getValue();
				WTImage wtImage = (WTImage) vtImage.getAsWTBase();
				setupPanel_.imagePanel_.updateImage(wtImage);
				setupPanel_.imagePanel_.updateROIs();
				setupPanel_.imagePanel_.validate();
				setupPanel_.imagePanel_.repaint();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.toString());
			}
		}

	
		//---------------------------------------------------------------------------------------
		private void displayReferenceImage() {

			//Push the reference image port to the training image port and get the training image port
			try {
				((ShapeFindTool) toolInstance_).pushToTrainingImagePort();
				// Same push-run-display sequence as displayModelImage, with untrained-model errors
				// again left to passFailPanel_.
				toolInstance_.run();
			} catch (Exception ex) {
				if (!passFailPanel_.checkForUntrainedModel(ex)) {
					setupPanel_.displayErrorMessage(ex.toString());
				}
			}
			
			try {
				//Get the training image
				String imagePortName = "Training Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1) imagePropRef.getProperty();
				VTImage vtImage = (VTImage) imagePort.getValue();
				WTImage wtImage = (WTImage) vtImage.getAsWTBase();
				setupPanel_.imagePanel_.updateImage(wtImage);

				//Update the non port ROIs and then ask Image Panel to manage update of port ROIs.
				setupPanel_.imagePanel_.updateROIs();
				setupPanel_.imagePanel_.validate();
				setupPanel_.imagePanel_.repaint();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.toString());
			}
		}


		//---------------------------------------------------------------------------------------
		private void handleSaveReferenceImage()  {
			//Push the training image port to the reference image port and get the reference image port
			if (isValidImageInPort()) {
				// After saving, the tool is run and updateTrainingImageState is called so the
				// reference button reflects the newly stored image.
				try {
					((ShapeFindTool) toolInstance_).saveReferenceImage();
					toolInstance_.run();
				} catch (Exception ex) {
					if (!passFailPanel_.checkForUntrainedModel(ex)) {
						setupPanel_.displayErrorMessage(ex.toString());
					}
				}
				updateTrainingImageState();
			}
		}
		
		
		//---------------------------------------------------------------------------------------
		private void handleRotationType() {
			// Index 0 hides the range controls and indexes 1 and 2 show them; with no case for
			// other indexes, they stay hidden.
			boolean showRangeControls = false;
			switch (rotationCombo_.getSelectedIndex()) {
			case 0:
				break;
			case 1:
			case 2:
				showRangeControls = true;
				break;
			}
			rangeText_.setVisible(showRangeControls);
			rangeStartLabel_.setVisible(showRangeControls);
			rangeEndLabel_.setVisible(showRangeControls);
		}


		//---------------------------------------------------------------------------------------
		public void updateROIs(boolean bShow) {

			// bShow true shows this card's ROIs; false hides them, and also hides and deselects
			// every active port ROI first.
			BaseImagePanel.PortROI portROI = null;

			//Hide all existing port ROIs and their values from image panel.
			if (bShow == false) {
				for (int i=0; i< setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
					portROI =(BaseImagePanel.PortROI) setupPanel_.imagePanel_.activeROIPorts_.get(i);
					if (portROI.getROI() != null) {
						portROI.getROI().setSelected(false);
					}
					portROI.setVisible(false);
				}
			}

			portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
			if (portROI != null) {
				// Tool Origin is shown only when bShow is true and the setup panel reports that
				// the origin value should be shown.
				portROI.setVisible(bShow && ((AdvPatternFindSetupPanel)setupPanel_).showToolOriginValue());
			}

			//Show the preview model points and note whether any exist
			boolean previewPointsExist = false;
			portROI = setupPanel_.imagePanel_.getPortROI("Preview Model Points");
			if (portROI != null) {
				portROI.setEditable(false);
				portROI.setVisible(bShow);

				//See if preview model points exist
				if (((PolypointROI) (portROI.getROI())).getNumberOfVertices() > 0) {
					previewPointsExist = true;
				}
			}

			// Show the train shape and model contours of the selected model
			boolean patternModelPortPatched = false;
			try {
				String imagePortName = "Pattern Model List";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null) {
					Port1 modelPort = (Port1) imagePropRef.getProperty();
					patternModelPortPatched = modelPort.isPatched();
					WTShapeFindModelList wtShapeModelList = null;
					VTShapeFindModelList vtShapeModelList = (VTShapeFindModelList) modelPort.getValue();
					wtShapeModelList = (WTShapeFindModelList)vtShapeModelList.getAsWTBase();
					if ((wtShapeModelList != null) && 
							(wtShapeModelList.getList()[modelIndexCombo_.getSelectedIndex()].getTrainShape() != null)) {
						WTShapeList wtShapeList = wtShapeModelList.getList()[modelIndexCombo_.getSelectedIndex()].getTrainShape();
						// Create the shape list if it has not yet been created
						ShapeListROI trainROI = (ShapeListROI) setupPanel_.imagePanel_.getNonPortROI("TrainShapeROI");
						// The ROI is looked up by name and created only on first use, so repeated
						// calls reuse one instance; showNonPortROI registers or refreshes it on
						// the panel.
						if (trainROI == null) {
							trainROI = new ShapeListROI();
							trainROI.setName("TrainShapeROI");
							trainROI.setColor(modelTrainShapeColor_);
							trainROI.setMovable(false);
							trainROI.setSelectable(false);
						}
						
						trainROI.setShapeList(wtShapeList);
						// The stored train shape is drawn only while the model training image is
						// selected, because it belongs to the trained model's image.
						trainROI.setVisible(bShow && modelTrainingImageRB_.isSelected());
						setupPanel_.imagePanel_.showNonPortROI(trainROI);
					}

					//Show the Model Contours ROI
					if ((wtShapeModelList != null) && 
							(wtShapeModelList.getList()[modelIndexCombo_.getSelectedIndex()].getModelContours() != null)){
						WTPolylineList wtPolylineList = wtShapeModelList.getList()[modelIndexCombo_.getSelectedIndex()].getModelContours();
						// Create and show the polyline ROI
						PolylineListROI modelContoursROI = (PolylineListROI) setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
						if (modelContoursROI == null) {
							modelContoursROI = new PolylineListROI();
							modelContoursROI.setName("ModelContoursROI");
							modelContoursROI.setColor(Color.MAGENTA);
							modelContoursROI.setMovable(false);
						}
						
						boolean polylineExists = false;
						// polylineExists stays false when the contour list is null, which keeps
						// the ROI hidden even if bShow is true.
						if (wtPolylineList.getList() != null) {
							modelContoursROI.setPolylineList(wtPolylineList);
							polylineExists = true;
						}
						
						// Contours show only when all of these hold: they exist, bShow is true,
						// there are no preview points, and the card panel's selected ordinal is 1.
						modelContoursROI.setVisible(polylineExists && bShow && !previewPointsExist && setupPanel_.cardPanel_.getSelectedOrdinal() == 1);
						modelContoursROI.setFalseStateColor(Color.YELLOW);
						modelContoursROI.setVertexBumpDrawing(false);
						modelContoursROI.setSelectable(bShow);
						modelContoursROI.setExtentsPatched(modelPort.isPatched());
						setupPanel_.imagePanel_.showNonPortROI(modelContoursROI);
					}
				}
			} 
			catch (Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}

			//Show the correct Port ROIs
			portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
			if (portROI != null) {
				portROI.setVisible(false);
				portROI.setVisible(bShow);
				// The train shape list is editable only when shown and while the model list port
				// is not patched, since a linked model list is not edited here.
				portROI.setEditable(bShow && !patternModelPortPatched);
			}

			if(previewPointsExist){
				//Make the train shape list the locked active ROI in the editor
				BaseImagePanel.PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
				PolylineListROI modelContoursROI = (PolylineListROI) setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
				if (modelContoursROI != null) {
					modelContoursROI.setSelected(false);
				}
				// The lock is cleared before setting and set again afterwards, so the train shape
				// list ends up as the locked active ROI and the contours ROI is deselected.
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
				setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI) portTrainROI.getROI());
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
			}

			boolean showModelRefOrigin = false;
			// Only placement index 2 shows the origin; any other index keeps it hidden whatever
			// bShow is.
			if(this.placementCombo_.getPatchedSelectedIndex() == 2){
				showModelRefOrigin = true;
			}

			//Show Model Reference Origin port
			portROI = setupPanel_.imagePanel_.getPortROI("Model Reference Origin");
			if (portROI != null) {
				// Like the train shape list, the origin is editable only while the model list port
				// is unpatched.
				portROI.setEditable(!patternModelPortPatched);
				portROI.setVisible(showModelRefOrigin && bShow);
			}
		}

		//---------------------------------------------------------------------------------------
		private void updateModelRefOriginPlacement() {
			try {
				// Seeds the origin only when the port is unpatched and its current value is
				// exactly x=0, y=0 and angle 0; any nonzero component leaves the user's origin
				// alone.
				boolean patched = false;
				// Set initial origin to the center of the training shape list
				PropertyReference propRef = toolInstance_.getProperty("Model Reference Origin");
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					patched = port.isPatched();

					// Update if the port was not patched and was set to an origin of 0,0,0
					BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Model Reference Origin");
					if (portROI != null && !patched) {
						WTOrigin wtOrigin = ((OriginROI2)portROI.getROI()).getOriginExtents();
						if(  ( wtOrigin.getPoint().getX() == 0 )
								&& ( wtOrigin.getPoint().getY() == 0 )
								&& ( wtOrigin.getAngle() == 0 ) ){

							UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
							ShapeListROI listROI = 	(ShapeListROI) setupPanel_.imagePanel_.getBaseROI("Train Shape List");

							// The centre comes in the ROI editor's units. Example: a train shape
							// centred at (120.5, 80) sets the port to origin (120.5, 80) with
							// angle 0.0, and updateROI then redraws it.
							Point2D pt = listROI.getCenter(uc);
							WTPoint newPt = new WTPoint();
							newPt.setX(pt.getX());
							newPt.setY(pt.getY());
							WTOrigin newOrigin = new WTOrigin(newPt,0.0);
							port.setValue(new VTOrigin(newOrigin));
							setupPanel_.imagePanel_.updateROI("Model Reference Origin");
						}
					}
				}
			} 
			catch (Exception e) {
				// Failures, such as a missing Train Shape List ROI causing a null centre lookup,
				// end here as an error message and leave the port unchanged.
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}
	}
}
