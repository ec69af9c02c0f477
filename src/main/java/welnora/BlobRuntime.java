/*
 * Shows a read-only runtime summary for a blob analysis tool: pass or fail, blob count, the area,
 * width, height and blob-count ranges, the enabled outputs, and the measured size of one chosen
 * blob. BlobRuntime registers the tool's output ports and owns the number formatter. Its inner
 * BlobSummaryPanel builds the Swing layout once. It then refreshes from a Hashtable of polled
 * values keyed by fullToolName_ plus port name or, given null, from the tool instance's ports. On
 * pause, per-blob sizes and range caches are loaded so a clicked blob ROI can be coloured against
 * its ranges.
 */
package welnora;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.BaseROI;
import roieditor.BlobListROI;
import roieditor.ListROI;
import roieditor.OriginROI2;

import vdcomm.Tool;
import vdcomm.WTBlobList;
import vdcomm.WTBoolean;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTRealList;
import vdcomm.WTRect;
import vdcomm.WTSize;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTBlobList;
import vdi.VTBoolean;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTRange1D;
import vdi.VTRealList;
import vdi.VisionDevice1;

import vdm.DataType;

import zenriria.BaseImagePanel;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;

/**
 * Runtime tool implementation panel for the Blob Analysis tool.
 */
//////////////////////////////////////////////////////////////////////
public 
class BlobRuntime extends BaseToolRuntime
{
    /**
     * Every number the inner panel shows is formatted here. The inner class reaches this field
     * through its enclosing instance, so all summary panels of one BlobRuntime share one
     * formatter.
     */
    DecimalFormat    numberFormat_;

    
    //protected constructor
    protected BlobRuntime(Tool1 tool, SetupNotifier notifier)
    {
        // The base class gets the tool and notifier first. The summary panel is then built with
        // the same pair and kept in runtimePanel_. numberFormat_ is only assigned after the panel
        // exists, so nothing run by the BlobSummaryPanel constructor may format a number.
        super(tool,notifier);
        runtimePanel_ = new BlobSummaryPanel(tool,notifier);
        // The pattern keeps at least one integer digit and at most seven fraction digits, and
        // drops trailing zeros. For example, 3.0 prints as "3", 12.5 as "12.5" and 0.123456789 as
        // "0.1234568". Values with no fraction, such as blob counts, therefore show without a
        // decimal point.
        numberFormat_ = new DecimalFormat("######0.#######");

        // With grouping off, 12345.5 prints as "12345.5" rather than with a thousands separator.
        // The range text fields show these strings as they are.
        numberFormat_.setGroupingUsed(false);
        // DecimalFormat hands back a copy of its symbols. The edited copy only takes effect once
        // it is passed back through setDecimalFormatSymbols below.
        DecimalFormatSymbols symbols = numberFormat_.getDecimalFormatSymbols();
        // add appropriate symbols depending on locale
        symbols.setInfinity(Localizer.getString("Infinity"));
        // An infinite value prints as the Localizer "Infinity" string and a NaN as the "NaN"
        // string. An open-ended range end therefore shows readable text instead of the formatter's
        // default symbol.
        symbols.setNaN(Localizer.getString("NaN"));
            
        // This step installs the edited symbols. Without it, the Infinity and NaN settings above
        // would be lost.
        numberFormat_.setDecimalFormatSymbols(symbols);
    }

    
    /**
     * Get the output ports, port names and data types for this tool.
     * 
     * @return A collection of output ports, names and data types for this tool.
     */
    static
    ToolSetupSupport.ToolOutput getToolOutput()
    {
        // Ports are listed with the exact name strings the panel later joins to fullToolName_ for
        // its lookups. If a name here and a lookup string differ, the lookup returns null and the
        // matching control is simply left unchanged.
        ToolSetupSupport.ToolOutput output = ToolSetupSupport.createToolOutput(69);
        // "Passed" feeds the pass/fail label and also decides the colour of the blob count in
        // showBlobsFound.
        output.addPort("Passed", DataType.kBoolean, false);
        output.addPort("Input Image",  DataType.kImage,    false);
        // The blob list drives the ROI overlay, the count of blobs found and, for each index, the
        // bounding-rectangle query in readBlobSize.
        output.addPort("Output Blob List", DataType.kBlobList, false);
        output.addPort("Output Origin Relative To RWC", DataType.kOrigin, false);
        output.addPort("Output Area List", DataType.kRealList, false);
        output.addPort("Tool Origin", DataType.kOrigin, false);
        output.addPort("Output Origin Type", DataType.kInteger, false);
        // The four Range1D ports carry a start and an end. The panel shows them as minimum and
        // maximum and uses them as inclusive limits when colouring actual values.
        output.addPort("Required Number Of Blobs", DataType.kRange1D, false);
        output.addPort("Height Range", DataType.kRange1D, false);
        output.addPort("Width Range", DataType.kRange1D, false);
        output.addPort("Area Range", DataType.kRange1D, false);
        // These boolean ports only set the checkbox states. None of them changes which blob values
        // are shown.
        output.addPort("Enable Height Filter", DataType.kBoolean, false);
        output.addPort("Enable Width Filter", DataType.kBoolean, false);
        output.addPort("Enable Area Filter", DataType.kBoolean, false);        
        output.addPort("Enable Output Centroid List", DataType.kBoolean, false);
        output.addPort("Enable Output Area List", DataType.kBoolean, false);
        output.addPort("Enable Output Blob List", DataType.kBoolean, false);
        return output;
    }


    /**
     * This is a non-static inner class, so it reads numberFormat_ and runtimePanel_ from its
     * BlobRuntime. It shares toolInstance_, imagePanel_, fullToolName_ and the colour and font
     * constants with BaseRuntimePanel.
     */
    class BlobSummaryPanel extends BaseRuntimePanel
    {
        private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
        /**
         * This flag is true only while the constructor or enterPanel is running; each sets it at
         * the start and clears it at the end.
         */
        private boolean    initializing_;
        private JPanel     upperHalf_;

        /**
         * The field starts at 0 unless setSetupOrdinal changes it. Only 0 makes enterPanel run
         * enterCardPanel; any other value skips the ROI and actuals reset.
         */
        private int        ordinal_;
        
        /**
         * This label starts as the fail text in the fail colour. Only showBlobsFound changes it,
         * once a "Passed" value is found.
         */
        private JLabel    passedText_;
        
        private JCheckBox enableAreaCB_;
        private JTextField areaMin_;
        private JTextField areaMax_;
        /**
         * This label shows the area of the selected or single blob. handleROISelection colours it;
         * it stays blank when no one blob is selected.
         */
        private JLabel    areaActual_;
        private double    areaMinValue_;
        private double    areaMaxValue_;
        
        /**
         * getEnableOutputOrigin sets this to false only when the origin type is 2. enterCardPanel
         * uses it to decide whether the RWC origin ROI is visible.
         */
        private boolean    outputOriginEnabled_;

        private JCheckBox enableWidthCB_;
        private JTextField widthMin_;
        private JTextField widthMax_;
        private JLabel     widthActual_;
        private double     widthMinValue_;
        private double     widthMaxValue_;

        private JCheckBox enableHeightCB_;
        private JTextField heightMin_;
        private JTextField heightMax_;
        private JLabel     heightActual_;
        private double     heightMinValue_;
        private double     heightMaxValue_;
        
        private JTextField numBlobsMin_;
        private JTextField numBlobsMax_;
        /**
         * This label holds the blob count. showBlobsFound sets it to the list length, or blank
         * when no list can be read.
         */
        private JLabel     numBlobsActual_;
        private double     numBlobsMinValue_;
        private double     numBlobsMaxValue_;
        
        private JCheckBox  enableOutputBlobCB_;
        private JCheckBox  enableOutputAreaCB_;
        private JCheckBox  enableOutputHeightWidthCB_;
        private JCheckBox  enableOutputCentroidCB_;
        private JCheckBox  enableOutputOriginCB_;
        /**
         * The angle combo is filled, hidden and shown only by getEnableOutputOrigin. It is never
         * enabled for editing.
         */
        private JComboBox  angleCombo_;
        private String[]   angleComboItems_;
        
        /**
         * This stays null until one of the setPollingPaused overloads fetches it from the image
         * panel. Until then, handleROISelection() ignores ROI selection events.
         */
        private BlobListROI   outputBlobList_;
        /**
         * This raw list holds one WTSize per blob, in the same index order as the blob list and
         * the area list. Both setPollingPaused overloads clear it, but only the paused branch of
         * the boolean overload refills it.
         */
        private ArrayList     blobSizes_ = new ArrayList();
        /**
         * -1 means no blob is selected. handleROISelection() records the index of the last single
         * selection here, and resuming polling resets it.
         */
        private int           selectedBlob_ = -1;
        
        /**
         * This list holds one area per blob, filled by getBlobInfo. It is indexed by the same blob
         * index as blobSizes_.
         */
        private WTRealList    outputAreaList_;
        /**
         * The three ranges are cached by getBlobInfo so handleROISelection can colour actual
         * values without another port read. Resuming polling with more or fewer than one blob sets
         * them to null.
         */
        private WTRange1D     outputAreaRange_;
        private WTRange1D     outputHeightRange_;
        private WTRange1D     outputWidthRange_;

        /**
         * The combo and singleBlobComboItems_ are filled from the same four keys in the same
         * order. The integer from the "Filter Single Blob" port is passed to
         * updatePatchedStateCombo together with this array.
         */
        private JComboBox singleBlobCombo_;
        private String[] singleBlobComboItems_;
        
        private static final String PERCENT_PATTERN = "###0.#";        
        
        //constructor
        BlobSummaryPanel(Tool1 tool, SetupNotifier notifier)
        {
            // Base setup must run first, because imagePanel_, lowerHalf_ and the shared constants
            // used below come from BaseRuntimePanel.
            super(tool,notifier);
        
            initializing_ = true;
            // The port list built by the static getToolOutput becomes this panel's runtime port
            // description.
            toolRuntimePorts_ = getToolOutput();
            
            
            // The anonymous subclass routes every list-ROI selection change into
            // handleROISelection(). It ignores the portROI and index passed in and reads the index
            // from outputBlobList_ instead.
            imagePanel_ = new BaseImagePanel(tool,notifier)
            {
                protected void listROISelectStatusChange(PortROI portROI, int index)
                {
                    handleROISelection();
                }
            };

            // The two half-panels are added before the filter content. filterPanel is placed into
            // lowerHalf_ at the end of this constructor.
            addPanelUpperHalf();
            addPanelLowerHalf();
            // createROIs needs imagePanel_, created above. Later getPortROI and getBaseROI lookups
            // by these port names only succeed after it has run.
            createROIs();

            JPanel filterPanel = new JPanel();
            VerticalFlowLayout layout = new VerticalFlowLayout();
            filterPanel.setLayout(layout);
            // Negative insets pull the contents one pixel up and two pixels left, tightening the
            // panel against its container.
            filterPanel.setBorder( new EmptyBorder(-1,-2,0,0));
                    
            //--------------
            //pass/fail value
            JPanel panelPassedOuter = new JPanel();
            panelPassedOuter.setBorder( new EmptyBorder(0,-3,-5,-5));
            panelPassedOuter.setLayout( new VerticalFlowLayout() );
            ((VerticalFlowLayout)panelPassedOuter.getLayout()).setAlignment(0);

            JPanel panelPassed = new JPanel();
            // panelPassed keeps the default FlowLayout of JPanel, which is why its layout can be
            // cast to FlowLayout just below.
            panelPassed.setBorder( new EmptyBorder(-5,-5,-5,-5));
            panelPassedOuter.add( panelPassed );
            ((FlowLayout)panelPassed.getLayout()).setAlignment(FlowLayout.LEFT);
    
            JLabel labelPassed = new JLabel( Localizer.getString("Pass/Fail"));
            
            if(!ToolSetupSupport.useSystemFont()){
                labelPassed.setFont(PLAIN_FONT);
            }
                
            // The fail state is the default until a "Passed" value arrives, so a tool that never
            // reports shows as failed.
            passedText_         = new JLabel(Localizer.getString("Failed"));
            
            if(!ToolSetupSupport.useSystemFont()){
                passedText_.setFont(PLAIN_FONT);
            }
            
            passedText_.setForeground(DISPLAY_VALUE_FAIL_COLOR);
            panelPassed.add( labelPassed);
            panelPassed.add( passedText_);
            filterPanel.add( panelPassedOuter);

            
            JPanel filterHolderPanel = new JPanel();
            layout = new VerticalFlowLayout();
            layout.setVgap(1);
            filterHolderPanel.setLayout(layout);
            filterHolderPanel.setBorder(new EmptyBorder(0,-5,20,0));

            //-------------
            JPanel filterGridPanel = new JPanel();
            filterGridPanel.setLayout( new GridBagLayout());

            // Label sizes and control sizes come in two widths, 70 and 55 pixels. The short ones
            // serve the four-column filter rows, and the wider ones the three-column blob-count
            // row.
            Dimension labeldim = new Dimension(70,10);
            Dimension shortlabeldim = new Dimension(55,10);
            Dimension ctrldim = new Dimension(70,20);
            Dimension shortctrldim = new Dimension(55,20);

            //-------------
            JPanel panel1 = new JPanel();
            FlowLayout flow = (FlowLayout) panel1.getLayout();
            flow.setVgap(1);
            flow.setAlignment( FlowLayout.LEFT);
    
            // The layout depends on ToolSetupSupport.useSystemFont(). When it is false, each
            // control gets PLAIN_FONT, a fixed size and a place in a FlowLayout row. When it is
            // true, controls keep their default fonts and are placed in filterGridPanel by
            // GridBagLayout further down.
            JLabel labelFeatureStr = new JLabel(Localizer.getString("Blob_Setup_Feature_Label"));
            
            if(!ToolSetupSupport.useSystemFont()){
                labelFeatureStr.setFont(PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( labelFeatureStr, shortlabeldim);  
            }
        
            labelFeatureStr.setHorizontalAlignment( SwingConstants.CENTER);
            if(!ToolSetupSupport.useSystemFont()){
                // In system-font mode this label is not added to panel1. It goes into grid cell
                // (0,0) instead, and a component can have only one parent.
                panel1.add(labelFeatureStr);
            }

                
            //----------
            JLabel labelMin = new JLabel( Localizer.getString("Minimum"));
            
            if(!ToolSetupSupport.useSystemFont()){
                labelMin.setFont( PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( labelMin, shortctrldim);  
            }            
            labelMin.setHorizontalAlignment( SwingConstants.CENTER);
            if(!ToolSetupSupport.useSystemFont()){
                panel1.add(labelMin);
            }
                
            //-------------
            JLabel labelMax = new JLabel( Localizer.getString("Maximum"));
            
            if(!ToolSetupSupport.useSystemFont()){
                labelMax.setFont( PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( labelMax, shortctrldim);  
            }            
            
            labelMax.setHorizontalAlignment( SwingConstants.CENTER);
            if(!ToolSetupSupport.useSystemFont()){
                panel1.add(labelMax);
            }
            
            //----------
            JLabel labelActual = new JLabel( Localizer.getString("Actual"));
            
            if(!ToolSetupSupport.useSystemFont()){
                labelActual.setFont( PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( labelActual, shortctrldim);  
            }            
            
            labelActual.setHorizontalAlignment( SwingConstants.CENTER);            
            
            if(!ToolSetupSupport.useSystemFont()){
                panel1.add(labelActual);
                // panel1 joins filterHolderPanel only in fixed-font mode. In system-font mode the
                // whole header row comes through filterGridPanel.
                filterHolderPanel.add( panel1);
            }
            
            //-------------
            JPanel panelArea = new JPanel();
            flow = (FlowLayout) panelArea.getLayout();
            flow.setVgap(1);
            flow.setAlignment( FlowLayout.LEFT);
    
            enableAreaCB_ = new JCheckBox(Localizer.getString("Area"));
            enableAreaCB_.setToolTipText(Localizer.getString("Blob_Setup_EnableAreaFilter_Checkbox_Tooltip"));
            
            if(!ToolSetupSupport.useSystemFont()){
                enableAreaCB_.setFont(PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(enableAreaCB_, shortctrldim);
            }
            
            if(!ToolSetupSupport.useSystemFont()){
                panelArea.add( enableAreaCB_);
            }

            //-----------
            areaMin_ = new JTextField("0.0");            
            
            if(!ToolSetupSupport.useSystemFont()){
                areaMin_.setFont(PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(areaMin_, shortctrldim);
            }
            else{
                // In system-font mode only the width is fixed, at 55 pixels. The height keeps the
                // field's own preferred height so the larger system font is not clipped.
                areaMin_.setPreferredSize( new Dimension(shortctrldim.width,areaMin_.getPreferredSize().height));
            }
            
            areaMin_.setHorizontalAlignment( SwingConstants.CENTER);
            // The range fields end up disabled after every refresh, so this disabled colour is the
            // colour the values are actually seen in.
            areaMin_.setDisabledTextColor( DISABLED_TEXT_COLOR);
            if(!ToolSetupSupport.useSystemFont()){    
                panelArea.add( areaMin_);
            }
                
            //-----------
            areaMax_ = new JTextField("0.0");            
            
            if(!ToolSetupSupport.useSystemFont()){
                areaMax_.setFont(PLAIN_FONT);
            }
            
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(areaMax_, shortctrldim);
            }
            else{
                areaMax_.setPreferredSize( new Dimension(shortctrldim.width,areaMax_.getPreferredSize().height));
            }
            
            areaMax_.setHorizontalAlignment( SwingConstants.CENTER);
            areaMax_.setDisabledTextColor( DISABLED_TEXT_COLOR);
            
            if(!ToolSetupSupport.useSystemFont()){
                panelArea.add( areaMax_);
            }

            //-----------
            areaActual_ = new JLabel( "0.0");
            
            if(!ToolSetupSupport.useSystemFont()){
                areaActual_.setFont(PLAIN_FONT);
            }
            
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(areaActual_, shortctrldim);
            }

            areaActual_.setHorizontalAlignment( SwingConstants.CENTER);
            // Yellow is the neutral colour for actuals. handleROISelection switches it to the pass
            // or fail colour only when a range is cached.
            areaActual_.setForeground(Color.YELLOW);
            if(!ToolSetupSupport.useSystemFont()){
                panelArea.add( areaActual_);
                // The row is added only in fixed-font mode, mirroring the header row. The same
                // fields are placed in grid row 1 otherwise.
                filterHolderPanel.add( panelArea);
            }
            
            //---------------
            JPanel panelWidth = new JPanel();
            flow = (FlowLayout) panelWidth.getLayout();
            flow.setVgap(1);
            flow.setAlignment( FlowLayout.LEFT);
            
            // The width row repeats the area row's construction for the width filter: checkbox,
            // minimum, maximum and actual label.
            enableWidthCB_ = new JCheckBox(Localizer.getString("Width"));
            enableWidthCB_.setToolTipText(Localizer.getString("Blob_Setup_EnableWidthFilter_Checkbox_Tooltip"));
            
            if(!ToolSetupSupport.useSystemFont()){
                enableWidthCB_.setFont(PLAIN_FONT);
            }
            
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(enableWidthCB_, shortctrldim);
            }
            
            if(!ToolSetupSupport.useSystemFont()){
                panelWidth.add( enableWidthCB_);
            }

            //-----------
            widthMin_ = new JTextField("0.0");            
            
            if(!ToolSetupSupport.useSystemFont()){
                widthMin_.setFont(PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(widthMin_, shortctrldim);
            }
            else{
                // As with the area fields, system-font mode fixes only the width and lets the
                // height follow the font.
                widthMin_.setPreferredSize( new Dimension(shortctrldim.width,widthMin_.getPreferredSize().height));
            }
            
            widthMin_.setHorizontalAlignment( SwingConstants.CENTER);
            widthMin_.setDisabledTextColor( DISABLED_TEXT_COLOR);
            
            if(!ToolSetupSupport.useSystemFont()){
                panelWidth.add( widthMin_);
            }
                
            //-----------
            widthMax_ = new JTextField("0.0");            
            
            if(!ToolSetupSupport.useSystemFont()){
                widthMax_.setFont(PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(widthMax_, shortctrldim);
            }
            else{
                widthMax_.setPreferredSize( new Dimension(shortctrldim.width,widthMax_.getPreferredSize().height));
            }
            
            widthMax_.setHorizontalAlignment( SwingConstants.CENTER);
            widthMax_.setDisabledTextColor( DISABLED_TEXT_COLOR);
            
            if(!ToolSetupSupport.useSystemFont()){
                panelWidth.add( widthMax_);
            }

            //-----------
            widthActual_ = new JLabel( "0.0");
            
            if(!ToolSetupSupport.useSystemFont()){
                widthActual_.setFont(PLAIN_FONT);
            }
            
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(widthActual_, shortctrldim);
            }

            widthActual_.setHorizontalAlignment( SwingConstants.CENTER);
            // The actual width starts yellow and is recoloured only when a width range is cached
            // and width values are shown.
            widthActual_.setForeground(Color.YELLOW);
            if(!ToolSetupSupport.useSystemFont()){
                panelWidth.add( widthActual_);
                filterHolderPanel.add( panelWidth);
            }
            
            //--------------
            JPanel panelHeight = new JPanel();
            flow = (FlowLayout) panelHeight.getLayout();
            flow.setVgap(1);
            flow.setAlignment( FlowLayout.LEFT);
            
            // The height row follows the same construction as the area and width rows.
            enableHeightCB_ = new JCheckBox( Localizer.getString("Height"));
            enableHeightCB_.setToolTipText(Localizer.getString("Blob_Setup_EnableHeightFilter_Checkbox_Tooltip"));
            
            if(!ToolSetupSupport.useSystemFont()){
                enableHeightCB_.setFont( PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( enableHeightCB_, shortctrldim);  
            }
            
            if(!ToolSetupSupport.useSystemFont()){
                panelHeight.add( enableHeightCB_);
            }

            //-----------
            heightMin_ = new JTextField("0.0");            
            
            if(!ToolSetupSupport.useSystemFont()){
                heightMin_.setFont(PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(heightMin_, shortctrldim);
            }
            else{
                heightMin_.setPreferredSize( new Dimension(shortctrldim.width,heightMin_.getPreferredSize().height));
            }
            
            heightMin_.setHorizontalAlignment( SwingConstants.CENTER);
            heightMin_.setDisabledTextColor( DISABLED_TEXT_COLOR);
            if(!ToolSetupSupport.useSystemFont()){
                panelHeight.add( heightMin_);
            }

            //-----------
            heightMax_ = new JTextField("0.0");            
            
            if(!ToolSetupSupport.useSystemFont()){
                heightMax_.setFont(PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(heightMax_, shortctrldim);
            }
            else{
                heightMax_.setPreferredSize( new Dimension(shortctrldim.width,heightMax_.getPreferredSize().height));
            }
            
            heightMax_.setHorizontalAlignment( SwingConstants.CENTER);
            heightMax_.setDisabledTextColor( DISABLED_TEXT_COLOR);
            
            if(!ToolSetupSupport.useSystemFont()){
                panelHeight.add( heightMax_);
            }
                
            //-----------
            heightActual_ = new JLabel( "0.0");
            
            if(!ToolSetupSupport.useSystemFont()){
                heightActual_.setFont(PLAIN_FONT);
            }
            
            
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(heightActual_, shortctrldim);
            }
            
            heightActual_.setHorizontalAlignment( SwingConstants.CENTER);
            // The actual height is coloured the same way as the actual width, against
            // outputHeightRange_.
            heightActual_.setForeground(Color.YELLOW);
            if(!ToolSetupSupport.useSystemFont()){
                panelHeight.add( heightActual_);
                filterHolderPanel.add( panelHeight);
            }

            //----------------- single blob combo
            JPanel singleBlobPanel = new JPanel();
            flow = (FlowLayout) singleBlobPanel.getLayout();
            flow.setVgap(1);
            flow.setAlignment( FlowLayout.LEFT);
            singleBlobPanel.setBorder( new EmptyBorder(0,5,0,5));
            
            JLabel singleBlobLabel = new JLabel( Localizer.getString("Blob_Setup_Single_Blob") + ":");

            if(!ToolSetupSupport.useSystemFont()){
                singleBlobLabel.setFont( PLAIN_FONT);
            }
            
            if(!ToolSetupSupport.useSystemFont()){
                // The single-blob label gets a fixed 50 by 20 pixel size, narrower than the
                // feature labels above it.
                setSizes( singleBlobLabel, new Dimension( 50, 20));

                singleBlobPanel.add( singleBlobLabel);
            }

            singleBlobCombo_ = new JComboBox();
            // The combo entries are added in a fixed order, and the parallel array below must use
            // the same keys in the same order.
            singleBlobCombo_.addItem(Localizer.getString("Off"));
            singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_Center_Most"));
            singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_Largest"));
            singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_First"));
            // This array is what updatePatchedStateCombo receives in getSingleBlob. It must stay
            // aligned with the combo entries.
            singleBlobComboItems_ =  new String[4];
            singleBlobComboItems_[0] = Localizer.getString("Off");
            singleBlobComboItems_[1] = Localizer.getString("Blob_Setup_Center_Most");
            singleBlobComboItems_[2] = Localizer.getString("Blob_Setup_Largest");
            singleBlobComboItems_[3] = Localizer.getString("Blob_Setup_First");
            
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( singleBlobCombo_, new Dimension( 80, 20));
            }
            
            
            if(!ToolSetupSupport.useSystemFont()){
                singleBlobCombo_.setFont( PLAIN_FONT);
            }
            // The combo starts disabled. getSingleBlob enables it only when the "Filter Single
            // Blob" port is patched.
            singleBlobCombo_.setEnabled(false);
            singleBlobCombo_.setToolTipText( Localizer.getString("Blob_Setup_Single_Blob_Tooltip"));
            
            
            if(!ToolSetupSupport.useSystemFont()){
                singleBlobPanel.add( singleBlobCombo_);
                
                // A five-pixel strut separates the single-blob row from the height row in
                // fixed-font mode. Grid mode gets the same gap from the top inset of row 4.
                filterHolderPanel.add( Box.createVerticalStrut(5));
                filterHolderPanel.add( singleBlobPanel);
            }

            // The grid uses column 0 for feature names, 1 for minimum, 2 for maximum and 3 for
            // actual. Row 0 is the header, rows 1 to 3 are area, width and height, and row 4 is
            // the single-blob control. Every cell has a 10-pixel left inset.
            if(ToolSetupSupport.useSystemFont()){
                filterGridPanel.add( labelFeatureStr, new GridBagConstraints(0,0,1,1,0,0
                                                                        ,GridBagConstraints.WEST
                                                                        ,GridBagConstraints.NONE
                                                                        ,new Insets(0,10,0,0)
                                                                        ,0,0));
            
                filterGridPanel.add( labelMin, new GridBagConstraints(1,0,1,1,0,0
                                                                 ,GridBagConstraints.CENTER
                                                                 ,GridBagConstraints.NONE
                                                                 ,new Insets(0,10,0,0)
                                                                 ,0,0));
            
                filterGridPanel.add( labelMax, new GridBagConstraints(2,0,1,1,0,0
                                                                 ,GridBagConstraints.CENTER
                                                                 ,GridBagConstraints.NONE
                                                                 ,new Insets(0,10,0,0)
                                                                 ,0,0));

                filterGridPanel.add( labelActual, new GridBagConstraints(3,0,1,1,0,0
                                                                   ,GridBagConstraints.CENTER
                                                                   ,GridBagConstraints.NONE
                                                                   ,new Insets(0,10,0,0)
                                                                   ,0,0));


                filterGridPanel.add( enableAreaCB_, new GridBagConstraints(0,1,1,1,0,0
                                                              ,GridBagConstraints.WEST
                                                              ,GridBagConstraints.NONE
                                                              ,new Insets(0,10,0,0)
                                                              ,0,0));
            
                filterGridPanel.add( areaMin_, new GridBagConstraints(1,1,1,1,0,0
                                                            ,GridBagConstraints.CENTER
                                                            ,GridBagConstraints.NONE
                                                            ,new Insets(0,10,0,0)
                                                            ,0,0));
            
                filterGridPanel.add( areaMax_, new GridBagConstraints(2,1,1,1,0,0
                                                            ,GridBagConstraints.CENTER
                                                            ,GridBagConstraints.NONE
                                                            ,new Insets(0,10,0,0)
                                                            ,0,0));

                filterGridPanel.add( areaActual_, new GridBagConstraints(3,1,1,1,0,0
                                                               ,GridBagConstraints.CENTER
                                                               ,GridBagConstraints.NONE
                                                               ,new Insets(0,10,0,0)
                                                               ,0,0));

                filterGridPanel.add( enableWidthCB_, new GridBagConstraints(0,2,1,1,0,0
                                                              ,GridBagConstraints.WEST
                                                              ,GridBagConstraints.NONE
                                                              ,new Insets(0,10,0,0)
                                                              ,0,0));
            
                filterGridPanel.add( widthMin_, new GridBagConstraints(1,2,1,1,0,0
                                                            ,GridBagConstraints.CENTER
                                                            ,GridBagConstraints.NONE
                                                            ,new Insets(0,10,0,0)
                                                            ,0,0));
            
                filterGridPanel.add( widthMax_, new GridBagConstraints(2,2,1,1,0,0
                                                            ,GridBagConstraints.CENTER
                                                            ,GridBagConstraints.NONE
                                                            ,new Insets(0,10,0,0)
                                                            ,0,0));

                filterGridPanel.add( widthActual_, new GridBagConstraints(3,2,1,1,0,0
                                                               ,GridBagConstraints.CENTER
                                                               ,GridBagConstraints.NONE
                                                               ,new Insets(0,10,0,0)
                                                               ,0,0));

                filterGridPanel.add( enableHeightCB_, new GridBagConstraints(0,3,1,1,0,0
                                                               ,GridBagConstraints.WEST
                                                               ,GridBagConstraints.NONE
                                                               ,new Insets(0,10,0,0)
                                                               ,0,0));
                
                filterGridPanel.add( heightMin_, new GridBagConstraints(1,3,1,1,0,0
                                                             ,GridBagConstraints.CENTER
                                                             ,GridBagConstraints.NONE
                                                             ,new Insets(0,10,0,0)
                                                             ,0,0));
                
                filterGridPanel.add( heightMax_, new GridBagConstraints(2,3,1,1,0,0
                                                             ,GridBagConstraints.CENTER
                                                             ,GridBagConstraints.NONE
                                                             ,new Insets(0,10,0,0)
                                                             ,0,0));

                filterGridPanel.add( heightActual_, new GridBagConstraints(3,3,1,1,0,0
                                                                ,GridBagConstraints.CENTER
                                                                ,GridBagConstraints.NONE
                                                                ,new Insets(0,10,0,0)
                                                                ,0,0));
            
                filterGridPanel.add(singleBlobLabel, new GridBagConstraints(0,4,1,1,0,0
                                                                ,GridBagConstraints.WEST
                                                                ,GridBagConstraints.NONE
                                                                ,new Insets(5,10,0,0)
                                                                ,0,0));

                // The 17-pixel bottom inset on the single-blob combo leaves room under the last
                // grid row inside the titled border.
                filterGridPanel.add(singleBlobCombo_, new GridBagConstraints(1,4,1,1,0,0
                                                                ,GridBagConstraints.CENTER
                                                                ,GridBagConstraints.NONE
                                                                ,new Insets(5,10,17,0)
                                                                ,0,0));

                // filterGridPanel joins filterHolderPanel only in system-font mode. In the other
                // mode the grid stays empty and unattached.
                filterHolderPanel.add(filterGridPanel);
            }
                
            JPanel filterBox = new JPanel();
            filterBox.setBackground( BACKGROUND_COLOR);
            flow = (FlowLayout) filterBox.getLayout();
            flow.setHgap(1);
            flow.setAlignment(FlowLayout.LEFT);
    
            // The border font defaults to the panel's own font and switches to BOLD_FONT in
            // fixed-font mode. The three titled borders below all share it.
            Font borderFont = filterBox.getFont();
            
            if(!ToolSetupSupport.useSystemFont()){
                borderFont = BOLD_FONT;
            }
            
            filterBox.setBorder( BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(), 
              Localizer.getString("Blob_Setup_Filter_BorderTitle"),TitledBorder.LEFT, TitledBorder.TOP,borderFont,Color.BLACK));

            filterBox.add( filterHolderPanel);
    
            JPanel panelfiltervertcenter = new JPanel();
            
            if(!ToolSetupSupport.useSystemFont()){
                // Negative insets trim eight pixels above and below and five on each side around
                // the filter box, only in fixed-font mode.
                panelfiltervertcenter.setBorder( new EmptyBorder(-8,-5,-8,-5));
            }
            panelfiltervertcenter.setBackground(BACKGROUND_COLOR);
            ((FlowLayout)panelfiltervertcenter.getLayout()).setAlignment( FlowLayout.LEFT);
            panelfiltervertcenter.add( filterBox);
            filterPanel.add( panelfiltervertcenter);
    
            //---------------- Number of blobs
            JPanel blobsHolderPanel = new JPanel();
            ((FlowLayout) blobsHolderPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            blobsHolderPanel.setBorder( new EmptyBorder(0,0,0,0));
    
            JPanel numblobsHolderPanel = new JPanel();
            VerticalFlowLayout layout2 = new VerticalFlowLayout();
            layout2.setVgap(1);
            numblobsHolderPanel.setLayout(layout2);
            
            // The compound border puts the titled etched border outside and an inner empty border
            // with 12 pixels on the right and 1 at the bottom, padding the count row inside its
            // frame.
            CompoundBorder numblobsBorder = BorderFactory.createCompoundBorder( 
                                             BorderFactory.createTitledBorder(
                                                BorderFactory.createEtchedBorder(), 
                                                Localizer.getString("Blob_Setup_Number_Blobs_BorderTitle"),TitledBorder.LEFT,TitledBorder.TOP,borderFont,Color.BLACK)
                                                                                ,new EmptyBorder(0,0,1,12));
            
            numblobsHolderPanel.setBorder(numblobsBorder);

            JPanel blobsGridPanel = new JPanel();
            blobsGridPanel.setLayout( new GridBagLayout());
            //-------------
            JPanel rowa = new JPanel();
            flow = (FlowLayout) rowa.getLayout();
            flow.setVgap(1);
            flow.setAlignment( FlowLayout.LEFT);
    
            JLabel minblobsLabel = new JLabel( Localizer.getString("Minimum"));
            
            if(!ToolSetupSupport.useSystemFont()){
                minblobsLabel.setFont(PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( minblobsLabel, labeldim);
            }
        
            minblobsLabel.setHorizontalAlignment(SwingConstants.CENTER);
            
            if(!ToolSetupSupport.useSystemFont()){
                rowa.add( minblobsLabel);
            }
                
            //-------------
            JLabel maxblobsLabel = new JLabel( Localizer.getString("Maximum"));
            
            if(!ToolSetupSupport.useSystemFont()){
                maxblobsLabel.setFont(PLAIN_FONT);
            }
                
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( maxblobsLabel, labeldim);
            }
                
            maxblobsLabel.setHorizontalAlignment(SwingConstants.CENTER);
            
            if(!ToolSetupSupport.useSystemFont()){
                rowa.add( maxblobsLabel);
            }
                
                
            //-----------
            JLabel actualblobsLabel = new JLabel( Localizer.getString("Actual"));
            
            if(!ToolSetupSupport.useSystemFont()){
                actualblobsLabel.setFont(PLAIN_FONT);
            }
                
            
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( actualblobsLabel, labeldim);
            }
                
            actualblobsLabel.setHorizontalAlignment(SwingConstants.CENTER);
            
            if(!ToolSetupSupport.useSystemFont()){
                rowa.add( actualblobsLabel);
                numblobsHolderPanel.add(rowa);
            }
            
            JPanel rowb = new JPanel();
            flow = (FlowLayout) rowb.getLayout();
            flow.setVgap(1);
            flow.setAlignment( FlowLayout.LEFT);

            //---------------
            numBlobsMin_ = new JTextField();          
            
            if(!ToolSetupSupport.useSystemFont()){
                numBlobsMin_.setFont(PLAIN_FONT);
            }
                     
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(numBlobsMin_, ctrldim);
            }
            else{
                // System-font mode keeps the 70-pixel width and takes the natural text-field
                // height, as the filter fields do.
                numBlobsMin_.setPreferredSize( new Dimension(ctrldim.width,numBlobsMin_.getPreferredSize().height));
            }
                
            numBlobsMin_.setHorizontalAlignment(SwingConstants.CENTER);
            numBlobsMin_.setDisabledTextColor( DISABLED_TEXT_COLOR);
            
            if(!ToolSetupSupport.useSystemFont()){
                rowb.add( numBlobsMin_);
            }
                
            //-----------
            numBlobsMax_ = new JTextField();          
            
            if(!ToolSetupSupport.useSystemFont()){
                numBlobsMax_.setFont(PLAIN_FONT);
            }
                     
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(numBlobsMax_, ctrldim);
            }
            else{
                numBlobsMax_.setPreferredSize( new Dimension(ctrldim.width,numBlobsMax_.getPreferredSize().height));
            }
                
            numBlobsMax_.setHorizontalAlignment(SwingConstants.CENTER);
            numBlobsMax_.setDisabledTextColor( DISABLED_TEXT_COLOR);
            
            if(!ToolSetupSupport.useSystemFont()){
                rowb.add( numBlobsMax_);
            }
                
            //-------------
            numBlobsActual_ = new JLabel();      
            
            if(!ToolSetupSupport.useSystemFont()){
                numBlobsActual_.setFont(PLAIN_FONT);
            }
            
            if(!ToolSetupSupport.useSystemFont()){
                setSizes( numBlobsActual_, ctrldim);
            }
        
            numBlobsActual_.setHorizontalAlignment(SwingConstants.CENTER);            
            // The blob count shows yellow until showBlobsFound recolours it with the pass or fail
            // colour it read.
            numBlobsActual_.setForeground(Color.YELLOW);
            if(!ToolSetupSupport.useSystemFont()){
                rowb.add( numBlobsActual_);
                numblobsHolderPanel.add(rowb);
            }                
            if(ToolSetupSupport.useSystemFont()){            
                // The blob-count grid has three columns, minimum, maximum and actual, with a
                // header row 0 and values in row 1.
                blobsGridPanel.add( minblobsLabel, new GridBagConstraints(0,0,1,1,0,0
                                                                    ,GridBagConstraints.CENTER
                                                                    ,GridBagConstraints.NONE
                                                                    ,new Insets(0,10,0,0)
                                                                    ,0,0));
            
                blobsGridPanel.add( maxblobsLabel, new GridBagConstraints(1,0,1,1,0,0
                                                                 ,GridBagConstraints.CENTER
                                                                 ,GridBagConstraints.NONE
                                                                 ,new Insets(0,10,0,0)
                                                                 ,0,0));

                blobsGridPanel.add( actualblobsLabel, new GridBagConstraints(2,0,1,1,0,0
                                                                   ,GridBagConstraints.CENTER
                                                                   ,GridBagConstraints.NONE
                                                                   ,new Insets(0,10,0,0)
                                                                   ,0,0));
            
                blobsGridPanel.add( numBlobsMin_, new GridBagConstraints(0,1,1,1,0,0
                                                               ,GridBagConstraints.CENTER
                                                               ,GridBagConstraints.NONE
                                                               ,new Insets(0,10,0,0)
                                                               ,0,0));
            
                blobsGridPanel.add( numBlobsMax_, new GridBagConstraints(1,1,1,1,0,0
                                                               ,GridBagConstraints.CENTER
                                                               ,GridBagConstraints.NONE
                                                               ,new Insets(0,10,0,0)
                                                               ,0,0));

                blobsGridPanel.add( numBlobsActual_, new GridBagConstraints(2,1,1,1,0,0
                                                                  ,GridBagConstraints.CENTER
                                                                  ,GridBagConstraints.NONE
                                                                  ,new Insets(0,10,0,0)
                                                                  ,0,0));
            
                numblobsHolderPanel.add( blobsGridPanel);
            }                
    
            JPanel panelblobsvertcenter = new JPanel();
            ((FlowLayout) panelblobsvertcenter.getLayout()).setAlignment( FlowLayout.LEFT);
            // The negative insets pull the blob-count box ten pixels up and left, toward the
            // filter box above it.
            panelblobsvertcenter.setBorder( new EmptyBorder(-10,-10,-5,-2));
            blobsHolderPanel.add(numblobsHolderPanel);
            panelblobsvertcenter.add( blobsHolderPanel);
            filterPanel.add( panelblobsvertcenter);
            
            JPanel panelListsvertcenter = new JPanel();
            ((FlowLayout) panelListsvertcenter.getLayout()).setAlignment(FlowLayout.LEFT);
            panelListsvertcenter.setBorder( new EmptyBorder(-10,0,0,0));
            
            JPanel listsHolderPanel = new JPanel();
            listsHolderPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)listsHolderPanel.getLayout()).setAlignment(0);
    
            if(!ToolSetupSupport.useSystemFont()){
                // The outputs box is fixed at 171 by 174 pixels only in fixed-font mode;
                // system-font mode lets it size to its contents.
                listsHolderPanel.setPreferredSize(new Dimension(171,174));
            }
                            
            listsHolderPanel.setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(), 
              Localizer.getString("Blob_Setup_Outputs_BorderTitle"),TitledBorder.LEFT, TitledBorder.TOP,borderFont,Color.BLACK));
                   
            //--------------

            enableOutputBlobCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Blob_List"));
            
            if(!ToolSetupSupport.useSystemFont()){
                enableOutputBlobCB_.setFont( PLAIN_FONT);  
            }
            // The first checkbox has no top padding and each later one has 4 pixels, spacing the
            // list evenly below the border title.
            enableOutputBlobCB_.setBorder( new EmptyBorder(0,4,0,4));

            enableOutputAreaCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Area_List"));
            enableOutputAreaCB_.setBorder( new EmptyBorder(4,4,0,4));
            
            if(!ToolSetupSupport.useSystemFont()){
                enableOutputAreaCB_.setFont( PLAIN_FONT); 
            }
                
            
            enableOutputHeightWidthCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Height_Width_Lists"));
            enableOutputHeightWidthCB_.setBorder( new EmptyBorder(4,4,0,4));
            
            if(!ToolSetupSupport.useSystemFont()){
                enableOutputHeightWidthCB_.setFont( PLAIN_FONT); 
            }
                
            
            enableOutputCentroidCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Centroid_List"));
            
            if(!ToolSetupSupport.useSystemFont()){
                enableOutputCentroidCB_.setFont( PLAIN_FONT);
            }
            enableOutputCentroidCB_.setBorder( new EmptyBorder(4,4,0,4));
            
            enableOutputOriginCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Origin"));
            
            if(!ToolSetupSupport.useSystemFont()){
                enableOutputOriginCB_.setFont(PLAIN_FONT);
            }
            enableOutputOriginCB_.setBorder( new EmptyBorder(4,4,0,4));
            
            JPanel comboPanel = new JPanel();
            ((FlowLayout) comboPanel.getLayout()).setAlignment( FlowLayout.LEFT);
            // The 15-pixel left inset indents the angle combo under the output-origin checkbox it
            // belongs to.
            comboPanel.setBorder( new EmptyBorder(0,15,0,4));
            angleCombo_ = new JComboBox();
            // The three combo positions 0, 1 and 2 are what getEnableOutputOrigin selects from the
            // origin type value.
            angleCombo_.addItem(Localizer.getString("Blob_Setup_No_Angle"));
            angleCombo_.addItem(Localizer.getString("Blob_Setup_90_Range"));
            angleCombo_.addItem(Localizer.getString("Blob_Setup_360_Range"));
            // Only the first three slots of this array are filled, matching the three combo
            // entries. It is passed to updatePatchedStateCombo along with the chosen index.
            angleComboItems_ = new String[5];
            angleComboItems_[0] = Localizer.getString("Blob_Setup_No_Angle");
            angleComboItems_[1] = Localizer.getString("Blob_Setup_90_Range");
            angleComboItems_[2] = Localizer.getString("Blob_Setup_360_Range");
            
            if(!ToolSetupSupport.useSystemFont()){
                setSizes(angleCombo_, new Dimension(125,20));
            }
                
            
            if(!ToolSetupSupport.useSystemFont()){
                angleCombo_.setFont(PLAIN_FONT);
            }
            comboPanel.add(angleCombo_);

            listsHolderPanel.add( enableOutputBlobCB_);
            listsHolderPanel.add( enableOutputAreaCB_);
            listsHolderPanel.add( enableOutputHeightWidthCB_);
            listsHolderPanel.add( enableOutputCentroidCB_);
            listsHolderPanel.add( enableOutputOriginCB_);
            listsHolderPanel.add( comboPanel);

            // The outputs box shares panelfiltervertcenter with the filter box, so the two sit
            // side by side in its left-aligned flow.
            panelfiltervertcenter.add( listsHolderPanel);

            // Everything built above reaches the screen only through this add into lowerHalf_.
            lowerHalf_.add( filterPanel);                        
            
            initializing_   = false;
        }

        private void createROIs()
        {
            // Each port name registered here is the key for later getPortROI and getBaseROI calls.
            // Tool Origin is red, the RWC output origin magenta and the blob list green.
            imagePanel_.addROIPortName("Tool Origin"
                                      ,false
                                      ,Color.RED);
                                      
            imagePanel_.addROIPortName("Output Origin Relative To RWC"
                                      ,false
                                      ,Color.MAGENTA);
                                      
            imagePanel_.addROIPortName("Output Blob List"
                                      ,false
                                      ,Color.GREEN);
                                    
        }
        
        /**
         * This refreshes from a snapshot of polled values. Image, blob count, actuals and origin
         * overlays update only when an image is present, while the settings controls are refreshed
         * either way. It returns true only if the "Input Image" entry was present. Missing entries
         * give null from Hashtable.get, so their controls keep what they showed before.
         */
        public boolean imageChanged(Hashtable portValues)
        {
            boolean imageOK = false;
            // The origin type is read before anything else, so outputOriginEnabled_ and the angle
            // combo already reflect this snapshot.
            getEnableOutputOrigin(portValues);
            
            String imagePortName = "Input Image";
            WTImage image = (WTImage) portValues.get(fullToolName_ + imagePortName);
            if ( image != null )
            {
                // updateImage is given false here. The pause path calls the one-argument form
                // instead.
                imagePanel_.updateImage(image, false);
            
            
                //-----------
                showBlobsFound(portValues);
                showActuals(portValues);
                showToolOriginValue(portValues);
                showRWCOriginValue(portValues);
                // A repaint is requested after the ROIs and origin extents are updated, so the
                // overlay redraws once for the whole snapshot.
                imagePanel_.repaint();
                imageOK = true;
            }
            getEnableOutputBlobList(portValues);
            getEnableOutputAreaList(portValues);
            getEnableOutputHeightWidthList(portValues);
            getEnableOutputCentroidList(portValues);
            
            getEnableAreaFilter(portValues);
            getEnableWidthFilter(portValues);
            getEnableHeightFilter(portValues);
            
            getAreaFilterRange(portValues);
            getWidthFilterRange(portValues);
            getHeightFilterRange(portValues);
            
            getNumBlobsRequired(portValues);
            
            getSingleBlob( portValues);

            return imageOK;
        }
        
        protected void setToolInstance(Runnable1 instance)
        {
            // The instance is passed on to the image panel as well, so its ROIs read the same tool
            // as this panel's port lookups.
            super.setToolInstance(instance);
            imagePanel_.setToolInstance(instance);
        }

        void setSetupOrdinal(int ordinal)
        {
            ordinal_ = ordinal;
        }
        
        int getSetupOrdinal()
        {
            return ordinal_;
        }
        
        //activate panel
        private void enterCardPanel()
        {
            // All port ROIs are hidden first, so only the ones this card turns back on remain
            // visible.
            BaseImagePanel.PortROI portROI = null;
            imagePanel_.setAllPortROIsInvisible();
            
            switch(ordinal_)
            {
                case 0:        
                    portROI = imagePanel_.getPortROI("Tool Origin");
                    // The tool origin ROI follows the base class's showToolOriginValue(). The RWC
                    // origin depends on outputOriginEnabled_, which enterPanel sets before calling
                    // here.
                    if (portROI != null) portROI.setVisible(showToolOriginValue());
                    
                    portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
                    if (portROI != null) portROI.setVisible(outputOriginEnabled_);
                    
                    portROI = imagePanel_.getPortROI("Output Blob List");
                    if (portROI != null) portROI.setVisible(true);
                    
                    BlobListROI roi = (BlobListROI)imagePanel_.getBaseROI("Output Blob List");
                    // The blob list is deselected on entry, so no stale blob selection carries
                    // over into the actuals.
                    if (roi != null) roi.setSelected(false);

                    // With null, both calls read straight from the ports and leave the ROI's blob
                    // list as it was. The actual labels are blanked first, so with more or fewer
                    // than one blob they stay empty, and with exactly one blob showActuals refills
                    // the area from index 0.
                    showBlobsFound(null);
                    areaActual_.setText(null);
                    widthActual_.setText(null);
                    heightActual_.setText(null);
                    showActuals(null);
                    // After visibility and selection change, the ROI display is refreshed once.
                    imagePanel_.updateROIs();
                    break;
                    
                default:
                    break;
            }
        }
        
        private void exitCardPanel()
        {
            // Every ordinal falls to the default case, so leaving a card changes no state.
            switch(ordinal_)
            {
                default:
                    break;
            }
        }

        public void setPollingPaused(boolean paused)
        {
            // Sizes from an earlier pause are dropped before any branch runs, so a stale size can
            // never be paired with a new blob index.
            blobSizes_.clear();
            
            // outputBlobList_ is refreshed here, and later selection events read their index from
            // it. The ROI's blob list length decides the branch below.
            outputBlobList_ = (BlobListROI)imagePanel_.getBaseROI("Output Blob List");
            int numBlobs = outputBlobList_.getBlobList().length();
            
            // Resuming with zero or several blobs drops selection support and every cached value.
            // Resuming with exactly one blob, or pausing, takes the other branch. For example,
            // with 3 blobs on resume the ROIs become unselectable and selectedBlob_ returns to -1.
            // With 1 blob on resume, setSelectableBlobs(false) still selects that single ROI and
            // getBlobInfo reloads the area data for it.
            if ((paused==false) &&
                (numBlobs != 1))
            {               
                setSelectableBlobs(paused);
                
                outputAreaList_ = null;
                selectedBlob_ = -1;
                outputAreaRange_ = null;
                outputHeightRange_ = null;
                outputWidthRange_ = null;
            }
            else
            {
                if (paused == true)
                {
                    //show the current input image
                    boolean imageOK = isValidImageInPort();
                    // The image is shown only when the input port holds a valid image. A failed
                    // read inside is swallowed, so the previous image stays on screen.
                    if (imageOK)
                    {
                        try
                        {
                            String imagePortName = "Input Image";
                            PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                            Port1 imagePort = (Port1) imagePropRef.getProperty();
                            VTImage vtImage = (VTImage) imagePort.getValue();
                            WTImage image = (WTImage) vtImage.getAsWTBase();
                            imagePanel_.updateImage(image);
                        }
                        catch (Exception ex)
                        {
                            //cannot show image
                        }
                    }

                    //get WTBlobList for sizes
                    try
                    {
                        String portName = "Output Blob List";
                        WTBlobList wtBlobList = null;
                        // A missing property leaves wtBlobList null, and the loop below then adds
                        // nothing.
                        PropertyReference propRef = toolInstance_.getProperty(portName);
                        if ( propRef != null )
                        {
                            Port1 port = (Port1) propRef.getProperty();
                            VTBlobList vtList = (VTBlobList) port.getValue();
                            wtBlobList = (WTBlobList) vtList.getAsWTBase();
                        }
                        if ((wtBlobList != null) &&
                            (wtBlobList.getList() != null))
                        {
                            // One size is read per blob, in index order, so blobSizes_ lines up
                            // with the area list. For example, 3 blobs give readBlobSize(0), (1)
                            // and (2) and three WTSize entries. A failed read still adds a zero
                            // size, so the positions stay aligned.
                            for (int i = 0; i < wtBlobList.getList().length; i++)
                            {
                                blobSizes_.add(readBlobSize(i));
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // runtimePanel_ belongs to the enclosing BlobRuntime, so the error goes to
                        // the summary panel it holds.
                        runtimePanel_.displayErrorMessage(ex.getMessage());
                    }
                }

                //enable OR disable blob ROIs
                setSelectableBlobs( paused); 
                
                //show the blob list data
                getBlobInfo(null);
            }
        }
        
        /**
         * This loads the caches that handleROISelection compares against: the area list and the
         * area, height and width ranges. With null it reads from the tool's ports; otherwise it
         * reads from the snapshot table.
         */
        private void getBlobInfo(Hashtable portValues)
        {
            if (portValues == null)
            {
                //get list from port
                try
                {
                    String portName = "Output Area List";
                    // Each cache is set to null just before its own read, so a missing property
                    // leaves null rather than the old value. If a read throws, the caches not yet
                    // reached keep their earlier values.
                    this.outputAreaList_ = null;
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRealList vtList = (VTRealList) port.getValue();
                        this.outputAreaList_ = (WTRealList) vtList.getAsWTBase();
                    }
                    
                    portName = "Area Range";
                    this.outputAreaRange_ = null;
                    propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRange1D vtRange = (VTRange1D) port.getValue();
                        this.outputAreaRange_ = (WTRange1D) vtRange.getAsWTBase();
                    }
                    
                    portName = "Height Range";
                    this.outputHeightRange_ = null;
                    propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRange1D vtRange = (VTRange1D) port.getValue();
                        this.outputHeightRange_ = (WTRange1D) vtRange.getAsWTBase();
                    }
                    
                    portName = "Width Range";
                    this.outputWidthRange_ = null;
                    propRef = toolInstance_.getProperty(portName);
                    if (propRef != null)
                    {
                        Port1 port = (Port1) propRef.getProperty();
                        VTRange1D vtRange = (VTRange1D) port.getValue();
                        this.outputWidthRange_ = (WTRange1D) vtRange.getAsWTBase();
                    }
                }
                catch (Exception ex)
                {
                    runtimePanel_.displayErrorMessage(ex.getMessage());
                }
            }
            else
            {
                //get from hashtable
                String portName = "Output Area List";
                // Keys absent from the table give null, which turns off colouring for that measure
                // and blanks the area in handleROISelection.
                this.outputAreaList_ = (WTRealList) portValues.get(fullToolName_ + portName);
                portName = "Area Range";
                this.outputAreaRange_ = (WTRange1D)portValues.get(fullToolName_ + portName);
                portName = "Height Range";
                this.outputHeightRange_ = (WTRange1D)portValues.get(fullToolName_ + portName);
                portName = "Width Range";
                this.outputWidthRange_ = (WTRange1D)portValues.get(fullToolName_ + portName);
            }
        }

        
        /**
         * This pauses on a snapshot of polled values. It shows the image and blob count, refreshes
         * the settings controls, makes blobs selectable and caches the area data from the same
         * table. blobSizes_ is cleared and not refilled on this path, so a later selection shows
         * the area and blanks width and height.
         */
        public void setPollingPaused(Hashtable portValues)
        {
            String imagePortName;
            
            getEnableOutputOrigin(portValues);
            imagePortName = "Input Image";
            // Missing image entries skip only the image, blob-count and repaint steps. All other
            // refreshes still run.
            WTImage image = (WTImage) portValues.get(fullToolName_ + imagePortName);
            if ( image != null )
            {
                imagePanel_.updateImage(image);
                showBlobsFound(portValues);
                imagePanel_.repaint();
            }
            getEnableOutputBlobList(portValues);
            getEnableOutputAreaList(portValues);
            getEnableOutputCentroidList(portValues);
            getEnableAreaFilter(portValues);
            getEnableWidthFilter(portValues);
            getEnableHeightFilter(portValues);
            getAreaFilterRange(portValues);
            getWidthFilterRange(portValues);
            getHeightFilterRange(portValues);
            getNumBlobsRequired(portValues);
            getSingleBlob(portValues);
            blobSizes_.clear();
            // setSelectableBlobs makes the blob list the active, selectable list and selects a
            // lone blob ROI. The caches it would colour against are loaded afterwards by
            // getBlobInfo.
            setSelectableBlobs( true); 
            // outputBlobList_ is fetched after selection is enabled, so later selection events
            // read indices from the current ROI.
            outputBlobList_ = (BlobListROI)imagePanel_.getBaseROI("Output Blob List");
            getBlobInfo(portValues);
            
            
        }
        
        public void enterPanel()
        {
            // super.enterPanel runs inside the initializing_ window, as do all the port reads that
            // follow.
            initializing_ = true;
            
            super.enterPanel();

            showImageValues();
            
            // Passing null makes every reader use live port values, since no polled snapshot
            // exists on entry.
            getEnableOutputBlobList(null);
            getEnableOutputAreaList(null);
            getEnableOutputHeightWidthList(null);
            getEnableOutputCentroidList(null);
            // The origin type must be read before enterCardPanel, which uses outputOriginEnabled_
            // for the RWC ROI visibility.
            getEnableOutputOrigin(null);
            
            getEnableAreaFilter(null);
            getEnableWidthFilter(null);
            getEnableHeightFilter(null);
            getAreaFilterRange(null);
            getWidthFilterRange(null);
            getHeightFilterRange(null);
            
            getNumBlobsRequired(null);
            
            getSingleBlob(null);

            switch(ordinal_)
            {
                case 0:
                    enterCardPanel();
                    break;

                default:
                    break;
            }
            
            initializing_ = false;
        }
        
        /**
         * This reads the current "Input Image" port value and shows it. A missing property does
         * nothing, and any failure shows as an error message.
         */
        protected void showImageValues()
        {
            try
            {
                String imagePortName = "Input Image";
                PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
                if (imagePropRef != null)
                {
                    Port1 imagePort = (Port1) imagePropRef.getProperty();
                    VTImage vtImage = (VTImage) imagePort.getValue();
                    WTImage image = (WTImage) vtImage.getAsWTBase();
                    imagePanel_.updateImage(image);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        
        /**
         * The reader chooses its source as follows. A null table with a found port reads the
         * port's live value. A non-null table reads the entry for fullToolName_ plus the port
         * name, even if the port itself was not found. With neither, nothing is read. The patched
         * flag always comes from the port. Only when a value is found is the checkbox updated and
         * then disabled, leaving it display-only.
         */
        private void getEnableOutputBlobList(Hashtable portValues)
        {
            try
            {
                String portName = "Enable Output Blob List";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtEnable = (VTBoolean) port.getValue();
                    wtEnable = (WTBoolean) vtEnable.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtEnable = (WTBoolean) portValues.get(fullToolName_+portName);
                }
                
                if (wtEnable != null)
                {
                    // Setting the selection first means updatePatchedState sees the new checked
                    // state with the patched flag and label text.
                    enableOutputBlobCB_.setSelected(wtEnable.getVal());
                    updatePatchedState(enableOutputBlobCB_, portPatched, Localizer.getString("Blob_Setup_Enable_Output_Blob_List"));
                    enableOutputBlobCB_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * This follows the same source rules as getEnableOutputBlobList, for the "Enable Output
         * Area List" port and its checkbox.
         */
        private void getEnableOutputAreaList(Hashtable portValues)
        {
            try
            {
                String portName = "Enable Output Area List";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtEnable = (VTBoolean) port.getValue();
                    wtEnable = (WTBoolean) vtEnable.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtEnable = (WTBoolean) portValues.get(fullToolName_+portName);
                }
                
                if (wtEnable != null)
                {
                    enableOutputAreaCB_.setSelected(wtEnable.getVal());
                    updatePatchedState(enableOutputAreaCB_, portPatched, Localizer.getString("Blob_Setup_Enable_Output_Area_List"));
                    enableOutputAreaCB_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * This uses the same source rules for the height and width list flag. A missing value
         * leaves the checkbox as it was.
         */
        private void getEnableOutputHeightWidthList(Hashtable portValues)
        {
            try
            {
                String portName = "Enable Output Height Width Lists";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtEnable = (VTBoolean) port.getValue();
                    wtEnable = (WTBoolean) vtEnable.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtEnable = (WTBoolean) portValues.get(fullToolName_+portName);
                }
                
                if (wtEnable != null)
                {
                    enableOutputHeightWidthCB_.setSelected(wtEnable.getVal());
                    updatePatchedState(enableOutputHeightWidthCB_, portPatched, Localizer.getString("Blob_Setup_Enable_Output_Height_Width_Lists"));
                    enableOutputHeightWidthCB_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * This uses the same source rules for the centroid-list flag and its checkbox.
         */
        private void getEnableOutputCentroidList(Hashtable portValues)
        {
            try
            {
                String portName = "Enable Output Centroid List";
                WTBoolean      wtEnable = null;
                Port1          port     = null;
                boolean        portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtEnable = (VTBoolean) port.getValue();
                    wtEnable = (WTBoolean) vtEnable.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtEnable = (WTBoolean) portValues.get(fullToolName_+portName);
                }
                
                if (wtEnable != null)
                {
                    enableOutputCentroidCB_.setSelected(wtEnable.getVal());
                    updatePatchedState(enableOutputCentroidCB_, portPatched, Localizer.getString("Blob_Setup_Enable_Output_Centroid_List"));
                    enableOutputCentroidCB_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * This maps the "Output Origin Type" integer onto the checkbox and angle combo. A value of
         * 2 unchecks the box, hides the combo and clears outputOriginEnabled_. Any other value
         * checks the box, shows the combo and sets outputOriginEnabled_.
         */
        private void getEnableOutputOrigin(Hashtable portValues)
        {
            try
            {
                String portName = "Output Origin Type";
                WTInteger   wtType = null;
                Port1       port = null;
                boolean     portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTInteger vtType = (VTInteger) port.getValue();
                    wtType = (WTInteger) vtType.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtType = (WTInteger) portValues.get(fullToolName_+portName);
                }
                
                if (wtType != null)
                {
                    if( wtType.getVal() == 2)
                    {
                        enableOutputOriginCB_.setSelected(false);
                        updatePatchedState(enableOutputOriginCB_, port.isPatched(), Localizer.getString("Blob_Setup_Enable_Output_Origin"));
                        angleCombo_.setVisible(false);
                        updatePatchedStateCombo(angleCombo_, port.isPatched(), wtType.getVal(), angleComboItems_);
                        outputOriginEnabled_ = false;
                    }
                    else{
                        enableOutputOriginCB_.setSelected(true);
                        updatePatchedState(enableOutputOriginCB_, port.isPatched(), Localizer.getString("Blob_Setup_Enable_Output_Origin"));
                        angleCombo_.setVisible(true);
                        outputOriginEnabled_ = true;
                        
                        // Values 0 and 1 select combo positions 0 and 1. Any other value except 2
                        // selects position 2; for example, 5 selects position 2.
                        int selectedIndex = 2;
                        if (wtType.getVal() == 0)
                        {
                            selectedIndex = 0;
                        }
                        else if (wtType.getVal() == 1)
                        {
                            selectedIndex = 1;
                        }
                        angleCombo_.setSelectedIndex(selectedIndex);
                        updatePatchedStateCombo(angleCombo_, port.isPatched(), selectedIndex, angleComboItems_);
                    }
                }
                
                // Both controls are disabled even when no value was found. Unlike the list
                // readers, these two stay read-only in every case.
                enableOutputOriginCB_.setEnabled(false);
                angleCombo_.setEnabled(false);
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * This uses the same source rules as the other flag readers, for the area filter flag and
         * the Area checkbox.
         */
        private void getEnableAreaFilter(Hashtable portValues)
        {
            try
            {
                String portName = "Enable Area Filter";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtEnable = (VTBoolean) port.getValue();
                    wtEnable = (WTBoolean) vtEnable.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtEnable = (WTBoolean) portValues.get(fullToolName_+portName);
                }
                
                if (wtEnable != null)
                {
                    enableAreaCB_.setSelected(wtEnable.getVal());
                    updatePatchedState(enableAreaCB_, portPatched, Localizer.getString("Area"));
                    enableAreaCB_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * This uses the same source rules for the width filter flag.
         */
        private void getEnableWidthFilter(Hashtable portValues)
        {
            try
            {
                String portName = "Enable Width Filter";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtEnable = (VTBoolean) port.getValue();
                    wtEnable = (WTBoolean) vtEnable.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtEnable = (WTBoolean) portValues.get(fullToolName_+portName);
                }
                
                if (wtEnable != null)
                {
                    enableWidthCB_.setSelected(wtEnable.getVal());
                    updatePatchedState(enableWidthCB_, portPatched, Localizer.getString("Width"));
                    enableWidthCB_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * This uses the same source rules for the height filter flag.
         */
        private void getEnableHeightFilter(Hashtable portValues)
        {
            try
            {
                String portName = "Enable Height Filter";
                WTBoolean wtEnable = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtEnable = (VTBoolean) port.getValue();
                    wtEnable = (WTBoolean) vtEnable.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtEnable = (WTBoolean) portValues.get(fullToolName_+portName);
                }
                
                if (wtEnable != null)
                {
                    enableHeightCB_.setSelected(wtEnable.getVal());
                    updatePatchedState(enableHeightCB_, portPatched, Localizer.getString("Height"));
                    enableHeightCB_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * The range start and end go into the minimum and maximum fields through numberFormat_.
         * For example, 100.0 and 2500.5 show as "100" and "2500.5". Both fields get the port's
         * patched state and are then disabled.
         */
        private void getAreaFilterRange(Hashtable portValues)
        {
            try
            {
                String portName = "Area Range";
                WTRange1D wtRange = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTRange1D vtRange = (VTRange1D) port.getValue();
                    wtRange = (WTRange1D) vtRange.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtRange = (WTRange1D) portValues.get(fullToolName_+portName);
                }
                
                if (wtRange != null)
                {
                    areaMin_.setText(numberFormat_.format(wtRange.getStart()));
                    areaMax_.setText(numberFormat_.format(wtRange.getEnd()));
                    updatePatchedState(areaMin_, portPatched);
                    updatePatchedState(areaMax_, portPatched);
                    areaMin_.setEnabled(false);
                    areaMax_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * This uses the same reading and formatting as getAreaFilterRange, for "Width Range" and
         * the width fields.
         */
        private void getWidthFilterRange(Hashtable portValues)
        {
            try
            {
                String portName = "Width Range";
                WTRange1D wtRange = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTRange1D vtRange = (VTRange1D) port.getValue();
                    wtRange = (WTRange1D) vtRange.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtRange = (WTRange1D) portValues.get(fullToolName_+portName);
                }
                
                if (wtRange != null)
                {
                    widthMin_.setText(numberFormat_.format(wtRange.getStart()));
                    widthMax_.setText(numberFormat_.format(wtRange.getEnd()));
                    updatePatchedState(widthMin_, portPatched);
                    updatePatchedState(widthMax_, portPatched);
                    widthMin_.setEnabled(false);
                    widthMax_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * This uses the same reading and formatting for "Height Range" and the height fields.
         */
        private void getHeightFilterRange(Hashtable portValues)
        {
            try
            {
                String portName = "Height Range";
                WTRange1D wtRange = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTRange1D vtRange = (VTRange1D) port.getValue();
                    wtRange = (WTRange1D) vtRange.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtRange = (WTRange1D) portValues.get(fullToolName_+portName);
                }
            
                if (wtRange != null)
                {
                    heightMin_.setText(numberFormat_.format(wtRange.getStart()));
                    heightMax_.setText(numberFormat_.format(wtRange.getEnd()));
                    updatePatchedState(heightMin_, portPatched);
                    updatePatchedState(heightMax_, portPatched);
                    heightMin_.setEnabled(false);
                    heightMax_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }
        
        /**
         * The blob-count range is a real-valued Range1D. Whole numbers print without decimals, so
         * 1.0 and 10.0 show as "1" and "10".
         */
        private void getNumBlobsRequired(Hashtable portValues)
        {
            try
            {
                String portName = "Required Number Of Blobs";
                WTRange1D wtRange = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTRange1D vtRange = (VTRange1D) port.getValue();
                    wtRange = (WTRange1D) vtRange.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtRange = (WTRange1D) portValues.get(fullToolName_+portName);
                }
                
                if (wtRange != null)
                {
                    numBlobsMin_.setText(numberFormat_.format(wtRange.getStart()));
                    numBlobsMax_.setText(numberFormat_.format(wtRange.getEnd()));
                    updatePatchedState(numBlobsMin_, portPatched);
                    updatePatchedState(numBlobsMax_, portPatched);
                    numBlobsMin_.setEnabled(false);
                    numBlobsMax_.setEnabled(false);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * This reads the "Filter Single Blob" integer and shows it through
         * updatePatchedStateCombo. Unlike the other controls, the combo's enabled state follows
         * the patched flag, and it is set even when no value was found.
         */
        private void getSingleBlob( Hashtable portValues)
        {
            try
            {
                String portName = "Filter Single Blob";
                WTInteger wtValue = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTInteger vtValue = (VTInteger) port.getValue();
                    wtValue = (WTInteger) vtValue.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtValue = (WTInteger) portValues.get(fullToolName_+portName);
                }
                
                if (wtValue != null)
                {
                    updatePatchedStateCombo( singleBlobCombo_, portPatched, wtValue.getVal(), singleBlobComboItems_);
                }
            
                singleBlobCombo_.setEnabled(portPatched);
                
                if( portPatched)
                {
                    // A patched combo gets BACKGROUND_COLOR. An unpatched one keeps whatever
                    // background it had.
                    singleBlobCombo_.setBackground( BACKGROUND_COLOR);
                    
                }
            }
            
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        
        }

        private void showBlobsFound(Hashtable portValues)
        {
            // Yellow is used when no "Passed" value is read. Otherwise this colour becomes the
            // pass or fail colour and is applied to the blob count as well. For example, Passed
            // false with 4 blobs shows the fail text and "4", both in the fail colour.
            Color textColor = Color.YELLOW;
            try
            {
                String portName = "Passed";
                WTBoolean wtPassed = null;
                Port1 port = null;
                boolean portPatched = false;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                    portPatched = port.isPatched();
                }
                
                if (portValues == null && port != null)
                {
                    VTBoolean vtPassed = (VTBoolean) port.getValue();
                    wtPassed = (WTBoolean) vtPassed.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtPassed = (WTBoolean) portValues.get(fullToolName_+portName);
                }
                
                if (wtPassed != null)
                {
                    if (wtPassed.getVal() == true)
                    {
                        textColor = DISPLAY_VALUE_PASS_COLOR;
                        passedText_.setText(Localizer.getString("Passed"));
                        passedText_.setForeground(textColor);
                    }
                    else
                    {
                        textColor = DISPLAY_VALUE_FAIL_COLOR;
                        passedText_.setText(Localizer.getString("Failed"));
                        passedText_.setForeground(textColor);
                    }
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
            // The count is blanked first, so it stays empty if the blob list cannot be read at
            // all.
            numBlobsActual_.setText( "");
            try
            {
                String portName = "Output Blob List";
                WTBlobList wtList = null;
                Port1 port = null;
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                }
                
                if (portValues == null && port != null)
                {
                    VTBlobList vtList = (VTBlobList) port.getValue();
                    wtList = (WTBlobList) vtList.getAsWTBase();
                }
                else if (portValues != null)
                {
                    // Only the table path updates the overlay. The tool origin, if present,
                    // positions the ROIs, and a missing list is replaced with an empty WTBlobList.
                    // The ROI is then cleared and the count shows 0 instead of keeping old blobs.
                    wtList = (WTBlobList) portValues.get(fullToolName_+portName);
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Blob List");
                    if (portROI != null)
                    {
                        BlobListROI listROI = (BlobListROI)portROI.getROI();
                        if (wtList != null)
                        {
                            //set origin - for locating rois
                            WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
                            if (wtOrigin != null)
                            {
                                listROI.setOrigin(wtOrigin);
                            }
                        }
                        else
                        {
                            wtList = new WTBlobList();
                        }
                        listROI.setBlobList(wtList);
                    }
                }
                if (wtList != null)
                {
                    int numBlobs = 0;
                    // A list object with a null array counts as 0 blobs.
                    if (wtList.getList() != null)
                    {
                        numBlobs = wtList.getList().length;
                    }
                    
                    numBlobsActual_.setText( Integer.toString(numBlobs));
                    numBlobsActual_.setForeground( textColor);
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * This shows actuals only when exactly one blob exists. It loads the caches from the same
         * source and shows the area of blob 0, leaving width and height blank. Any other count
         * blanks all three labels.
         */
        private void showActuals(Hashtable portValues)
        {
            

            try
            {
                String portName = "Output Blob List";
                WTBlobList wtList = null;
                Port1 port = null;
                
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null)
                {
                    port = (Port1) propRef.getProperty();
                }
                
                if (portValues == null && port != null)
                {
                    VTBlobList vtList = (VTBlobList) port.getValue();
                    wtList = (WTBlobList) vtList.getAsWTBase();
                }
                else if (portValues != null)
                {
                    wtList = (WTBlobList) portValues.get(fullToolName_+portName);
                    BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Blob List");
                    // In table mode a missing list becomes empty only when the blob-list ROI
                    // exists, which leads to the blanking branch. With no ROI, wtList stays null
                    // and the labels keep their text.
                    if ((portROI != null) &&
                        (wtList == null))
                    {
                        wtList = new WTBlobList();
                    }
                }
                if (wtList != null)
                {
                    int numBlobs = 0;
                    if (wtList.getList() != null)
                    {
                        numBlobs = wtList.getList().length;
                    }
                    if (numBlobs == 1)
                    {
                        // The caches must be loaded before handleROISelection, which reads
                        // outputAreaList_ and outputAreaRange_ at index 0.
                        getBlobInfo(portValues);
                        handleROISelection(0, true);
                    }
                    else
                    {
                        areaActual_.setText(null);
                        widthActual_.setText(null);
                        heightActual_.setText(null);
                    }
                }
            }
            catch(Exception ex)
            {
                displayErrorMessage(ex.getMessage());
            }
        }

        private void handleROISelection()
        {
            // Nothing happens until a setPollingPaused overload has set outputBlobList_.
            if (outputBlobList_ != null)
            {
                int index = outputBlobList_.getIndexLastSelected();
                
                //if ROI was just selected - the index will be positive AND there will be ONLY ONE selected ROI
                if ((index >= 0) && 
                    (outputBlobList_.getROIs(1).length == 1))
                {
                    // The index is recorded and all three actuals are shown. Width and height
                    // appear only if blobSizes_ was filled by a pause.
                    selectedBlob_ = index;
                    handleROISelection(selectedBlob_, false);
                }
                else
                {
                    // A cleared or multiple selection blanks the three actuals rather than showing
                    // one blob's values.
                    areaActual_.setText("");
                    widthActual_.setText("");
                    heightActual_.setText("");
                }
            }
        }

        /**
         * index must be a valid position in outputAreaList_ and, when areaOnly is false, in
         * blobSizes_. The limits are inclusive. For example, with an area range of 100 to 500, an
         * area of 500 shows in the pass colour and 500.5 in the fail colour. When a range is null
         * the value is shown, but its colour is left as it was.
         */
        private void handleROISelection(int index, boolean areaOnly)
        {
            //get raw area value - show on gui
            //get area range - check the area 
            if (outputAreaList_ != null &&
                (outputAreaList_.getList().length > 0))
            {
                double[] values = outputAreaList_.getList();
                double area = values[index];
                areaActual_.setText( numberFormat_.format(area));
            
                if (outputAreaRange_ != null)
                {
                    double min = outputAreaRange_.getStart();
                    double max = outputAreaRange_.getEnd();
                    Color textColor = Color.YELLOW;
                    if (area < min ||
                         area > max)
                    {
                        textColor = DISPLAY_VALUE_FAIL_COLOR;
                    }
                    else
                    {
                        textColor = DISPLAY_VALUE_PASS_COLOR;
                    }
                    areaActual_.setForeground(textColor);
                }   
            }
            else
            {
                // A null or empty area list blanks the area rather than showing a stale value.
                areaActual_.setText("");
            }
            
            // Width and height are shown only for user selections after a pause that filled
            // blobSizes_. The single-blob path passes areaOnly true and gets them blanked.
            if ((areaOnly == false) &&
                (blobSizes_.size() > 0))
            {
                //get blob size - show on gui
                //get range for height/width checks.
                WTSize size = (WTSize) blobSizes_.get(index);
                double width = size.getWidth();
                double height = size.getHeight();
                widthActual_.setText( numberFormat_.format(width));
                heightActual_.setText( numberFormat_.format(height));
                
                // The height and width are checked against their own cached ranges in the same
                // inclusive way as the area.
                if (outputHeightRange_ != null)
                {
                    double min = outputHeightRange_.getStart();
                    double max = outputHeightRange_.getEnd();
                    Color textColor = Color.YELLOW;
                    if (height < min ||
                         height > max)
                    {
                        textColor = DISPLAY_VALUE_FAIL_COLOR;
                    }
                    else
                    {
                        textColor = DISPLAY_VALUE_PASS_COLOR;
                    }
                    heightActual_.setForeground(textColor);
                }
                
                if (outputWidthRange_ != null)
                {
                    double min = outputWidthRange_.getStart();
                    double max = outputWidthRange_.getEnd();
                    Color textColor = Color.YELLOW;
                    if (width < min ||
                         width > max)
                    {
                        textColor = DISPLAY_VALUE_FAIL_COLOR;
                    }
                    else
                    {
                        textColor = DISPLAY_VALUE_PASS_COLOR;
                    }
                    widthActual_.setForeground(textColor);
                }                
            }
            else
            {
                widthActual_.setText("");
                heightActual_.setText("");
            }
        }
        
        /**
         * This switches whether blob ROIs can be clicked. When enabled, the blob list becomes the
         * editor's active list; when disabled, the active list is cleared. Both cases blank the
         * actuals. A lone blob ROI is then made active and ends up selected, while with any other
         * count every ROI is deselected.
         */
        private void setSelectableBlobs( boolean selectable)
        {
            BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Blob List");
            if (portROI != null && portROI.getROI() != null)
            {
                if (selectable == true)
                {
                    // The ROI editor is told which list is active before the list becomes
                    // selectable. Disabling clears the active list in the same order.
                    imagePanel_.getROIEditor().setActiveListROI((BlobListROI)portROI.getROI());
                    ((ListROI)portROI.getROI()).setSelectable(true);
                }
                else
                {
                    imagePanel_.getROIEditor().setActiveListROI(null);
                    ((ListROI)portROI.getROI()).setSelectable(false);
                }
            }
            areaActual_.setText("");
            widthActual_.setText("");
            heightActual_.setText("");
            
            BlobListROI blobListROI = (BlobListROI)imagePanel_.getBaseROI("Output Blob List");
            if (blobListROI != null)
            {
                BaseROI[] rois = blobListROI.getROIs(0);
                // With exactly one blob, selection is forced even when clicks are off, so that
                // blob stays highlighted. Deselecting first makes the final setSelected(true)
                // start from an unselected state.
                if (rois.length == 1)
                {
                    imagePanel_.getROIEditor().setActiveROI(rois[0]);
                    rois[0].setSelected(false);
                    rois[0].setSelected(true);
                }
                else
                {
                    for (int i=0;i<rois.length;i++)
                    {
                        rois[i].setSelected(false);
                    }
                }
            }
        }
        
        
        /**
         * This asks the vision device for one blob's bounding rectangle and returns its size. For
         * index 2 the requested name is "Output Blob List.element[2].shape.boundingRect". Any
         * failure returns a 0 by 0 size, so the caller still gets one entry per index.
         */
        private WTSize readBlobSize(int index)
        {
            WTSize size = new WTSize(0.0,0.0);
            try
            {
                StringBuffer sb = new StringBuffer();
                sb.append("Output Blob List.element[");
                sb.append(Integer.toString(index));
                sb.append("].shape.boundingRect");
                String name = sb.toString();
                Tool tool = toolInstance_.getVdcommActualTool();
                VisionDevice1 device = toolInstance_.getVisionDevice();
                // The device returns the rectangle for this tool as kRect data, and only its size
                // is kept.
                WTRect wtRect = (WTRect)device.getBaseData(tool, name, DataType.kRect);
                size = wtRect.getSize();
            }
            catch (Exception ex)
            {
                //size stays zero
            }
            
            return size;
        }
        
        private void showRWCOriginValue(Hashtable portValues)
        {            
            // Only polled snapshots update the RWC origin overlay. A null table leaves it
            // unchanged.
            if (portValues != null)
            {
                try
                {
                    String portName = "Output Origin Relative To RWC";
                    WTOrigin wtOrigin = (WTOrigin) portValues.get(fullToolName_ + portName);
                    if (wtOrigin != null)
                    {
                        BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Output Origin Relative To RWC");
                        if (portROI != null)
                        {
                            ( (OriginROI2)portROI.getROI()).setOriginExtents(wtOrigin);
                            // Repainting right after the extents change shows the moved origin
                            // before the caller's next repaint.
                            imagePanel_.repaint();
                        }
                    }
                }           
                catch (Exception ex)
                {
                    displayErrorMessage(ex.getMessage());
                }
            }
        }
    } 
}
