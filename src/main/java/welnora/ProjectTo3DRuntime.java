/*
 * Builds the runtime summary panel for a tool that projects a list of image pixels to 3D points,
 * and keeps that panel in step with the tool's ports. Port values come from a hashtable keyed by
 * the full tool name plus the port name. When that table is null or empty, they are read from the
 * live tool instance's properties instead. enterPanel, checkDataUpdates and imageChanged all go
 * through readToolInputs and then readToolOutputs. The outputs fill a table pairing shown 2D
 * pixels with 3D points, redraw the origin and pixel overlays, and register a 3D shape with the
 * viewer. A one-row header table sits above the scrolling data table, and
 * OutputTable.resizeColumns gives both tables the same column widths.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import roieditor.PolypointROI;
import roieditor.Viewer3DInputHandler;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPoint3D;
import vdcomm.WTPointList;
import vdcomm.WTPointList3D;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;
import vdi.VTPoint;
import vdi.VTPoint3D;
import vdi.VTPointList;
import vdi.VTPointList3D;

import vdm.DataType;

import viewer3d.Shape3DVTK;
import viewer3d.ShapesFactory;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

public class ProjectTo3DRuntime extends BaseToolRuntime{

    /**
     * Background used by OutputCellRenderer for selected cells; the text on them is drawn in
     * white.
     */
    static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
    /**
     * The look-and-feel "control" colour, used for grid lines, table backgrounds and unselected
     * cell backgrounds alike, so cells and grid share one colour.
     */
    static Color TABLE_GRID_COLOR = UIManager.getColor("control");

    /**
     * The summary panel is an inner class, so it is built with this runtime as its enclosing
     * instance. OutputTable.resizeColumns casts runtimePanel_ back to Project3DSummaryPanel, so it
     * relies on this assignment.
     */
    public ProjectTo3DRuntime(Tool1 tool, SetupNotifier setupNotifier) {
        super(tool, setupNotifier);
        runtimePanel_ = new Project3DSummaryPanel(tool, setupNotifier);
    }

    /**
     * Declares the tool's five ports in order under tool id 171, the same id passed to
     * ShapesFactory in create3DShapes. Every lookup below builds its key from the same port-name
     * strings, so renaming a port here means changing those literals too.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(){
        ToolSetupSupport.ToolOutputPort port = null;
        ToolSetupSupport.ToolOutput toolOutput = 
          ToolSetupSupport.createToolOutput(171);

        toolOutput.addPort("Input Image",
        		           DataType.kImage,
                           false);
        
        toolOutput.addPort("Tool Origin",
		                   DataType.kOrigin,
                           false);

        toolOutput.addPort("Input Pixels",
        		           DataType.kPointList,
                           false);
        
        toolOutput.addPort("Window Radius",
		                   DataType.kInteger,
                           false);
 
        // Read back under this exact name by refreshTable and create3DShapes, both from the
        // instance property and from the port-value table.
        toolOutput.addPort("Output 3D Points",
 		                   DataType.kPointList3D,
                           false);

        return toolOutput;
    }

    public class Project3DSummaryPanel extends BaseRuntimePanel {
        /**
         * Disabled field that displays the Window Radius port; it is bound to a tool instance and
         * is rebound in setToolInstance.
         */
        private PatchableIntegerTextField windowRadiusValue_;
        /**
         * The header labels are shared objects: the header renderer returns these same instances,
         * and resizeColumns measures their text to size both tables.
         */
        private JLabel numHeader_ = new JLabel(Localizer.getString("Project_3D_Setup_Output_Index"));
        private JLabel point2DHeader_ = new JLabel(Localizer.getString("Project_3D_Setup_Output_2D_Point"));
        private JLabel point3DHeader_ = new JLabel(Localizer.getString("Project_3D_Setup_Output_3D_Point"));
        private JPanel outputTablePanel_;
        private JPanel outputTableScrollPanel_;
        private OutputTableModel outputTableModel_;
        private OutputTable outputTable_;
        private JScrollPane outputTableScrollPane_;
        /**
         * Extra right inset added to the table panel's border in setTableSize, which sets it to 8
         * before use.
         */
        private int outputTableWidthDelta_ = 0;
        private JPanel outputTableHeaderPanel_;
        /**
         * Separate one-row table holding the column titles, kept outside the scroll pane so the
         * titles stay put while data rows scroll.
         */
        private JTable outputHeaderTable_;

        /**
         * Ports are declared before the panels are built. The resize listener reruns setTableSize,
         * so column widths are recomputed from the header text whenever the panel changes size.
         */
        public Project3DSummaryPanel(Runnable1 tool, SetupNotifier setupNotifier) {
            super(tool, setupNotifier);
            toolRuntimePorts_ = getToolOutput();
            createPanels();
            addComponentListener(new ComponentAdapter(){
                public void componentResized(ComponentEvent e) {
                    setTableSize();
                }
            });
        }

        /**
         * Passing null makes both readers pull values from the live tool instance rather than from
         * a port-value table; the table is sized last so widths reflect the current headers.
         */
        public void enterPanel(){
            super.enterPanel();
            readToolInputs(null);
            readToolOutputs(null);  
            setTableSize();
        }

        /**
         * The radius field keeps its own tool reference, so it must follow each instance change or
         * it would keep showing the old tool's value.
         */
        public void setToolInstance(Runnable1 toolInstance){
            super.setToolInstance(toolInstance);
            windowRadiusValue_.setToolInstance(toolInstance);
        }

        /**
         * Refreshes the image and the radius field. With a null table the image is reloaded from
         * the instance's Input Image port; with a port-value table the image is left alone and
         * only the radius field is refreshed.
         */
        private void readToolInputs(Hashtable portValues) {
            try {

                if (portValues == null) {
                    // The image port is read only when the base class reports a valid image there,
                    // so an unset port does not reach the casts below.
                    boolean imageOK = isValidImageInPort();
                    if (imageOK) {
		                
                        String imagePortName = "Input Image";
                        PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);

                        if (imagePropRef != null) {
                            Port1 imagePort = (Port1)imagePropRef.getProperty();
                            VTImage vtImage = (VTImage)imagePort.getValue();
                            WTImage wtImage = (WTImage)vtImage.getAsWTBase();
		                    imagePanel_.updateImage(wtImage);
                        }
                    }

                }

                // An empty table of port values is treated like no values at all.
                Hashtable portValuesControls = portValues;
                // An empty table becomes null here, so the radius field treats "no values" and
                // "empty values" alike.
                if (portValuesControls != null && portValuesControls.isEmpty()) {
                    portValuesControls = null;
                }
                windowRadiusValue_.refresh(portValuesControls);
            } catch (Exception ex) {
                // Any failure while reading, including a failed cast of the port value, ends up as
                // a message on the panel instead of escaping.
                runtimePanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Refreshes the three output views in a fixed order from the same values. An exception
         * escaping one step skips the remaining steps and is shown as an error message.
         */
        private void readToolOutputs(Hashtable portValues) {
            try {
                Hashtable portValuesControls = portValues;

                if (portValuesControls != null && portValuesControls.isEmpty()) {
                    portValuesControls = null;
                }

                refreshTable(portValuesControls);
                updateROIs(portValuesControls);
                create3DShapes(portValuesControls);

            } catch (Exception e) {
                displayErrorMessage(e.getMessage());
            }
        }

        public void checkDataUpdates(Hashtable portValues) {

            // Inputs are reread before outputs; both readers convert an empty table to null and
            // fall back to the tool instance.
            readToolInputs(portValues);
            readToolOutputs(portValues);
        }

        /**
         * Shows or hides the origin and input-pixel overlays. Without port values both are hidden
         * rather than rebuilt from the instance. With values, the origin follows the panel's
         * origin setting, and the pixel overlay is shown only when a point list was supplied.
         */
        public void updateROIs(Hashtable portValues) {
            String portNameOrigin = "Tool Origin";
            String portNameInputPixels = "Input Pixels";
            BaseImagePanel.PortROI portROI = null;

            if (portValues == null) {
                portROI = imagePanel_.getPortROI(portNameOrigin);
                if (portROI != null) {
                    portROI.setVisible(false);
                }
                portROI = imagePanel_.getPortROI(portNameInputPixels);
                if (portROI != null) {
                    portROI.setVisible(false);
                }
            }
            else {
                portROI = imagePanel_.getPortROI(portNameOrigin);
                if (portROI != null) {
                    portROI.setVisible(showToolOriginValue());
                }

                // Keys are the full tool name followed by the port name, matching the names
                // declared in getToolOutput.
                WTPointList wtPointList = (WTPointList)portValues.get(fullToolName_ + portNameInputPixels);
                if (wtPointList != null) {
                    portROI = imagePanel_.getPortROI(portNameInputPixels);
                    if (portROI != null) {
                        portROI.setVisible(true);
                        try {
                            PolypointROI polyPointROI = (PolypointROI)portROI.getROI();
                            // The origin is applied before the point list; when no origin was
                            // supplied the ROI keeps whatever origin it had.
                            WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + portNameOrigin);
                            if (wtOrigin != null) {
                                polyPointROI.setOrigin(wtOrigin);
                            }
                            polyPointROI.setPointListExtents(wtPointList);
                        }
                        catch (Exception ex) {
                            // A failure here, for example a ROI that is not a PolypointROI, is
                            // reported but leaves the overlay visible.
                            displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            }
        }

        /**
         * Updates the displayed image and then rereads all inputs and outputs. Returns false only
         * when no image could be obtained, either from the instance or from the port-value table.
         */
        public boolean imageChanged(Hashtable portValues) {
            boolean imageOK = true;

            WTImage wtImage = null;
            String portNameImage = "Input Image";

            if (portValues == null) {
                PropertyReference imagePropRef = toolInstance_.getProperty(portNameImage);
                Port1 imagePort = (Port1)imagePropRef.getProperty();

                try {
                    VTImage vtImage = (VTImage)imagePort.getValue();
                    wtImage = (WTImage)vtImage.getAsWTBase();
                }
                catch (Exception ex) {
                    wtImage = null;
                    // A failed read of the instance's image is shown to the user and treated as a
                    // missing image.
                    displayErrorMessage(ex.getMessage());
                }
            }
            else {
                wtImage = (WTImage)portValues.get(fullToolName_ + portNameImage);
            }

            // Both non-null branches show the image, so any non-null image is displayed whether or
            // not it carries a point cloud.
            if (wtImage != null &&
                wtImage.getDepthLength() > 0 &&
                wtImage.getPointCloud() != null &&
                wtImage.getPointCloud().getList() != null &&
                wtImage.getPointCloud().getList().length != 0) {
                imagePanel_.updateImage(wtImage);
            }
            else if (wtImage != null) {
                imagePanel_.updateImage(wtImage);
            }
            else {
                imageOK = false;
            }

            // The origin display is refreshed only when an image is available.
            if (imageOK) {
                showToolOriginValue(portValues);
            }

            // Inputs and outputs are reread even when the image is missing, so the table and
            // overlays still follow the supplied values.
            readToolInputs(portValues);
            readToolOutputs(portValues);
            
            return imageOK;
        }

        /**
         * The base halves are created first because the assembled section is added to lowerHalf_
         * at the end. The radius row sits above the output table in a top-aligned vertical flow.
         * The overlay ports are registered before any updateROIs call looks them up by name.
         */
        private void createPanels() {
            addPanelUpperHalf();
            addPanelLowerHalf();
            JPanel radiusPanel = createWindowRadius();
            JPanel outputPanel = createOutputTable();

            JPanel outerSection = new JPanel();
            outerSection.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            outerSection.add(radiusPanel);
            outerSection.add(outputPanel);

            JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Negative insets pull the content outward so it sits closer to the panel edges.
            outterPanel.setBorder(new EmptyBorder(-1,-3,-5,-5));
            outterPanel.add(outerSection);

            if (ToolSetupSupport.useSystemFont()) {
                // With the system font, the section gets a fixed preferred size of 500 by 700.
                outterPanel.setPreferredSize(new Dimension(500, 700));
            }                    

            createROIs(); 

            lowerHalf_.add(outterPanel);
        }

        private JPanel createWindowRadius() {

            // Create panel for the window radius
            JPanel radiusPanel = new JPanel();
            radiusPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            radiusPanel.setBorder(new EmptyBorder(-5,-3,-5,0));
            JLabel radiusLabel = new JLabel(Localizer.getString("Project_3D_Setup_Window_Radius") + ":");
            // Bound to the Window Radius port of whatever toolInstance_ is at this point;
            // setToolInstance rebinds it later.
            windowRadiusValue_ = new PatchableIntegerTextField(toolInstance_, "Window Radius");
            windowRadiusValue_.setToolTipText(Localizer.getString("Project_3D_Setup_Window_Radius_Tooltip"));
            // Disabled so the radius is shown but cannot be typed into from this panel.
            windowRadiusValue_.setEnabled(false);
            radiusPanel.add(radiusLabel);
            radiusPanel.add(windowRadiusValue_);

            if (!ToolSetupSupport.useSystemFont()) {
                radiusLabel.setFont(PLAIN_FONT);
                windowRadiusValue_.setFont(PLAIN_FONT);
                // With the built-in font the field is 50 by 20; the system font gets a larger 70
                // by 22 box.
                windowRadiusValue_.setPreferredSize(new Dimension(50,20));
            }
            else {
                windowRadiusValue_.setPreferredSize(new Dimension(70,22));
            }
            return radiusPanel;
        }

        /**
         * Builds the titled output section: a header table above a scroll pane that holds the data
         * table, stacked in a top-aligned vertical flow. The two tables are separate components
         * whose column widths are kept equal by resizeColumns.
         */
        private JPanel createOutputTable() {

            JPanel outputPanel = new JPanel();
            outputPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            outputPanel.setBorder(new EmptyBorder(-5,-3,-5,0));

           // Set border name
            Font borderFont = outputPanel.getFont();
            if(!ToolSetupSupport.useSystemFont()){
                borderFont = BOLD_FONT;
            }

			CompoundBorder optionsBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			                                                                  Localizer.getString("Project_3D_Setup_Output_3D_Points"), TitledBorder.LEFT, TitledBorder.TOP,
																			  borderFont, Color.BLACK), new EmptyBorder(-5,0,0,0));
            outputPanel.setBorder(optionsBorder);
            outputPanel.setToolTipText(Localizer.getString("Project_3D_Setup_Output_3D_Points_Tooltip"));

            // Create table panel, to which the other components will be added to.
            outputTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            outputPanel.add(outputTablePanel_);
            ((VerticalFlowLayout)outputTablePanel_.getLayout()).setVgap(0);

            // Create wrapper panel for the table header panels
            JPanel outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outterTablePanel.setBorder(new EmptyBorder(-5,-5,-5,0));

            // Create panel for the table headers
            outputTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outputTableHeaderPanel_.setBorder(new EmptyBorder(-5,-5,-5,-5));

            if(!ToolSetupSupport.useSystemFont()){
                numHeader_.setFont(PLAIN_FONT);
                point2DHeader_.setFont(PLAIN_FONT);
                point3DHeader_.setFont(PLAIN_FONT);
            }

            numHeader_.setHorizontalAlignment(JLabel.CENTER);
            point2DHeader_.setHorizontalAlignment(JLabel.CENTER);
            point3DHeader_.setHorizontalAlignment(JLabel.CENTER);

            int numColumns = 3;

            outputHeaderTable_ = new JTable(1, numColumns);

            // Get rid of borders for header table
            outputHeaderTable_.getTableHeader().setVisible(false);
            outputHeaderTable_.setCellSelectionEnabled(false);
            outputHeaderTable_.setGridColor(TABLE_GRID_COLOR);
            outputHeaderTable_.setRowSelectionAllowed(false);
            outputHeaderTable_.setBackground(TABLE_GRID_COLOR);
            outputHeaderTable_.setDoubleBuffered(false);
            outputHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // These values go into the table's first model, which the setModel call below replaces
            // with a fresh 1 by 5 read-only model. The titles therefore appear only because the
            // renderer returns the label objects.
            outputHeaderTable_.getModel().setValueAt(numHeader_, 0,0);
            outputHeaderTable_.getModel().setValueAt(point2DHeader_, 0,1);
            outputHeaderTable_.getModel().setValueAt(point3DHeader_, 0,2);
            outputHeaderTable_.setCellEditor(null);
            outputHeaderTable_.setModel(new DefaultTableModel(1,5) {
              public boolean isCellEditable(int row, int column){
                return false;
              }
            });

            // Renders the header labels in place of the cell contents
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
                // Ignores the cell value and returns the shared header label for columns 0 to 2;
                // any other column keeps the default rendering of an empty cell.
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
                    JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    if (column==0){
                        comp = numHeader_;
                    }
                    else if (column ==1){
                        comp = point2DHeader_;
                    }
                    else if (column ==2) {
                        comp = point3DHeader_;
                    }
       
                    return comp;
                }
            };

            // Set flags for the table headers
            for(int i=0; i<numColumns; i++){
                TableColumn column=outputHeaderTable_.getColumnModel().getColumn(i);
                column.setCellRenderer(cellRenderer);
                column.setCellEditor(null);
                column.setResizable(false);
                column.setHeaderValue(null);
                // set the initial width of each column
                if(i == 0){
                    column.setPreferredWidth(50);
                }
                else if (i == 1) {
                    column.setPreferredWidth(135);
                }                    
                else if (i == 2) {
                    column.setPreferredWidth(215);
                }
            }

            outputTableHeaderPanel_.add(outputHeaderTable_);
            outterTablePanel.add(outputTableHeaderPanel_);

            // Create panel for the output data
            outputTableScrollPanel_ = new JPanel(new BorderLayout());

            // Create table for the output points, adding it to the scroll panel
            Vector initPairs = new Vector();
            // The model and the table reference each other, and the empty vector becomes the
            // model's row store.
            outputTableModel_ = new OutputTableModel(initPairs);
            outputTable_ = new OutputTable(outputTableModel_);
            outputTableModel_.setTable(outputTable_);
            outputTableScrollPane_= new JScrollPane(outputTable_);

			CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
			                                                                 "", TitledBorder.LEFT, TitledBorder.TOP,
																			 PLAIN_FONT, Color.BLACK), new EmptyBorder(0,0,0,-2));
            outputTableScrollPanel_.setBorder(scrollBorder);
            outputTableScrollPane_.setBorder(new EmptyBorder(-5,0,0,0));
            // The viewport background matches the grid colour, so the empty area below the last
            // row blends with the cells.
            outputTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);

            outputTableScrollPanel_.add(outputTableScrollPane_, BorderLayout.CENTER);

            outputTablePanel_.add(outterTablePanel);
            outputTablePanel_.add(outputTableScrollPanel_);

            return(outputPanel);
        }

        /**
         * Sets placeholder sizes, then recomputes column widths and resizes both panels to fit the
         * columns. The panel is hidden while its sizes change and shown again at the end.
         */
        private void setTableSize(){
            outputTablePanel_.setPreferredSize(new Dimension(350,150));
            outputTableScrollPanel_.setPreferredSize(new Dimension(270,115));
            outputTableWidthDelta_ = 8;
            outputTablePanel_.setVisible(false);

            // Example: when every header text is narrower than its minimum, totalWidth is 50 + 135
            // + 215 = 400, so the table panel becomes 425 wide and the scroll panel 400. With the
            // system font the two point columns gain 20 each, giving 440 and 465.
            int totalWidth = outputTable_.resizeColumns(numHeader_, point2DHeader_, point3DHeader_);

            outputTablePanel_.setPreferredSize(new Dimension(totalWidth + 25,150));
            outputTableScrollPanel_.setPreferredSize(new Dimension(totalWidth,115));

            // The right inset grows by outputTableWidthDelta_, here 8, leaving room beside the
            // scroll panel.
            outputTablePanel_.setBorder(new EmptyBorder(0,-5,5,0+outputTableWidthDelta_));
            outputTablePanel_.setVisible(true);
        }

        private void createROIs() {
            // Names must match the port names used in updateROIs; the origin is drawn red and the
            // input pixels orange.
            imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            imagePanel_.addROIPortName("Input Pixels", false, Color.ORANGE);
        }

        /**
         * Rebuilds the 3D shape for the output points and hands it to the 3D viewer. The shape is
         * registered under the image's IP address, the tool name and the port name, and then the
         * editor's 3D shapes are refreshed.
         */
        private void create3DShapes(Hashtable portValues){

            Shape3DVTK pointList3D;
            WTPointList3D wtPointList3D;
            
            // Nothing happens until the ROI editor holds an image, since the shape is keyed by
            // that image's IP address.
            if (imagePanel_.getROIEditor().getImage()!=null){
                wtPointList3D = null;
                String portName3DPoints = "Output 3D Points";

                try{
                    if (portValues == null){
                        PropertyReference propRef = toolInstance_.getProperty(portName3DPoints);

                        if (propRef != null){
                            Port1 port = (Port1)propRef.getProperty();
                            VTPointList3D vtPointList3D = (VTPointList3D)port.getValue();
                            wtPointList3D = (WTPointList3D)vtPointList3D.getAsWTBase();
                        }
                    }
                    else {
                        wtPointList3D = (WTPointList3D)portValues.get(fullToolName_ + portName3DPoints);
                    }
                }
                catch (Exception ex) {
                    // A failed read leaves the list null, and that null is still passed to the
                    // shape factory.
                    wtPointList3D = null;
                }

                pointList3D = ShapesFactory.GetFactory().GetShapeForTool(171, wtPointList3D, portName3DPoints, ToolSetupSupport.PASSING_ROI_COLOR, ToolSetupSupport.NON_STATUS_MODEL_COLOR);

                // The editor's current tool name is set before the shape is added and the 3D view
                // refreshed.
                imagePanel_.getROIEditor().setCurrentToolName(toolInstance_.getName());
                String imageIP = imagePanel_.getROIEditor().getImage().getIpAddr();
                Viewer3DInputHandler.AddShape(imageIP, toolInstance_.getName(), portName3DPoints, pointList3D);
                imagePanel_.getROIEditor().refresh3DShapes();
            }
        }
        
        
        /**
         * Reloads the table rows from the Input Pixels and Output 3D Points lists, either from the
         * instance or from the port-value table. Rows pair 2D points with 3D points by index,
         * thinning the 2D list when it is longer.
         */
        private void refreshTable(Hashtable portValues){
            
            WTPointList wtPointList2D;
            WTPointList3D wtPointList3D;
            WTPoint[] wtPoint2D = null;
            WTPoint3D[] wtPoint3D = null;
            String portNameInputPixels = "Input Pixels";
            String portName3DPoints = "Output 3D Points";

            // Delete the current contents
            outputTableModel_.removeAll();

            try {
                wtPointList2D = null;
                wtPointList3D = null;
                PropertyReference propRef = null;


                if (portValues == null){
                    propRef = toolInstance_.getProperty(portNameInputPixels);

                    if (propRef != null){
                        Port1 port = (Port1)propRef.getProperty();
                        VTPointList vtPointList = (VTPointList)port.getValue();
                        wtPoint2D = ((WTPointList)vtPointList.getAsWTBase()).getList();
                    }
                }
                else {
                    wtPointList2D = (WTPointList)portValues.get(fullToolName_ + portNameInputPixels);
                    if (wtPointList2D != null) {
                        wtPoint2D = wtPointList2D.getList();
                    }
                }

                if (portValues == null){
                    propRef = toolInstance_.getProperty(portName3DPoints);

                    if (propRef != null){
                        Port1 port = (Port1)propRef.getProperty();
                        VTPointList3D vtPointList3D = (VTPointList3D)port.getValue();
                        wtPoint3D = ((WTPointList3D)vtPointList3D.getAsWTBase()).getList();
                    }
                }
                else {
                    wtPointList3D = (WTPointList3D)portValues.get(fullToolName_ + portName3DPoints);
                    if (wtPointList3D != null) {
                        wtPoint3D = wtPointList3D.getList();
                    }
                }
            }
            catch (Exception ex) {
                wtPoint2D = null;
                wtPoint3D = null;
            }

    	    if (wtPoint2D != null && wtPoint3D != null) {
    		    int i;
    		    int j;
    		    int step = 0;
    		    // Equal lengths pair one to one. If there are more 2D points, every step-th one is
    		    // taken: with 10 pixels and 4 points, step = ceil(2.5) = 3, giving pixels 0, 3, 6,
    		    // 9. In every other case step stays 0 and no rows are added, for example fewer
    		    // pixels than points, or pixels but no points.
    		    if (wtPoint2D.length == wtPoint3D.length) step = 1;
    		    else if (wtPoint3D.length > 0 && wtPoint2D.length > wtPoint3D.length)
    			    step = (int)Math.ceil((double)wtPoint2D.length / (double)wtPoint3D.length);
    		    if (step > 0) {
    			    // Because step is at least n2/n3, the loop makes at most n3 rows, so j never
    			    // runs past the 3D array. With 10 pixels and 3 points, step = 4 gives pixels
    			    // 0, 4 and 8 against points 0 to 2.
    			    for (i=0,j=0; i<wtPoint2D.length; i+=step,j++) {
    				    OutputItem item = new OutputItem(wtPoint2D[i], wtPoint3D[j]);
    				    ((OutputTableModel)outputTable_.getModel()).appendData(item);
    			    }
    		    }
    	    }
            
            // Ask the table to redraw itself after loading the data.
            outputTable_.invalidate();
            outputTable_.repaint();        
        }
        
    }//Project3DSummaryPanel

    /**
     * Data table with three read-only columns (index, 2D point, 3D point) and no visible header.
     * It shares one renderer across all columns and exposes resizeColumns so its widths can be
     * matched to the separate header table.
     */
    public class OutputTable extends JTable {
        private OutputCellRenderer cellRenderer_;
        static final int INDEX_COL 		        = 0;
        static final int POINT_2D_COL           = 1;
        static final int POINT_3D_COL           = 2;

        /**
         * Minimum column widths; resizeColumns never goes below them.
         */
        static final int INDEX_COL_WIDTH 		= 50;
        static final int POINT_2D_COL_WIDTH     = 135;
        static final int POINT_3D_COL_WIDTH 	= 215;
    
        public OutputTable(TableModel model){
            super(model);
    
            // One renderer instance serves all three columns; it picks its behaviour from the
            // model column index.
            cellRenderer_=new OutputCellRenderer();

            //Get rid of borders for header table
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setVisible(false);
            setCellSelectionEnabled(false);
            setGridColor(TABLE_GRID_COLOR);
            TableColumnModel myColumnModel = getColumnModel();
            // A fixed 22-pixel row height is used for every row, regardless of font.
            setRowHeight(22);
            setBackground(TABLE_GRID_COLOR);
            setDoubleBuffered(false);
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // Set flags for the table columns
            TableColumn column=myColumnModel.getColumn(INDEX_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth(INDEX_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(POINT_2D_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth(POINT_2D_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);

            column = myColumnModel.getColumn(POINT_3D_COL);
            column.setCellRenderer(cellRenderer_);
            column.setCellEditor(null);
            column.setPreferredWidth(POINT_3D_COL_WIDTH);
            column.setResizable(false);
            column.setHeaderValue(null);
        }

        /**
         * Each width is the header text width in this table's font plus 10, raised to the column
         * minimum, plus 20 for the two point columns under the system font. Example: a 30-pixel
         * index title gives 40, raised to 50. Each width is applied to both the header table and
         * this table, and the sum is returned.
         */
        public int resizeColumns(JLabel indexHeader, JLabel point2DHeader, JLabel point3DHeader){
            int totalWidth = 0;
            // The text is measured with this table's font, not the header label's own font.
            int valueWidth = getFontMetrics(getFont()).stringWidth(indexHeader.getText()) + 10;
            if(valueWidth < INDEX_COL_WIDTH){
                valueWidth = INDEX_COL_WIDTH;
            }
            ((Project3DSummaryPanel)runtimePanel_).outputHeaderTable_.getColumnModel().getColumn(INDEX_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(INDEX_COL).setPreferredWidth(valueWidth);

            valueWidth = getFontMetrics(getFont()).stringWidth(point2DHeader.getText()) + 10;
            if(valueWidth < POINT_2D_COL_WIDTH){
                valueWidth = POINT_2D_COL_WIDTH;
            }
            if(ToolSetupSupport.useSystemFont()){
                valueWidth += 20;
            }
            ((Project3DSummaryPanel)runtimePanel_).outputHeaderTable_.getColumnModel().getColumn(POINT_2D_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(POINT_2D_COL).setPreferredWidth(valueWidth);

            valueWidth = getFontMetrics(getFont()).stringWidth(point3DHeader.getText()) + 10;
            if(valueWidth < POINT_3D_COL_WIDTH){
                valueWidth = POINT_3D_COL_WIDTH;
            }
            if(ToolSetupSupport.useSystemFont()){
                valueWidth += 20;
            }
            ((Project3DSummaryPanel)runtimePanel_).outputHeaderTable_.getColumnModel().getColumn(POINT_3D_COL).setPreferredWidth(valueWidth);
            totalWidth += valueWidth;
            getColumnModel().getColumn(POINT_3D_COL).setPreferredWidth(valueWidth);

            repaint();
            return(totalWidth);
        }

        public void refresh() {
           repaint();
        }

 
      }//OutputTable extends JTable

    /**
     * The Cell Renderer does the actual "painting" of the contents of the cell.
     * Since we have data beyond the simple text label, we need to paint for
     * widgets other than the text/label widgets.
     */
    class OutputCellRenderer extends DefaultTableCellRenderer {
        /**
         * Formats the row number using the default locale's grouping and digits.
         */
        private NumberFormat numberFormatter_;

        public OutputCellRenderer(){
          super();
          numberFormatter_=NumberFormat.getNumberInstance(Locale.getDefault());
        }

        /**
         * The index column is drawn by this renderer with centred text. The point columns return
         * the row item's own JLabel, recoloured on every paint. Tables other than OutputTable get
         * the plain default rendering.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
          JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
          // translates any displayed (visual) column index to the underlying model column index  
          OutputItem result = null;
          // Converted to a model index so the switch follows the model's column order.
          column = table.convertColumnIndexToModel(column);
          if(table instanceof OutputTable){
                 result = ((OutputTableModel)table.getModel()).getOutputItem(row);

                 switch(column){
                     case 0:
                        comp.setOpaque(true);
                        comp.setForeground(Color.BLACK);
                        ((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
                        ((JLabel)comp).setText(numberFormatter_.format(row));
                        ((JLabel)comp).setBackground(TABLE_GRID_COLOR);
                        if(!ToolSetupSupport.useSystemFont()){
                            comp.setFont(BaseRuntimePanel.PLAIN_FONT);
                        }
 
                        // We need to set the background color for the selected state too.
                        if (isSelected) {
                            comp.setBorder(BorderFactory.createLineBorder(TABLE_GRID_COLOR, 1));
                            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                            comp.setForeground(Color.WHITE);
                        }
                        break;
                    case 1:
                        // Returns the item's stored label instead of the renderer, so colours must
                        // be reset on every call or a row would keep the previous selection look.
                        comp = result.point2DText_;
                        comp.setOpaque(true);
                        comp.setForeground(Color.BLACK);
                        comp.setBackground(Color.WHITE);

                        if (isSelected) {
                            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                            comp.setForeground(Color.WHITE);
                        }

                        // The model never reports an editable cell, so an unselected point cell
                        // always ends up with the grid colour rather than white.
                        if (!((OutputTableModel)table.getModel()).isCellEditable(row, column) && !isSelected){
                            comp.setBackground(TABLE_GRID_COLOR);
                        }
                        break;
                    case 2:
                        comp = result.point3DText_;
                        comp.setOpaque(true);
                        comp.setForeground(Color.BLACK);
                        comp.setBackground(Color.WHITE);

                        if (isSelected) {
                            comp.setBackground(TABLE_SEL_BACKGROUND_COLOR);
                            comp.setForeground(Color.WHITE);
                        }

                        if (!((OutputTableModel)table.getModel()).isCellEditable(row, column) && !isSelected){
                            comp.setBackground(TABLE_GRID_COLOR);
                        }
                        break;
                    default:
                        break;
               }
          }
          return comp;
       }
    }//OutputCellRenderer

    /**
     * OutputTableModel creates a model which represents the rows and columns of data
     * to be shown to the table.  None of its cells are editable.
     */
    public class OutputTableModel extends AbstractTableModel {
      /**
       * Back reference to the table, set through setTable; the model's own methods do not use it.
       */
      private OutputTable table_;
      /**
       * Row store; the constructor keeps the given vector itself, so a caller holding that vector
       * shares the same rows.
       */
      private Vector<OutputItem> data_;
  
      public OutputTableModel() {
        this(new Vector<OutputItem>());
      }
      
      public OutputTableModel(Vector<OutputItem> data){
        setData(data);
      }
      
      public void setTable(OutputTable table){
        table_ = table;
      }
      
      public OutputTable getTable(){
      	return table_;
      }
  
      /**
       * Only the index column gets a value, row + 1; other columns return null and are drawn
       * entirely by the renderer.
       */
      public Object getValueAt(int row,int col){
        Object value=null;
        OutputItem item = getOutputItem(row);
        if (col == 0){
        	value = (row + 1);
        }
        return value;
      }
  

      
    public OutputItem getOutputItem(int row){
    	// Vector.get throws ArrayIndexOutOfBoundsException for a row outside the data.
    	return(data_.get(row));
    }
  
      public boolean isCellEditable(int row, int col){
        boolean editable = false;
        return editable;
      }
      
      public int getRowCount() {
        // Null-safe so a table can ask for its size before any data is set.
        if (data_ == null)
          return 0;
        else
          return data_.size();
       }
      
       public int getColumnCount() {
          return(3);
       }
       
       public void setData(Vector<OutputItem> data){
          data_ = data;
       }
       
       public void appendData(OutputItem meas){
          // No TableModelEvent is fired, so callers must repaint the table themselves, as
          // refreshTable does after loading.
          data_.add(meas);
       }
        
       public void removeAll(){
          // Also fires no event; refreshTable calls this before loading new rows.
          data_.removeAllElements();
       }
       
       public void remove(int index){
          data_.remove(index);
       }
       
       public Vector<OutputItem> getData(){
          return data_;
       }
   } // OutputTableModel

	/*
	 * OutputItem class that is used for each data item in the output table of the 2D image to 3D point conversion.  This class creates the JLabels.
	 */
	public class OutputItem{
		/**
		 * The source points are stored alongside the labels built from them.
		 */
		private WTPoint point2D_;
		private WTPoint3D point3D_;
		/**
		 * Labels are built once in the constructor, and OutputCellRenderer returns them directly
		 * as cell components.
		 */
		private JLabel point2DText_;
		private JLabel point3DText_;
		private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

		/* Parametized Constructor
		 * 
		 * @param:(in) WTPoint2D:The 2D point to be represented
		 *        (in) WTPoint3D:The 3D point to be represented
		 */
		public OutputItem(WTPoint point2D, WTPoint3D point3D){
			point2D_ = point2D;
			point3D_ = point3D;
			// The label text is whatever the VTPoint and VTPoint3D wrappers produce from the
			// points, centred in the cell.
			point2DText_ = new JLabel(new VTPoint(point2D_).get());
			point3DText_ = new JLabel(new VTPoint3D(point3D_).get());
			if(!ToolSetupSupport.useSystemFont()){
				point2DText_.setFont(BaseRuntimePanel.PLAIN_FONT);
				point3DText_.setFont(BaseRuntimePanel.PLAIN_FONT);
			}
	        point2DText_.setHorizontalAlignment(JLabel.CENTER);
	        point3DText_.setHorizontalAlignment(JLabel.CENTER);
		}

		/* Accessors
		 * 
		 * @return:JLabel:The 2D point represented by text
		 */
		public JLabel getPoint2DText() {
			// Returns the label that the renderer places in the 2D column.
			return point2DText_;
		}

		/* Accessors
		 * 
		 * @param:WTPoint:The 2D point represented by text
		 */
		public void setPoint2DText(WTPoint point2D) {
			point2DText_.setText(new VTPoint(point2D_).get());
		}

		/* Accessors
			 * 
			 * @return:JLabel:The 3D point represented by text
			 */
		public JLabel getPoint3DText() {
			// Returns the label that the renderer places in the 3D column.
			return point3DText_;
		}

		/* Accessors
			 * 
			 * @param:(in) WTPoint3D:The 3D point represented by text
			 */
		public void setPoint3DText(WTPoint3D point3D) {
			point3DText_.setText(new VTPoint3D(point3D_).get());
		}

	}
}
