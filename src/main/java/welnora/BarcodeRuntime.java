/*
 * Builds the runtime summary screen for a barcode-reading tool. It shows the input image with
 * tool-origin and scan-line overlays, the configured inputs in disabled controls, and the results:
 * pass/fail, the decoded string and the barcode type found. The outer constructor creates the
 * inner panel, which takes its port table from getToolOutput and builds its sub-panels. After
 * that, enterPanel reloads the image and refreshes every control with no port values. imageChanged
 * passes a hashtable keyed by fullToolName_ plus a port name, and updateROIs uses that same table
 * to colour each scan line by its own success flag.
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
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import roieditor.LineListROI;

import vdcomm.WTBooleanList;
import vdcomm.WTImage;
import vdcomm.WTLineSegmentList;
import vdcomm.WTOrigin;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.VTImage;

import vdm.DataType;
import vdm.ErrorTypeHolder;

import zenriria.BaseImagePanel;
import zenriria.EnumeratedLabel;
import zenriria.PatchableAutoComboBox;
import zenriria.PatchableCheckBox;
import zenriria.PatchableRealTextField;
import zenriria.PatchableStringTextField;
import zenriria.SetupNotifier;
import zenriria.ToolSetupSupport;
import zenriria.VPMStringLabel;

/**
 * The Barcode runtime interface tool.
 */
@SuppressWarnings({"serial"})
public class BarcodeRuntime extends BaseToolRuntime
{

   /**
    *
    * This is the constructor
    * @param parent parent runtime
    * @param setupnotifier setup notifier object
    */
   public BarcodeRuntime( Tool1 parent, SetupNotifier setupnotifier )
   {
      // The base runtime is set up first. The summary panel is then stored in the inherited
      // runtimePanel_ field, and parent is passed on as the Runnable1 its controls bind to.
      super( parent, setupnotifier);
      runtimePanel_ = new BarcodeSummaryPanel(parent,setupnotifier);
   } // end constructor

   //-------------------------------------------------------------------------

   /**
    * This class is used to create a summary panel for the toolSetup for
    * runtime.
    *
    */
   public class BarcodeSummaryPanel extends BaseRuntimePanel
   {
      /**
       * True while the constructor or enterPanel is filling the controls, and reset to false as
       * soon as each of them finishes.
       */
      private boolean initializing_ = true;

      /**
       * Each control is created by one of the create...Panel methods and bound to a named tool
       * port. All of them are null until createPanels runs from the constructor, so
       * setToolInstance and the two read methods depend on construction having finished.
       */
      PassFailLabel passFailStatus_ ;
      VPMStringLabel outputString_; 
      PatchableAutoComboBox barcodeTypeCombo_;
      EnumeratedLabel foundValue_; 
      PatchableStringTextField verifyString_; 
      PatchableRealTextField mustPassValue_; 
      PatchableCheckBox upcACheckBox_ ;  
      PatchableCheckBox upcECheckBox_ ;  
      PatchableCheckBox verifyOptCharCheckBox_; 
      /**
       *
       * This is the constructor
       * @param parent parent runtime
       * @param setupnotifier setup notifier object
       */
      public BarcodeSummaryPanel( Runnable1 parent, SetupNotifier setupnotifier )
      {
         super( parent, setupnotifier);
         // The port table is assigned before createPanels, so it is in place before any control is
         // built.
         toolRuntimePorts_ = BarcodeRuntime.getToolOutput();
         createPanels(parent);
         // Construction is complete here, so the flag set on the field is cleared.
         initializing_ = false;
      }

      /**
       * Enter the Panel
       */
      public void enterPanel()
      {
         // Raised for the whole refresh below and cleared again at the end of the method.
         initializing_ = true;
         super.enterPanel();
         // update image
         boolean imageOK = isValidImageInPort();
         // The image chain is walked only when the base reports a valid image in the port. It goes
         // property reference, then Port1, then VTImage, then WTImage.
         if (imageOK) {            
            try {    
               String imagePortName = "Input Image";
               PropertyReference imagePropRef =
                  toolInstance_.getProperty( imagePortName );
               // If the tool has no "Input Image" property, the image panel keeps whatever it
               // showed before.
               if ( imagePropRef != null ) {            
                  Port1 imagePort = (Port1) imagePropRef.getProperty();
                  VTImage vtImage = (VTImage) imagePort.getValue();
                  WTImage wtImage = (WTImage) vtImage.getAsWTBase();
                  imagePanel_.updateImage(wtImage);
               }                                                     
            }
            catch ( Exception ex )
            {
               // Any failure in the chain, such as a failed cast or a null port value, lands here
               // as a displayed message. The rest of enterPanel still runs, so ROIs and controls
               // are refreshed even when the image is not.
               displayErrorMessage(ex.getMessage());
            }    
         }
         // update roi state
         BaseImagePanel.PortROI portROI = null;
         // The "Tool Origin" ROI registered in createROIs is shown or hidden on every entry,
         // following the current showToolOriginValue result.
         portROI = imagePanel_.getPortROI("Tool Origin");
         if(portROI != null)
         {
            portROI.setVisible(showToolOriginValue());
         }
         // Redraws the overlays after the visibility change above.
         imagePanel_.updateROIs();
         // update outputs
         readToolInputs(null);
         // Called with null, so the updateROIs step inside it returns at once. On entry the
         // scan-line overlay therefore keeps the state it had from the last imageChanged.
         readToolOutputs(null);
         // All controls have been refreshed, so the flag goes back to false.
         initializing_ = false;
      }

      /**
       * Goes throught the panels children and calls setToolInstance.
       * @see BaseRuntimePanel#setToolInstance(Runnable1)
       * @override
       */      
      public void setToolInstance( Runnable1 toolInstance )
      {
         // The base class is bound first, then every control built in createPanels, so all of them
         // follow the same tool instance. This matters for barcodeTypeCombo_, which was first
         // bound to toolInstance_ as it stood during construction.
         super.setToolInstance(toolInstance);
         imagePanel_.setToolInstance(toolInstance);
         barcodeTypeCombo_.setToolInstance(toolInstance);
         verifyString_.setToolInstance(toolInstance);
         mustPassValue_.setToolInstance(toolInstance);
         upcACheckBox_.setToolInstance(toolInstance);
         upcECheckBox_.setToolInstance(toolInstance);
         verifyOptCharCheckBox_.setToolInstance(toolInstance);
         passFailStatus_.setToolInstance(toolInstance);
         foundValue_.setToolInstance(toolInstance);
         passFailStatus_.setToolInstance(toolInstance);
         outputString_.setToolInstance(toolInstance);
      }
      
      /**
       * Loads input values from pset and assigns them to UI components
       */
      private void readToolInputs(Hashtable portValues){
         // The controls are refreshed in sequence inside one try block. If one throws, the ones
         // after it keep their old values: an exception from verifyString_ leaves mustPassValue_
         // and all three check boxes unrefreshed, and only the message is shown.
         try {
            barcodeTypeCombo_.refresh(portValues);
            verifyString_.refresh(portValues);
            mustPassValue_.refresh(portValues);
            upcACheckBox_.refresh(portValues);
            upcECheckBox_.refresh(portValues);
            verifyOptCharCheckBox_.refresh(portValues);            
         }
         catch (Exception e) {
            displayErrorMessage(e.getMessage());
         }
      }
      
      /**
       * Loads output values from pset and assigns them to UI components
       */
      private void readToolOutputs(Hashtable portValues){
         // updateROIs runs last, so an exception from any of the three labels also skips the
         // overlay update for this call.
         try {
            passFailStatus_.refresh(portValues);
            outputString_.refresh(portValues);
            foundValue_.refresh(portValues);
            updateROIs(portValues);
         }
         catch (Exception e) {
            displayErrorMessage(e.getMessage());
         }
      }
      
      /**
       * This function is called to update images and UI.
       * It reads the newimage, refreshes output data and updates drawing.
       * @param portValues - A hashtable filled with property names and values.
       */
      public boolean imageChanged(Hashtable portValues)
      {
         // The base class decides whether the new image is usable. When it returns false, no
         // outputs or overlays are refreshed and false is passed back to the caller.
         boolean imageOK = super.imageChanged(portValues);
         if(imageOK)
         {
            readToolOutputs(portValues);
            updateROIs(portValues);
         }
         return imageOK;
      }

      /**
       * Updates the results ROI. Adds to list of roi.
       */
      public void updateROIs(Hashtable portValues)
      {
         // A null table, as passed from enterPanel, leaves the scan-line overlay exactly as it
         // was.
         if(portValues != null)
         {
            // update selected graphic that is currently displayed
            BaseImagePanel.PortROI portROI = null;
            String portName = "Scan Lines";
            ErrorTypeHolder errHolder = new ErrorTypeHolder();
            // Port values are keyed by the full tool name followed by the port name. A missing key
            // gives null and nothing is drawn. A value of another type throws ClassCastException,
            // which is caught and shown by readToolOutputs.
            WTLineSegmentList wtList = (WTLineSegmentList) portValues.get( fullToolName_ + portName );
            if(wtList != null)
            {
               // Visibility is only ever switched on here. When the line list is absent, the ROI
               // keeps whatever visibility it had before.
               portROI = imagePanel_.getPortROI("Scan Lines");
               if(portROI != null)
               {
                  portROI.setVisible(true);
                  LineListROI listROI = (LineListROI)portROI.getROI();
                  if(listROI != null)
                  {
                     // The origin is applied only when the port supplies one; otherwise the ROI
                     // keeps its earlier origin.
                     WTOrigin wtOrigin = (WTOrigin)portValues.get(fullToolName_ + "Tool Origin");
                     if(wtOrigin != null)
                        listROI.setOrigin(wtOrigin);
                     listROI.setLineList(wtList);
                     
                     // Lines whose state is true are drawn in the pass colour and false lines in
                     // the fail colour. Both kinds are made visible, so every scan line is drawn
                     // whatever its result.
                     listROI.setTrueStateColor(BaseRuntimePanel.DISPLAY_VALUE_ROI_PASS_COLOR);
                     listROI.setFalseStateColor(BaseRuntimePanel.DISPLAY_VALUE_FAIL_COLOR);
                     listROI.setTrueStateVisible(true);
                     listROI.setFalseStateVisible(true);
                     
                     // per-line pass states, used only when they match the line count
                     WTBooleanList wtBooleanList = (WTBooleanList) portValues.get( fullToolName_ + "Success Per Scan Line");
                     if(wtBooleanList != null)
                     {
                        // The per-line flags replace the ROI's states only when the two lengths
                        // agree. With 5 scan lines and 5 flags, the flags are used. With 5 lines
                        // and 3 flags, the ROI's current states are fetched and set back
                        // unchanged. With no flag list at all, the states are not touched.
                        boolean[] tolList = wtBooleanList.getList();
                        boolean[] states = listROI.getStateList();
                        if(tolList.length == listROI.getLineList().length())
                           states = tolList;
                        listROI.setStateList(states);
                     }
                  }  
               }
            }  
         }
      }      

      /**
       * Creates the various panels used for this runtime.
       * @param parent the parent Runnable reference.
       */
      private void createPanels(Runnable1 parent)
      {
         // The two halves are added first. ROIs are then registered on imagePanel_, and the
         // control panel is placed into lowerHalf_, in that order.
         addPanelUpperHalf();
         addPanelLowerHalf();
         createROIs();
         // toolInstance_ is passed here, not the parent argument. The controls are rebound later
         // through setToolInstance.
         JPanel lowerPanel = createLowerPanels(toolInstance_);
         lowerHalf_.add(lowerPanel);
      }

      /** 
       * Creates tool origin and scan lines ROIs.
       */
      private void createROIs()
      {
         // add roi graphics for tool origin and scan lines
         imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
         // These names must match the ports declared in getToolOutput and the names looked up in
         // enterPanel and updateROIs. If a name differs, getPortROI returns nothing and that
         // overlay is never updated.
         imagePanel_.addROIPortName("Scan Lines", false, Color.MAGENTA);  
      }
      
      /**
       * Generates the Lower Panels
       * @param tool parent runtime
       * @return JPanel
       */
      private JPanel createLowerPanels(Runnable1 tool)
      {
         // Sub-panels are stacked from the top. The negative insets pull the block closer to the
         // panel edges.
         JPanel lowerPanel = new JPanel( new VerticalFlowLayout(VerticalFlowLayout.TOP));
         lowerPanel.setBorder(new EmptyBorder(0, -8, -5, -5));

         JPanel passFailStatusPanel = createPassFailStatusPanel(tool);
         JPanel typePanel = createBarcodeTypePanel(tool);
         JPanel verifyPanel = createVerifyPanel(tool);
         JPanel scanPanel = createScanLinesPanel(tool);
         JPanel optionsPanel = createOptionsPanel(tool);

         JPanel outerSection = new JPanel();
         outerSection.setLayout(new GridBagLayout());
         // Grid layout: row 0 holds pass/fail and row 1 the barcode type, each spanning two
         // columns. Column 0 holds verify on row 2 and scan lines on row 3, and column 1 holds
         // options spanning rows 2 and 3.
         outerSection.add(passFailStatusPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
         outerSection.add(typePanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));
         outerSection.add(verifyPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));
         outerSection.add(scanPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));
         outerSection.add(optionsPanel, new GridBagConstraints(1, 2, 1, 2, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
         lowerPanel.add(outerSection);
         // This border is set on the summary panel itself, not on lowerPanel.
         setBorder(new EmptyBorder(0, 0, 0, 0));

         return lowerPanel;
      }
      
      /**
       * Create a panel for the Pass/Fail status and barcode string
       * @param tool parent runtime
       * @return JPanel with flow layout holding a gridbag panel
       */
      private JPanel createPassFailStatusPanel(Runnable1 tool)
      {
         // Each label text comes from Localizer. The plain font is applied only when system fonts
         // are off, and the same check is repeated for every component in these builders.
         JLabel passFailLabel = new JLabel( Localizer.getString( "Pass/Fail"));
         passFailLabel.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
         if (!ToolSetupSupport.useSystemFont()) {
            passFailLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         
         // Shows the boolean "Successful Read" port declared in getToolOutput.
         passFailStatus_ = new PassFailLabel(tool, "Successful Read"); 
         passFailStatus_.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
         if (!ToolSetupSupport.useSystemFont()) {
            passFailStatus_.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         
         // The colon is appended in code, so the localized title carries none of its own.
         JLabel readLabel = new JLabel(Localizer.getString("Barcode_Output_String_Title") + ":");
         readLabel.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
         if (!ToolSetupSupport.useSystemFont()) {
            readLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         
         // Shows the decoded text from the "Output String" port.
         outputString_ = new VPMStringLabel(tool, "Output String"); 
         outputString_.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
         if (!ToolSetupSupport.useSystemFont()) {
            outputString_.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         
         // Only rows 0 and 3 are used. GridBagLayout gives the empty rows 1 and 2 no height, so
         // row 3 sits directly under row 0 apart from its 5-pixel top inset.
         JPanel gridPanel = new JPanel( new GridBagLayout() );
         gridPanel.add(passFailLabel,
           new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         gridPanel.add(passFailStatus_,
           new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
         gridPanel.add(readLabel,
           new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
         gridPanel.add(outputString_,
           new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
              GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
         // The grid is wrapped in a left-aligned flow panel so it stays at its preferred size and
         // keeps to the left.
         JPanel passFailPanel = new JPanel();
         passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
         passFailPanel.add(gridPanel);
         passFailPanel.setBorder( new EmptyBorder( -5, -3, -5, 0));
         
         return passFailPanel;
      }
      
      /**
       * Create the Barcode Type Section Panel
       * @param tool parent runtime
       * @return JPanel with vertical flow layout
       */      
      private JPanel createBarcodeTypePanel(Runnable1 tool )
      {
         JPanel outerTypeSection = new JPanel();
         outerTypeSection.setLayout( new VerticalFlowLayout( VerticalFlowLayout.TOP));
         
         if (!ToolSetupSupport.useSystemFont()) {
            // A fixed size is set only with the custom fonts. With system fonts the layout sizes
            // the section from its contents.
            outerTypeSection.setPreferredSize(new Dimension(440, 90));
         }

         // The titled border uses the panel's default font unless the bold custom font applies.
         Font borderFont = outerTypeSection.getFont();
         if (!ToolSetupSupport.useSystemFont()) {
            borderFont = BaseRuntimePanel.BOLD_FONT;
         }
         CompoundBorder typeBorder = BorderFactory.createCompoundBorder(
           BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
              Localizer.getString( "Barcode_Setup_Barcode_Type"), TitledBorder.LEFT,
              TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -5, 0, 2));
         outerTypeSection.setBorder(typeBorder);

         // for the upperPanel
         // Label "Find:" should be part of text
         JLabel findLabel = new JLabel(Localizer.getString("Barcode_Setup_Find") + ":");
         if (!ToolSetupSupport.useSystemFont()) {
            findLabel.setFont(BaseRuntimePanel.PLAIN_FONT);               
         }
         // Unlike the other controls, this one is built with the toolInstance_ field rather than
         // the tool argument.
         barcodeTypeCombo_ = new PatchableAutoComboBox( toolInstance_, "Barcode Type");
         barcodeTypeCombo_.setToolTipText(Localizer.getString("Barcode_Setup_Find_Tooltip"));
         // Disabled so the runtime screen only displays the configured type. The other input
         // controls below are disabled the same way.
         barcodeTypeCombo_.setEnabled(false);            
         if (!ToolSetupSupport.useSystemFont()) {
            barcodeTypeCombo_.setFont(BaseRuntimePanel.PLAIN_FONT);               
            barcodeTypeCombo_.setPreferredSize(new Dimension(180, 20));
         }

         // Label "Found:" should be part of text
         JLabel foundLabel = new JLabel(Localizer.getString("Barcode_Setup_Found") + ":");
         if (!ToolSetupSupport.useSystemFont()) {
            foundLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
         }

         // Shows the "Barcode Type Found" port, declared as an integer in getToolOutput.
         foundValue_ = new EnumeratedLabel(tool, "Barcode Type Found");
         foundValue_.setBackground(BaseRuntimePanel.BACKGROUND_COLOR);
         if (!ToolSetupSupport.useSystemFont()) {
            foundValue_.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         
         JPanel upperPanel = new JPanel();
         upperPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
         upperPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
         upperPanel.add( findLabel );
         upperPanel.add( barcodeTypeCombo_ );
         // A fixed 15-pixel gap separates the Find and Found pairs on the same row.
         upperPanel.add( Box.createHorizontalStrut(15));
         upperPanel.add( foundLabel);
         upperPanel.add( foundValue_);

         // for the lowerPanel
         // Label "Find and Set Type:" should be part of text
         JLabel findAndSetLabel = new JLabel(
           Localizer.getString("Barcode_Setup_Find_And_Set_Type") + ":");
         if (!ToolSetupSupport.useSystemFont()) {
            findAndSetLabel.setFont(BaseRuntimePanel.PLAIN_FONT);
         }

         // Created disabled, with its label and tooltip taken from Localizer.
         JButton trainButton = new JButton(Localizer.getString("Barcode_Setup_Train_Type"));
         trainButton.setToolTipText(Localizer.getString("Barcode_Setup_Find_And_Set_Type_Tooltip"));
         if (!ToolSetupSupport.useSystemFont()) {
            trainButton.setFont(BaseRuntimePanel.PLAIN_FONT);
            trainButton.setMargin( new Insets(3,10, 3, 10 ));
         }
         trainButton.setEnabled(false);

         JPanel lowerPanel = new JPanel();
         lowerPanel.setLayout(new FlowLayout( FlowLayout.LEFT));
         // Negative top and bottom insets draw this row closer to the Find row above it.
         lowerPanel.setBorder(new EmptyBorder(-5, 0, -5, 0 ));
         lowerPanel.add( findAndSetLabel );
         lowerPanel.add( trainButton );

         // Upper row first, then the train row, stacked by the vertical flow layout.
         outerTypeSection.add(upperPanel);
         outerTypeSection.add(lowerPanel);

         return outerTypeSection;
      }
      
      /**
       * Create the Barcode Verify String Section Panel
       * @param tool parent runtime
       * @return JPanel with flow layout layout
       */      
      private JPanel createVerifyPanel(Runnable1 tool )
      {
         JPanel outerSection = new JPanel();
         outerSection.setLayout( new FlowLayout( FlowLayout.LEFT));
         
         // This matches the size used for the scan-lines section, so the two boxes line up in
         // column 0 of the grid.
         if (!ToolSetupSupport.useSystemFont()) 
            outerSection.setPreferredSize(new Dimension(173, 49));

         Font borderFont = outerSection.getFont();
         if (!ToolSetupSupport.useSystemFont()) {
            borderFont = BaseRuntimePanel.BOLD_FONT;
         }
         CompoundBorder typeBorder = BorderFactory.createCompoundBorder(
           BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
              Localizer.getString( "Verify_String"), TitledBorder.LEFT,
              TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -2, 0, 2));
         outerSection.setBorder(typeBorder);
         
         // verify string textfield has no text label
         verifyString_ = new PatchableStringTextField(tool,"Verify String");
         // The field has no label of its own; the titled border of its section names it.
         verifyString_.setToolTipText(Localizer.getString( "Barcode_Setup_Verify_String_Tooltip"));
         if (!ToolSetupSupport.useSystemFont()) {
            verifyString_.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         // This size is set whatever the font choice, unlike the section size above.
         verifyString_.setPreferredSize(new Dimension(154, 18));
         verifyString_.setHorizontalAlignment( JTextField.LEFT );
         verifyString_.setEnabled(false);
         
         outerSection.add(verifyString_);
         
         return outerSection;
      }
      
      /**
       * Create the Scan Lines Section Panel
       * @param tool parent runtime
       * @return JPanel with flow layout layout
       */      
      private JPanel createScanLinesPanel(Runnable1 tool )
      {
         JPanel outerSection = new JPanel();
         outerSection.setLayout( new FlowLayout( FlowLayout.LEFT));
         
         if (!ToolSetupSupport.useSystemFont()) 
            outerSection.setPreferredSize(new Dimension(173, 49));

         Font borderFont = outerSection.getFont();
         if (!ToolSetupSupport.useSystemFont()) {
            borderFont = BaseRuntimePanel.BOLD_FONT;
         }
         CompoundBorder typeBorder = BorderFactory.createCompoundBorder(
           BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
              Localizer.getString( "Scan_Lines"), TitledBorder.LEFT,
              TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -2, 0, 2));
         outerSection.setBorder(typeBorder);
         
         // Label percent that must pass
         JLabel mustPassLabel = new JLabel(
            Localizer.getString("Barcode_Setup_Percent_That_Must_Pass") + ":");
         if (!ToolSetupSupport.useSystemFont())
            mustPassLabel.setFont(BaseRuntimePanel.PLAIN_FONT);

         // percent of scan lines that must pass textfield
         mustPassValue_ = new PatchableRealTextField(tool, "Percent Of Scan Lines That Must Pass");
         // A real-valued field bound to the percentage port, shown read-only next to its label.
         mustPassValue_.setToolTipText(Localizer.getString( "Barcode_Setup_Percent_That_Must_Pass_Tooltip"));
         if (!ToolSetupSupport.useSystemFont()) {
            mustPassValue_.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         mustPassValue_.setPreferredSize(new Dimension(46, 18));
         // Right-aligned, as suits a numeric value in a narrow field.
         mustPassValue_.setHorizontalAlignment( JTextField.RIGHT );
         mustPassValue_.setEnabled(false);
         
         outerSection.add(mustPassLabel);
         outerSection.add(mustPassValue_);
         
         return outerSection;
      }      
      
      /**
       * Create the Options Section Panel
       * @param tool parent runtime
       * @return JPanel with vertical flow layout
       */      
      private JPanel createOptionsPanel(Runnable1 tool )
      {
         JPanel outerSection= new JPanel();
         // The three option check boxes are stacked from the top.
         outerSection.setLayout( new VerticalFlowLayout(VerticalFlowLayout.TOP));

         if (!ToolSetupSupport.useSystemFont()) {
            outerSection.setPreferredSize(new Dimension(262, 103));
         }
         
         Font borderFont = outerSection.getFont();
         if (!ToolSetupSupport.useSystemFont()) {
            borderFont = BaseRuntimePanel.BOLD_FONT;
         }         
         CompoundBorder typeBorder = BorderFactory.createCompoundBorder(
           BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
              Localizer.getString( "Options"), TitledBorder.LEFT,
              TitledBorder.TOP, borderFont, Color.BLACK), new EmptyBorder(-5, -2, 0, 2));
         outerSection.setBorder(typeBorder);
         
         // expand upca to ean13
         upcACheckBox_ = new PatchableCheckBox(
           Localizer.getString( "Barcode_Setup_Expand_UPC-A_To_EAN-13"), tool,
           "Expand UPC-A to EAN-13" );
         // Each check box is built from its localized caption, the tool and the port name it
         // mirrors, in that order.
         upcACheckBox_.setToolTipText(Localizer.getString( "Barcode_Setup_Expand_UPC-A_To_EAN-13_Tooltip"));
         if (!ToolSetupSupport.useSystemFont()) {
            upcACheckBox_.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         upcACheckBox_.setEnabled(false);

         // expand upce to upca
         upcECheckBox_ = new PatchableCheckBox(
           Localizer.getString( "Barcode_Setup_Expand_UPC-E_To_UPC-A"), tool,
           "Expand UPC-E to UPC-A");
         // Second option, built and disabled the same way as the first.
         upcECheckBox_.setToolTipText(Localizer.getString( "Barcode_Setup_Expand_UPC-E_To_UPC-A_Tooltip"));
         if (!ToolSetupSupport.useSystemFont()) {
            upcECheckBox_.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         upcECheckBox_.setEnabled(false);

         // verify optional check character
         verifyOptCharCheckBox_ = new PatchableCheckBox(
           Localizer.getString( "Barcode_Setup_Verify_Opt_Check_Char"), tool,
           "Verify Optional Check Character");
         // Third option, built and disabled the same way as the first two.
         verifyOptCharCheckBox_.setToolTipText(Localizer.getString("Barcode_Setup_Verify_Opt_Check_Char_Tooltip"));
         if (!ToolSetupSupport.useSystemFont()) {
            verifyOptCharCheckBox_.setFont(BaseRuntimePanel.PLAIN_FONT);
         }
         verifyOptCharCheckBox_.setEnabled(false);
         
         // Added in display order: UPC-A, UPC-E, then check character.
         outerSection.add(upcACheckBox_);
         outerSection.add(upcECheckBox_);
         outerSection.add(verifyOptCharCheckBox_);

         return outerSection;
      }     
   }
   
   /**
    * Constructs the Barcode Tool Port Table.
    * @see zenriria.ToolSetupSupport.ToolOutput
    * @see zenriria.ToolSetupSupport#createToolOutput(int)
    * @return ToolOutput
    */   
   static ToolSetupSupport.ToolOutput getToolOutput ()
   {
      ToolSetupSupport.ToolOutputPort port = null;
      ToolSetupSupport.ToolOutput toolOutput = 
      ToolSetupSupport.createToolOutput( 147 );

      // Ports are added in this order. Each name must match the strings used by the controls and
      // by the lookups in enterPanel and updateROIs, since values are found by name.
      toolOutput.addPort(  "Input Image", 
                           DataType.kImage,
                           false);
      toolOutput.addPort(  "Tool Origin", 
                           DataType.kOrigin,
                           false);
      // This boolean drives passFailStatus_.
      toolOutput.addPort(  "Successful Read", 
                           DataType.kBoolean,
                           false);
      // A line-segment list that updateROIs draws into the "Scan Lines" ROI.
      toolOutput.addPort(  "Scan Lines", 
                           DataType.kLineSegmentList,
                           false,
                           4);
      // updateROIs compares the length of this boolean list with the scan-line count before using
      // it as per-line states.
      toolOutput.addPort(  "Success Per Scan Line", 
                           DataType.kBooleanList,
                           false);
      // The decoded text shown by outputString_.
      toolOutput.addPort(  "Output String", 
                           DataType.kString,
                           false);
      // An integer that foundValue_ displays through its enumerated label.
      toolOutput.addPort(  "Barcode Type Found", 
                     DataType.kInteger,
                     false);
   // The table is returned to the summary panel constructor, which stores it in toolRuntimePorts_.
   return toolOutput;
   } // end getToolOutput()
   
} // end class BarcodeRuntime
