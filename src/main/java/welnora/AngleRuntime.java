/*
 * Builds the runtime summary page for an angle tool and keeps its image overlays in step with the
 * tool's port data. AngleRuntime creates an AngleSummaryPanel, which lays out pass/fail, angle
 * range, direction, endpoint and intersection widgets and registers one ROI per port name on the
 * image panel. On enterPanel the panel loads the input image and the persisted setup chunk, then
 * refreshes the widgets. When a new image arrives, imageChanged passes a Hashtable of port values
 * through readToolInputs and readToolOutputs into updateROIs, which redraws the arc, the
 * intersection and each line according to its type. The displayIntersectionState_ flag, loaded
 * from ToolSetupChunk_, is shared by enterPanel, readToolOutputs and updateROIs.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.ArcROI;
import roieditor.BaseROI;
import roieditor.LineROI;
import roieditor.OriginROI2;

import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTWideCircularArc;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.ComplexRealLabel;
import zenriria.PatchableAngleRangeFields;
import zenriria.PatchableAutoComboBox;
import zenriria.PatchableCheckBox;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Outer runtime object: its constructor creates the summary panel, and it holds the static port
 * list plus the setup-chunk state that the inner panel reads and writes.
 */
public class AngleRuntime extends BaseToolRuntime {
	/**
	 * Non-static inner class, so its methods read and assign the enclosing instance's
	 * displayIntersectionState_ and toolSetupChunk_ directly.
	 */
	public class AngleSummaryPanel extends  BaseRuntimePanel {
		/**
		 * The patchable widgets below are bound to ports through setToolInstance and redrawn by
		 * readToolInputs and readToolOutputs; intersectionValueLabel_ and displayIntersectionCB_
		 * are plain Swing components that this class sets by hand.
		 */
		PassFailLabel passFailStatus_;
		PatchableCheckBox testCheckBox_;
		PatchableAngleRangeFields angleRangeFields_;
		ComplexRealLabel angleActualLabel_;
		PatchableAutoComboBox directionCombo_;
		PatchableAutoComboBox endpointCombo_;
		JLabel intersectionValueLabel_;
		JCheckBox displayIntersectionCB_;


		/**
		 * The port list is assigned before createPanels builds the widgets; every widget field
		 * stays null until createPanels has run, and setToolInstance dereferences them all.
		 */
		public AngleSummaryPanel(Runnable1 tool,SetupNotifier setupNotifier) {
			super(tool,setupNotifier);
			toolRuntimePorts_ = AngleRuntime.getToolOutput();
			createPanels();
		}

		/**
		 * Called when the tool setup panel is entered. Here we refresh the content of the panel and read the tool inputs.
		 */
		public void enterPanel() {
			// The base class entry runs first; the image check and image update that follow use
			// imagePanel_ and toolInstance_ from it.
			super.enterPanel();
			// The image is copied into the panel only when the input port holds a valid image,
			// unwrapping Port1 to VTImage to WTImage; a failed cast or lookup is shown as a
			// message instead of aborting the entry.
			boolean imageOK = isValidImageInPort();
			if(imageOK) {
				try {
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					if(imagePropRef != null) {
						Port1 imagePort = (Port1)imagePropRef.getProperty();
						VTImage vtImage = (VTImage)imagePort.getValue();
						WTImage wtImage = (WTImage)vtImage.getAsWTBase();
						imagePanel_.updateImage(wtImage);
					}
				}catch(Exception ex) {
					displayErrorMessage(ex.getMessage());
				}
			}
			//Initialize the visibility of the Tool Origin ROI
			BaseImagePanel.PortROI portROI = null;
			// On entry the Tool Origin overlay follows showToolOriginValue, while both Origin
			// inputs start hidden; updateROIs makes an origin visible again only when its line
			// type is 3 and port values are present.
			portROI = imagePanel_.getPortROI("Tool Origin");
			if(portROI != null) {
				portROI.setVisible(showToolOriginValue());                
			}
			portROI = imagePanel_.getPortROI("Origin 1");
			if(portROI != null) {
				portROI.setVisible(false);                
			}
			portROI = imagePanel_.getPortROI("Origin 2");
			if(portROI != null) {
				portROI.setVisible(false);
			}

			//Read the tools data
			toolSetupChunk_ = new ToolSetupChunk_();
			((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);

			// The chunk was just read from the tool, so the checkbox mirrors the persisted
			// display-intersection flag rather than any earlier on-screen state.
			displayIntersectionState_ = ((ToolSetupChunk_)toolSetupChunk_).getDisplayIntersection();
			displayIntersectionCB_.setSelected(displayIntersectionState_);

			// With null port values updateROIs only sets the Intersection overlay's visibility
			// from displayIntersectionState_; no geometry is redrawn until port data arrives.
			updateROIs(null);

			// Inputs are refreshed before outputs; passing null means readToolOutputs skips the
			// intersection text, so the label keeps its previous value.
			readToolInputs(null);
			readToolOutputs(null);
		}

		/**
		 * Binds the image panel and each patchable widget to the new tool instance; the two plain
		 * Swing components are not forwarded because they take no tool.
		 */
		public void setToolInstance(Runnable1 toolInstance) {
			super.setToolInstance(toolInstance);
			// Do not put debug lines here unless Tool instance is non-null
			imagePanel_.setToolInstance(toolInstance);
			passFailStatus_.setToolInstance(toolInstance);
			testCheckBox_.setToolInstance(toolInstance);
			angleRangeFields_.setToolInstance(toolInstance);
			angleActualLabel_.setToolInstance(toolInstance);
			directionCombo_.setToolInstance(toolInstance);
			endpointCombo_.setToolInstance(toolInstance);
		}

		/**
		 * Refreshes the four setup widgets in order; an exception from one stops the remaining
		 * refreshes and is shown as a message.
		 */
		private void readToolInputs(Hashtable portValues) {
			try {
				testCheckBox_.refresh(portValues);
				angleRangeFields_.refresh(portValues);
				directionCombo_.refresh(portValues);
				endpointCombo_.refresh(portValues);
			}catch(Exception e) {
				displayErrorMessage(e.getMessage());
			}
		}
		/**
		 * Refreshes the output widgets, writes the intersection text, restores the checkbox and
		 * then redraws the ROIs, all inside one try, so an early failure also skips the ROI
		 * update.
		 */
		private void readToolOutputs(Hashtable portValues) {
			try {
				passFailStatus_.refresh(portValues);
				angleActualLabel_.refresh(portValues);

				if(portValues != null) {
					String portName = "Intersection";
					new ErrorTypeHolder();
					// Port values are keyed by fullToolName_ directly concatenated with the port
					// name, the same key form used throughout updateROIs.
					WTOrigin wtIntOrigin = (WTOrigin)portValues.get(fullToolName_+portName);
					if(wtIntOrigin != null) {
						// The raw origin is wrapped in a VTOrigin only to use its toString as
						// label text; when the port is absent the label keeps its old text,
						// initially the placeholder set in createIntersectionPanel.
						VTOrigin vtOrigin = new VTOrigin(wtIntOrigin);
						intersectionValueLabel_.setText(vtOrigin.toString());
					}
				}

				// The checkbox is disabled in createIntersectionPanel, so its state here comes
				// only from displayIntersectionState_; updateROIs then reads it to set the
				// intersection overlay's visibility.
				displayIntersectionCB_.setSelected(displayIntersectionState_);

				updateROIs(portValues);
			}catch(Exception e) {
				displayErrorMessage(e.getMessage());
			}
		}
		/**
		 * Widgets are refreshed only when the base class reports a usable image; otherwise they
		 * keep their previous values, and the base result is returned unchanged.
		 */
		public boolean imageChanged(Hashtable portValues) {
			boolean imageOK = super.imageChanged(portValues);
			if(imageOK) {
				readToolInputs(portValues);
				readToolOutputs(portValues);
			}
			return imageOK;
		}
		/**
		 * Applies the optional 180-degree flip to an input ROI, reading the rotate flag from the
		 * tool's current port value rather than from a port-value table. Type 2 reverses a line
		 * segment's endpoints and type 3 adds pi to an origin's angle; any other type does
		 * nothing.
		 */
		void adjustRotatationMode(boolean firstLine, int type) {
			// get references to ROIS
			BaseImagePanel.PortROI portROI = null;

			try {
				//Determine if the line rotation by 180 degrees property is set
				boolean rotate = false;
				String rotatePortName = "Rotate Line 2 180";
				if(firstLine) {
					rotatePortName = "Rotate Line 1 180";	
				}
				PropertyReference rotatePropRef = toolInstance_.getProperty(rotatePortName);

				if(rotatePropRef != null) {
					Port1 rotatePort = (Port1)rotatePropRef.getProperty();
					VTBoolean vtBoolean = (VTBoolean)rotatePort.getValue();
					rotate = vtBoolean.getAsBoolean();
				}
				if(rotate) {
					switch(type) {
					case 2: // line segment input
						{
							//rotate it by swapping the points
							//Determine if the line segment is linked
							boolean linked = false;
							String linePortName = "Line Segment 2";
							if(firstLine) {
								linePortName = "Line Segment 1";	
							}
							PropertyReference linePropRef = toolInstance_.getProperty(linePortName);

							if(linePropRef != null) {
								Port1 linePort = (Port1)linePropRef.getProperty();
								// Only a patched input is flipped, so an unlinked segment or
								// origin is left as drawn.
								linked = linePort.isPatched();
							}
							if(linked) {
								portROI = imagePanel_.getPortROI("Line Segment 2");
								if(firstLine) {
									portROI = imagePanel_.getPortROI("Line Segment 1");
								}
								if(portROI != null) {
									LineROI lineROI = (LineROI)portROI.getROI();
									// Swapping the endpoints reverses the line's direction: a
									// segment from (10,20) to (50,60) becomes one from (50,60) to
									// (10,20), and setEndPoints then applies the changed Line2D to
									// the ROI.
									Point2D p1 = lineROI.getEndPoints().getP1();
									Point2D p2 = lineROI.getEndPoints().getP2();
									Line2D endpts = lineROI.getEndPoints();
									endpts.setLine(p2,p1);
									lineROI.setEndPoints(endpts);
								} 
							}
						}
						break;
					case 3: // origin input
						//Determine if the origin is linked
						boolean linked = false;
						String linePortName = "Origin 2";
						if(firstLine) {
							linePortName = "Origin 1";	
						}
						PropertyReference linePropRef = toolInstance_.getProperty(linePortName);

						if(linePropRef != null) {
							Port1 linePort = (Port1)linePropRef.getProperty();
							linked = linePort.isPatched();
						}
						if(linked) {
							portROI = imagePanel_.getPortROI("Origin 2");
							if(firstLine) {
								portROI = imagePanel_.getPortROI("Origin 1");
							}
							if(portROI != null) {
								OriginROI2 originROI = (OriginROI2)portROI.getROI();
								//rotate the angle by 180 degrees
								double radians = originROI.getAngle();
								// Adds pi radians with no wrapping, so an angle of 3.0 rad becomes
								// about 6.14 rad rather than being reduced into a fixed range.
								double radiansOffset = Math.toRadians(180.0);
								originROI.setAngle(radians + radiansOffset);
							} 
						}
						break;
					default:
						break;
					}
				}
			}catch(Exception e) {
				// Any failure, such as a port value of an unexpected type, is reported through
				// runtimePanel_ instead of propagating.
				runtimePanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * Same flip as the other overload, but the rotate flag comes from portValues and the ROI
		 * is passed in by the caller. A missing rotate entry counts as no rotation; a null table
		 * throws inside the try and is shown as an error. The linked check still reads the tool's
		 * port property.
		 */
		void adjustRotatationMode(BaseROI rotateROI, Hashtable portValues, boolean firstLine, int type) {
			try {
				//Determine if the line rotation by 180 degrees property is set
				boolean rotate = false;
				String rotatePortName = "Rotate Line 2 180";
				if(firstLine) {
					rotatePortName = "Rotate Line 1 180";	
				}
				new ErrorTypeHolder();
				WTBoolean wtRotate = (WTBoolean)portValues.get(fullToolName_+rotatePortName);
				if(wtRotate != null) {
					rotate = wtRotate.getVal();
				}
				if(rotate) {
					switch(type) {
					case 2: // line segment input
						//rotate it by swapping the points
						//Determine if the line segment is linked
						boolean linked = false;
						String linePortName = "Line Segment 2";
						if(firstLine) {
							linePortName = "Line Segment 1";	
						}
						PropertyReference linePropRef = toolInstance_.getProperty(linePortName);

						if(linePropRef != null) {
							Port1 linePort = (Port1)linePropRef.getProperty();
							linked = linePort.isPatched();
						}
						// rotateROI must be a LineROI for type 2; the cast sits inside the try, so
						// a mismatch is reported rather than thrown.
						if(linked && (rotateROI != null)) { 
							LineROI lineROI = (LineROI)rotateROI;
							Point2D p1 = lineROI.getEndPoints().getP1();
							Point2D p2 = lineROI.getEndPoints().getP2();
							Line2D endpts = lineROI.getEndPoints();
							endpts.setLine(p2,p1);
							lineROI.setEndPoints(endpts);
						}
						break;
					case 3: // origin input
						//Determine if the origin is linked
						boolean linked2 = false;
						String linePortName2 = "Origin 2";
						if(firstLine) {
							linePortName2 = "Origin 1";	
						}
						PropertyReference linePropRef2 = toolInstance_.getProperty(linePortName2);

						if(linePropRef2 != null) {
							Port1 linePort2 = (Port1)linePropRef2.getProperty();
							linked2 = linePort2.isPatched();
						}
						// For type 3 the ROI must be an OriginROI2; the origin's angle is flipped
						// in place.
						if(linked2 && (rotateROI != null)) { 
							OriginROI2 originROI = (OriginROI2)rotateROI;
							//rotate the angle by 180 degrees
							double radians = originROI.getAngle();
							double radiansOffset = Math.toRadians(180.0);
							originROI.setAngle(radians + radiansOffset);
						}
						break;
					default:
						break;
					}
				}
			}catch(Exception e) {
				runtimePanel_.displayErrorMessage(e.getMessage());
			}
		}
		/**
		 * With port values it redraws the arc, the intersection and both lines; with null it only
		 * sets the intersection overlay's visibility from displayIntersectionState_.
		 */
		public void updateROIs(Hashtable portValues) {
			//update the ROI based on data
			if(portValues != null) {
				String portName = "Arc";
				new ErrorTypeHolder();
				// Each ROI gets the Tool Origin first, when present, so the extents set next are
				// placed relative to that origin.
				WTWideCircularArc wtArc = (WTWideCircularArc)portValues.get(fullToolName_+portName);
				if(wtArc != null) {
					ArcROI arcROI = (ArcROI)imagePanel_.getBaseROI(portName);
					
					if(arcROI != null) {
						WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
						if(wtOrigin != null) {
							arcROI.setOrigin(wtOrigin);	
						}
						arcROI.setWideCircularArcExtents(wtArc);
					}
					// The arc is drawn green when Passed is true and red when it is false, and
					// keeps its colour when Passed is absent from the table.
					WTBoolean wtPassed = (WTBoolean)portValues.get(fullToolName_+"Passed");
					if(wtPassed != null) {
						if(wtPassed.getVal() == true) {
							arcROI.setColor(Color.GREEN);
						}	
						else {
							arcROI.setColor(Color.RED);
						}
					}
				}

				//Next update the Intersection
				portName = "Intersection";
				WTOrigin wtPtInter = (WTOrigin)portValues.get(fullToolName_+portName);
				if(wtPtInter != null) {
					OriginROI2 ptOriginROI = (OriginROI2)imagePanel_.getBaseROI(portName);

					if(ptOriginROI != null) {
						WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
						if(wtOrigin != null) {
							ptOriginROI.setOrigin(wtOrigin);
						}
						ptOriginROI.setOriginExtents(wtPtInter);
						// The intersection overlay's visibility follows the checkbox, which
						// readToolOutputs has just set from displayIntersectionState_.
						ptOriginROI.setVisible(displayIntersectionCB_.isSelected());
					}
				}


				// The line type is read from the tool's current port property, not from
				// portValues. Types 0 and 1 draw the Found Line, type 2 draws the Line Segment
				// input with the optional flip, type 3 draws the Origin input with the optional
				// flip, and any other value draws nothing.
				int type = -1;
				//Based on Line 1 Type do something
				try {
					PropertyReference propRef = toolInstance_.getProperty("Line 1 Type");

					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtInteger = (VTInteger)port.getValue();
						type = vtInteger.getAsInt();
						switch(type) {
						case 0:
						case 1:
							{
								//Update the line output
								WTLineSegment wtLine = (WTLineSegment)portValues.get(fullToolName_+"Found Line 1");
								if(wtLine != null) {
									LineROI lineROI = (LineROI)imagePanel_.getBaseROI("Found Line 1");
									
									if(lineROI != null) {
										WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
										if(wtOrigin != null) {
											lineROI.setOrigin(wtOrigin);	
										}
										lineROI.setLineExtents(wtLine);
										lineROI.setVisible(true);
									}
								}
							}
							break;
						case 2:
							{
								//Update the line segment
								WTLineSegment wtLine = (WTLineSegment)portValues.get(fullToolName_+"Line Segment 1");
								if(wtLine != null) {
									LineROI lineROI = (LineROI)imagePanel_.getBaseROI("Line Segment 1");
									
									if(lineROI != null) {
										WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
										if(wtOrigin != null) {
											lineROI.setOrigin(wtOrigin);	
										}
										lineROI.setLineExtents(wtLine);
										lineROI.setVisible(true);

										// The flip runs after setLineExtents so it reverses the
										// endpoints just loaded; run before, the new extents would
										// overwrite it.
										adjustRotatationMode(lineROI,portValues,true,type);
									}
								}
							}
							break;
						case 3:
							{
								WTOrigin wtOriginIn = (WTOrigin)portValues.get(fullToolName_+"Origin 1");
								if(wtOriginIn != null) {
									OriginROI2 originInROI = (OriginROI2)imagePanel_.getBaseROI("Origin 1");
									
									if(originInROI != null) {
										WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
										if(wtOrigin != null) {
											originInROI.setOrigin(wtOrigin);	
										}
										originInROI.setOriginExtents(wtOriginIn);
										originInROI.setVisible(true);
										adjustRotatationMode(originInROI,portValues,true,type);
									} 
								}
							}
							break;
						default:
							break;
						}
					}	
				}catch(Exception e) {
					runtimePanel_.displayErrorMessage(e.getMessage());
				}
				type = -1;
				//Based on Line 2 Type do something
				try {
					PropertyReference propRef = toolInstance_.getProperty("Line 2 Type");

					if(propRef != null) {
						Port1 port = (Port1)propRef.getProperty();
						VTInteger vtInteger = (VTInteger)port.getValue();
						type = vtInteger.getAsInt();
						switch(type) {
						case 0:
						case 1:
							{
								//Update the line output
								WTLineSegment wtLine = (WTLineSegment)portValues.get(fullToolName_+"Found Line 2");
								if(wtLine != null) {
									LineROI lineROI = (LineROI)imagePanel_.getBaseROI("Found Line 2");
									
									if(lineROI != null) {
										WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
										if(wtOrigin != null) {
											lineROI.setOrigin(wtOrigin);	
										}
										lineROI.setLineExtents(wtLine);
										lineROI.setVisible(true);
									}
								}
							}
							break;
						case 2:
							{
								//Update the line segment
								WTLineSegment wtLine = (WTLineSegment)portValues.get(fullToolName_+"Line Segment 2");
								if(wtLine != null) {
									LineROI lineROI = (LineROI)imagePanel_.getBaseROI("Line Segment 2");
									
									if(lineROI != null) {
										WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
										if(wtOrigin != null) {
											lineROI.setOrigin(wtOrigin);	
										}
										lineROI.setLineExtents(wtLine);
										lineROI.setVisible(true);
										adjustRotatationMode(lineROI,portValues,false,type);
									} 
								}
							}
							break;
						case 3:
							{
								WTOrigin wtOriginIn = (WTOrigin)portValues.get(fullToolName_+"Origin 2");
								if(wtOriginIn != null) {
									OriginROI2 originInROI = (OriginROI2)imagePanel_.getBaseROI("Origin 2");
									
									if(originInROI != null) {
										WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_+"Tool Origin");
										if(wtOrigin != null) {
											originInROI.setOrigin(wtOrigin);	
										}
										originInROI.setOriginExtents(wtOriginIn);
										originInROI.setVisible(true);
										adjustRotatationMode(originInROI,portValues,false,type);
									} 
								}
							}
							break;
						default:
							break;
						}
					}	
				}catch(Exception e) {
					runtimePanel_.displayErrorMessage(e.getMessage());
				}
			} // if portValues != null
			else {
				try{
					// Without port data the intersection stays on screen only if the persisted
					// display flag is set.
					BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Intersection");
					if(portROI != null) {
						portROI.setVisible(displayIntersectionState_);
					}
				}catch(Exception e) {
					runtimePanel_.displayErrorMessage(e.getMessage());
				}
			}
		}

		/**
		 * Base-class halves are created first because the lower panel is added to lowerHalf_; ROIs
		 * are registered before the widgets that display port values.
		 */
		private void createPanels() {
			addPanelUpperHalf();
			addPanelLowerHalf();

			createROIs();
			// Add all the lower panel components
			JPanel lowerPanel = createLowerPanels(toolInstance_);
			lowerHalf_.add(lowerPanel);
		}

		private void createROIs() {

			// Hook ROI objects to port names so port data is displayed as ROIs
			imagePanel_.addROIPortName("Tool Origin",false,Color.RED);
			imagePanel_.addROIPortName("Arc",false,Color.GREEN);
			imagePanel_.addROIPortName("Intersection",false,Color.BLUE);
			//add the Line Input Line
			imagePanel_.addROIPortName("Line Segment 1",false,Color.ORANGE);
			//add the Origin Input (invisible)
			imagePanel_.addROIPortName("Origin 1",false,Color.ORANGE);
			BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Origin 1");
			if(portROI != null) {
				portROI.setVisible(false);                
			}
			//Add the Found Line 1 ROI
			imagePanel_.addROIPortName("Found Line 1",false,Color.ORANGE);

			//add the Line Input Line
			imagePanel_.addROIPortName("Line Segment 2",false,Color.CYAN);
			//add the Origin Input (invisible)
			imagePanel_.addROIPortName("Origin 2",false,Color.CYAN);
			portROI = imagePanel_.getPortROI("Origin 2");
			if(portROI != null) {
				portROI.setVisible(false);
			}
			//Add the Found Line 2 ROI
			imagePanel_.addROIPortName("Found Line 2",false,Color.CYAN);
		}

		/**
		 * Stacks the pass/fail, angle and intersection sections vertically inside a left-aligned
		 * flow panel; the negative empty borders offset the default 5-pixel gaps of FlowLayout.
		 */
		private JPanel createLowerPanels(Runnable1 tool) {
			JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			lowerPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));

			// Panel 1 contains Pass/Fail Status
			JPanel passFailStatusPanel = createPassFailStatusPanel(tool);

			// Panel 2 contains Angle Data
			JPanel anglePanel = createAnglePanel(tool);

			// Panel 3 contains Intersections
			JPanel intersectionPanel = createIntersectionPanel(tool);

			// Aligns major panels 
			JPanel outerSection = new JPanel();
			outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

			// Add the sub-panels to the outer panel
			outerSection.add(passFailStatusPanel);
			outerSection.add(anglePanel);
			outerSection.add(intersectionPanel);

			// Add the outer panel to the page
			lowerPanel.add(outerSection);
			// Set after the section is added; the insets nudge the stacked sections 4 pixels down
			// and 2 pixels left.
			outerSection.setBorder(new EmptyBorder(4,-2,0,0));
			return lowerPanel;
		}

		/**
		 * Places the caption and the pass/fail status side by side in a one-row grid, with a
		 * 5-pixel gap before the status.
		 */
		private JPanel createPassFailStatusPanel(Runnable1 tool) {
			JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
			passFailLabel.setBackground(BACKGROUND_COLOR);

			if (!ToolSetupSupport.useSystemFont()){
				passFailLabel.setFont(PLAIN_FONT);
			}

			// The status label is bound to the Passed port and updated by readToolOutputs.
			passFailStatus_ = new PassFailLabel(tool, "Passed");
			passFailStatus_.setBackground(BACKGROUND_COLOR);

			if (!ToolSetupSupport.useSystemFont()){
				passFailStatus_.setFont(PLAIN_FONT);
			}
			JPanel gridPanel = new JPanel(new GridBagLayout());

			gridPanel.add(passFailLabel,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
			gridPanel.add(passFailStatus_,
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 5, 0, 0), 0, 0));

			JPanel passFailPanel = new JPanel();
			passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			passFailPanel.add(gridPanel);
			passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

			return passFailPanel;
		}

		/**
		 * Builds the angle grid: row 0 holds the Minus, Nominal, Plus and Actual headings in
		 * columns 2 to 5; row 1 holds the check box across columns 0 and 1, then the three range
		 * fields and the measured angle; rows 2 and 3 hold the direction and endpoint combos, each
		 * spanning four columns.
		 */
		private JPanel createAnglePanel(Runnable1 tool) {
			JLabel minusLabel = new JLabel(Localizer.getString("Minus"));
			minusLabel.setBackground(BACKGROUND_COLOR);			

			JLabel nominalLabel = new JLabel(Localizer.getString("Nominal"));
			nominalLabel.setBackground(BACKGROUND_COLOR);

			JLabel plusLabel = new JLabel(Localizer.getString("Plus"));
			plusLabel.setBackground(BACKGROUND_COLOR);

			JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
			actualLabel.setBackground(BACKGROUND_COLOR);


			testCheckBox_ = new PatchableCheckBox(Localizer.getString("Angle_Setup_Enable_Angle_Check"), tool, "Enable Angle Range Check");
			testCheckBox_.setToolTipText(Localizer.getString("Angle_Setup_Test_Tooltip"));
			// Every input in this section is disabled, so the page only shows values read from the
			// tool and the user cannot edit them.
			testCheckBox_.setEnabled(false);

			angleRangeFields_ = new PatchableAngleRangeFields(tool,"Angle Range");
			angleRangeFields_.setToolTipText(Localizer.getString("Angle_Setup_Angle_Tolerance_Tooltip"));

			angleRangeFields_.setHorizontalAlignment(SwingConstants.RIGHT);
			if (!ToolSetupSupport.useSystemFont()) {
				angleRangeFields_.setPreferredSize(new Dimension(60, 18));
			}
			else {
				// With the system font the height comes from the minus field's own preferred
				// height instead of the fixed 18 pixels.
				angleRangeFields_.setPreferredSize(new  Dimension(60, angleRangeFields_.getMinusTextField().getPreferredSize().height));
			}
			// The three text fields are placed in the grid one by one, so each sits under its own
			// heading column.
			JTextField angleMinusField = angleRangeFields_.getMinusTextField();
			JTextField angleNominalField = angleRangeFields_.getNominalTextField();
			JTextField anglePlusField = angleRangeFields_.getPlusTextField();
			angleRangeFields_.setEnabled(false);


			angleActualLabel_ = new ComplexRealLabel(tool, "Angle");
			angleActualLabel_.setBackground(BACKGROUND_COLOR);
			angleActualLabel_.setHorizontalAlignment(SwingConstants.RIGHT);

			JLabel directionLabel = new JLabel(Localizer.getString("Angle_Setup_Direction") + ":");
			directionLabel.setBackground(BACKGROUND_COLOR);
			directionCombo_ = new PatchableAutoComboBox(toolInstance_, "Angle Direction");
			directionCombo_.setToolTipText(Localizer.getString("Angle_Setup_Direction_Tooltip"));
			directionCombo_.setEnabled(false);

			JLabel endpointLabel = new JLabel(Localizer.getString("Angle_Setup_Endpoint") + ":");
			endpointLabel.setBackground(BACKGROUND_COLOR);
			endpointCombo_ = new PatchableAutoComboBox(toolInstance_, "Angle Endpoint");
			endpointCombo_.setToolTipText(Localizer.getString("Angle_Setup_Endpoint_Tooltip"));
			endpointCombo_.setEnabled(false);


			if (!ToolSetupSupport.useSystemFont()) {
				minusLabel.setFont(PLAIN_FONT);
				nominalLabel.setFont(PLAIN_FONT);
				plusLabel.setFont(PLAIN_FONT);
				actualLabel.setFont(PLAIN_FONT);
				testCheckBox_.setFont(PLAIN_FONT);
				angleRangeFields_.setFont(PLAIN_FONT);
				angleActualLabel_.setFont(PLAIN_FONT);
				angleActualLabel_.setPreferredSize(new Dimension(50, 20));
				directionLabel.setFont(PLAIN_FONT);
				directionCombo_.setFont(PLAIN_FONT);
				endpointLabel.setFont(PLAIN_FONT);
				endpointCombo_.setFont(PLAIN_FONT);
				directionCombo_.setPreferredSize(new Dimension(170, 20));
				endpointCombo_.setPreferredSize(new Dimension(170, 20));
			}
			else {
				angleActualLabel_.setPreferredSize(new Dimension(70, 20));
			}

			JPanel gridPanel = new JPanel(new GridBagLayout());
			gridPanel.add(minusLabel,
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			gridPanel.add(nominalLabel,
					new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			gridPanel.add(plusLabel,
					new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 10, 0));
			gridPanel.add(actualLabel,
					new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			gridPanel.add(testCheckBox_,
					new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			gridPanel.add(angleMinusField,
					new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			gridPanel.add(angleNominalField,
					new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			gridPanel.add(anglePlusField,
					new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			gridPanel.add(angleActualLabel_,
					new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			gridPanel.add(directionLabel,
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(20, 3, 0, 10), 0, 0));
			gridPanel.add(directionCombo_,
					new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
			gridPanel.add(endpointLabel,
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(10, 3, 5, 10), 0, 0));
			gridPanel.add(endpointCombo_,
					new GridBagConstraints(1, 3, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(10, 0, 5, 0), 0, 0));

			JPanel optionsPanel = new JPanel();
			optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			optionsPanel.add(gridPanel);
			optionsPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

			// The titled border uses the bold font and a fixed 440 by 145 size only when the
			// system font is off; otherwise it keeps the panel's own font and layout size.
			Font borderPlainFont = optionsPanel.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = BOLD_FONT;
				optionsPanel.setPreferredSize(new Dimension(440, 145));
			}
			CompoundBorder optionsBorder =
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(
								BorderFactory.createEtchedBorder(),
								Localizer.getString("Angle"),
								TitledBorder.LEFT,
								TitledBorder.TOP,
								borderPlainFont,
								Color.black),
								new EmptyBorder(0, 0, 0, 0));

			optionsPanel.setBorder(optionsBorder);

			return optionsPanel;
		}

		/**
		 * Builds the intersection section: a row with the location caption and its value, then the
		 * display checkbox beneath it, with no vertical gap between them.
		 */
		private JPanel createIntersectionPanel(Runnable1 tool) {
			JPanel outputPanel = new JPanel();
			outputPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			((VerticalFlowLayout) outputPanel.getLayout()).setVgap(0);
			outputPanel.setBorder(new EmptyBorder(0,0,-5,0));

			displayIntersectionCB_ = new JCheckBox(Localizer.getString("Angle_Setup_Display_Intersection"));
			displayIntersectionCB_.setToolTipText(Localizer.getString("Angle_Setup_Display_Intersection_ToolTip"));
			displayIntersectionCB_.setEnabled(false);

			// Location of origin
			JPanel intersectionPanel = new JPanel();
			intersectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			intersectionPanel.setBorder(new EmptyBorder(0,-2,0,-5));

			JLabel intersectionLabel = new JLabel(Localizer.getString("Angle_Setup_Location") + ":");
			intersectionLabel.setBackground(BACKGROUND_COLOR);

			// Placeholder text shown until readToolOutputs finds an Intersection value in the port
			// data.
			intersectionValueLabel_ = new JLabel("99999");
			intersectionValueLabel_.setBackground(BACKGROUND_COLOR);
			intersectionValueLabel_.setForeground(DISPLAY_VALUE_COLOR);


			if (!ToolSetupSupport.useSystemFont()) {
				intersectionLabel.setFont(PLAIN_FONT);
				intersectionValueLabel_.setFont(PLAIN_FONT);
				//Set the font for the display location checkbox
				displayIntersectionCB_.setFont(PLAIN_FONT);

			}
			intersectionPanel.add(intersectionLabel);
			intersectionPanel.add(intersectionValueLabel_);

			outputPanel.add(intersectionPanel);
			outputPanel.add(displayIntersectionCB_);

			Font borderPlainFont = outputPanel.getFont();
			if (!ToolSetupSupport.useSystemFont()) {
				borderPlainFont = BOLD_FONT;
				// As in the angle section, the fixed 440-pixel width applies only without the
				// system font, which keeps the two titled sections the same width.
				outputPanel.setPreferredSize(new Dimension(440, 73));
			}
			CompoundBorder border =
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(
								BorderFactory.createEtchedBorder(),
								Localizer.getString("Angle_Setup_Intersection"), 
								TitledBorder.LEFT, 
								TitledBorder.TOP, 
								borderPlainFont, 
								Color.black), 
								new EmptyBorder(0,0,0,0));
			outputPanel.setBorder(border);

			return outputPanel;

		}
	}



	/**
	 * The summary panel is created here and stored in runtimePanel_, which the error paths inside
	 * the panel use to show messages.
	 */
	public AngleRuntime(Tool1 tool,SetupNotifier setupNotifier) {
		super(tool, setupNotifier);
		runtimePanel_ = new AngleSummaryPanel(tool, setupNotifier);
	}
	static ToolSetupSupport.ToolOutput getToolOutput() {
		ToolSetupSupport.ToolOutput toolOutput = ToolSetupSupport.createToolOutput(151);

		toolOutput.addPort("Input Image", DataType.kImage, false);
		toolOutput.addPort("Tool Origin", DataType.kOrigin, false);

		//Results 
		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.addPort("Enable Angle Range Check", DataType.kBoolean, false);
		toolOutput.addPort("Angle Range", DataType.kAngleRange, false);
		toolOutput.addPort("Angle", DataType.kReal, false);
		toolOutput.addPort("Angle Direction", DataType.kInteger, false);
		toolOutput.addPort("Angle Endpoint", DataType.kInteger, false);
		toolOutput.addPort("Intersection", DataType.kOrigin, false);
		toolOutput.addPort("Arc", DataType.kWideCircularArc, false);

		//Output Ports
		toolOutput.addPort("Line 1 Type", DataType.kInteger, false);
		toolOutput.addPort("Line 2 Type", DataType.kInteger, false);
		toolOutput.addPort("Line Segment 1", DataType.kLineSegment, false);
		toolOutput.addPort("Line Segment 2", DataType.kLineSegment, false);
		toolOutput.addPort("Origin 1", DataType.kOrigin, false);
		toolOutput.addPort("Origin 2", DataType.kOrigin, false);
		toolOutput.addPort("Rotate Line 1 180", DataType.kBoolean, false);
		toolOutput.addPort("Rotate Line 2 180", DataType.kBoolean, false);
		toolOutput.addPort("Found Line 1", DataType.kLineSegment, false);
		toolOutput.addPort("Found Line 2", DataType.kLineSegment, false);

		return toolOutput;

	}
	/**
	 * Set in enterPanel from the setup chunk and read when restoring the checkbox and the
	 * intersection overlay; false until a chunk has been read.
	 */
	protected boolean displayIntersectionState_ ;

	/**
	 * Replaced with a fresh ToolSetupChunk_ and re-read from the tool on every enterPanel.
	 */
	ToolSetupChunk toolSetupChunk_;

	/**
	 * Extends the base setup chunk with two colon-separated fields, an info ordinal and the
	 * display-intersection flag, written by getChunkString and parsed by create in that same
	 * order.
	 */
	public class ToolSetupChunk_ extends ToolSetupChunk {

		protected int infoOrdinal_ = 0;
		protected boolean displayIntersection_ = false;

		public ToolSetupChunk_() {
			super();
		}

		/**
		 * Appends both fields after the base string, so a base string X with defaults gives
		 * "X:0:false".
		 */
		public String getChunkString() {
			String chunkString = super.getChunkString();
			Integer infoOrdinal = new Integer(infoOrdinal_);
			Boolean displayIntersection = new Boolean(displayIntersection_);
			String customChunkString = chunkString + ":"
			+ infoOrdinal.toString() + ":"
			+ displayIntersection.toString();
			return customChunkString;
		}

		/**
		 * The base create is expected to set strTok_ and version_; the extra fields are read only
		 * for version 1, and a missing token leaves its default of 0 or false.
		 */
		protected void create(String chunkString) {
			super.create(chunkString);

			if (strTok_ != null) {
				if (version_ == 1) {
					if(strTok_.hasMoreTokens()) {
						// Integer.valueOf throws NumberFormatException on a token that is not an
						// integer, and the exception leaves this method.
						Integer setupOrdinal = Integer.valueOf(strTok_.nextToken().trim());
						infoOrdinal_ = setupOrdinal.intValue();
					}
					if(strTok_.hasMoreTokens()) {
						// Boolean.valueOf returns true only for the text "true" in any letter
						// case, so any other token sets the flag to false.
						Boolean pseudocolorEnabled = Boolean.valueOf(strTok_.nextToken().trim());
						displayIntersection_ = pseudocolorEnabled.booleanValue();
					}
				}
			}
		}

		int getInfoOrdinal() {
			return infoOrdinal_;
		}

		void setInfoOrdinal(int ordinal) {
			infoOrdinal_ = ordinal;
		}

		/**
		 * Read by enterPanel right after readToolSetupChunk fills this chunk.
		 */
		public boolean getDisplayIntersection() {
			return displayIntersection_;
		}

		void setDisplayIntersection(boolean display) {
			displayIntersection_ = display;
		}



	}
}
