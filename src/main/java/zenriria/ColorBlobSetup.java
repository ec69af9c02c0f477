/*
 * Builds and drives the setup dialog of a color blob tool. It has an info card with two help pages
 * and a setup panel whose five cards (general, train, search, filter, display) read and write the
 * tool's named ports. Each user change is written to a port, the tool is rerun, and the Output
 * Blob List overlay is recolored from a pass/fail state list computed here from the area, width
 * and height ranges. enterToolSetup and exitToolSetup bracket a session, restoring and saving the
 * last card and info page through a ToolSetupChunk_ string. The initializing_ flag is shared by
 * the listeners to suppress port writes and tool runs while controls are being loaded.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.RangeScrollBar;

import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import roieditor.BaseROI;
import roieditor.BlobListROI;
import roieditor.ListROI;
import roieditor.ShapeListROI;

import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTColor;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTRange1D;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTRect;
import vdcomm.WTShapeList;
import vdcomm.WTSize;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.TrainableTool1;
import vdi.VTBoolean;
import vdi.VTColor;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTRange1D;
import vdi.VTReal;
import vdi.VTRealList;
import vdi.VTShapeList;
import vdi.VisionDevice1;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * ColorBlobSetup is the main setup panel for the ColorBlob setup dialog. It
 * contains the setup display panel and a descripton/help panel.
 * 
 */
public class ColorBlobSetup extends BaseToolSetup
{
   // A string format used for displaying numbers
   DecimalFormat numberFormat_ = new DecimalFormat("######0.#######"); //$NON-NLS-1$

   /**
    * The constructor that creates the setup dialog for the ColorBlob tool.
    * 
    * @param notifier The notfication interface used for communicating with the
    *           setup dialog.
    * @param tool The tool represented by this setup dialog.
    */
   protected ColorBlobSetup(Tool1 tool, SetupNotifier notifier)
   {
      // The info panel is built before the setup panel, and both are created here because
      // enterToolSetup and exitToolSetup later cast infoPanel_ and setupPanel_ to these concrete
      // types.
      super(tool, notifier);
      // Create the number formatter
      numberFormat_.setGroupingUsed(false);
      // With grouping off and the pattern ######0.#######, numbers print with at least one integer
      // digit and up to seven decimals and no separators: 1234.5 prints as "1234.5", 3.0 as "3"
      // and 0.125 as "0.125". The min/max handlers pass this same pattern to the field parser, so
      // the text that is shown and the text that is accepted follow one format.
      DecimalFormatSymbols dfs = numberFormat_.getDecimalFormatSymbols();
      // Infinity and NaN are given localized strings, so an infinite or NaN value read from a port
      // shows as a word instead of the default symbols.
      dfs.setInfinity(Localizer.getString("Infinity")); //$NON-NLS-1$
      dfs.setNaN(Localizer.getString("NaN")); //$NON-NLS-1$
      numberFormat_.setDecimalFormatSymbols(dfs);

      createInfoPanel(tool);
      setupPanel_ = new ColorBlobSetupPanel(tool, notifier);
   }

   /**
    * Initialize the tool output list.
    * 
    * @param toolOutput the tool output parameter bundle.
    */
   static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
   {
      // Declares the outputs listed on the display card, in this order. Only the area list port is
      // told to ignore its default display value, and setHasSuccessPort flags the tool as
      // reporting a success result. The method is static so that the setup panel constructor can
      // call it on a freshly created output bundle.
      toolOutput.addPort("Passed", DataType.kBoolean, false); //$NON-NLS-1$
      toolOutput.addPort("Output Blob List", DataType.kBlobList, true, 2); //$NON-NLS-1$
      toolOutput.addPort("Output Origin Relative To RWC", DataType.kOrigin, true, 2); //$NON-NLS-1$
      ToolSetupSupport.ToolOutputPort areaPort = toolOutput.addPort("Output Area List", DataType.kRealList, false); //$NON-NLS-1$
      areaPort.setIgnoreDefaultDisplayValue(true);
      toolOutput.setHasSuccessPort(true);
      return toolOutput;
   }

   /**
    * This method is called when the user clicks the setup button for the tool.
    * It is responsible for loading persistent setup data from an exisitng tool
    * instance.
    */
   void enterToolSetup()
   {
      // A new ToolSetupChunk_ is filled from the tool's stored chunk; its create override reads
      // the extra info-page ordinal after the base class has parsed its own fields. The card
      // ordinal and the info ordinal are pushed into the two panels before super.enterToolSetup()
      // runs.
      toolSetupChunk_ = new ToolSetupChunk_();
      ((Tool1) toolInstance_).readToolSetupChunk(toolSetupChunk_);
      ((ColorBlobSetupPanel) setupPanel_).setSetupOrdinal(toolSetupChunk_.getSetupOrdinal());
      ((BaseInfoPanel) infoPanel_).setInfoOrdinal(((ToolSetupChunk_) toolSetupChunk_).getInfoOrdinal());
      super.enterToolSetup();
   }

   /**
    * This method is called when the user click ok or cancel to exit the setup
    * dialog. It is responsible for saving persistent setup data to the tool
    * setup chunk.
    */
   void exitToolSetup()
   {
      // The base exit runs first. The current card and info page are then copied into the chunk,
      // which is written back to the tool, and getChunkString appends the info ordinal to the base
      // string.
      super.exitToolSetup();
      toolSetupChunk_.setSetupOrdinal(((ColorBlobSetupPanel) setupPanel_).getSetupOrdinal());
      ((ToolSetupChunk_) toolSetupChunk_).setInfoOrdinal(((BaseInfoPanel) infoPanel_).getInfoOrdinal());
      ((Tool1) toolInstance_).writeToolSetupChunk(toolSetupChunk_);
   }

   /**
    * This method creates the inforamtion pane for the info card.
    * 
    * @param tool The tool instance for this tool setup.
    */
   private void createInfoPanel(Tool1 tool)
   {
      // Create the text panel
      JPanel textPanel = new JPanel();
      // VerticalFlowLayout stacks the help text, a 5-pixel strut and the illustration. The fixed
      // 451x560 size applies only with the built-in fonts; with the system font the layout sizes
      // itself.
      textPanel.setLayout(new VerticalFlowLayout());
      if (!ToolSetupSupport.useSystemFont())
      {
         textPanel.setPreferredSize(new Dimension(451, 560));
      }
      // A non-editable, word-wrapped JTextArea holds the multi-line help text, with its background
      // set to match the panel so it reads as a label.
      JTextArea textLabel = new JTextArea(Localizer.getString("Color_Blob_Setup_Information")); //$NON-NLS-1$
      textLabel.setEditable(false);
      textLabel.setLineWrap(true);
      textLabel.setWrapStyleWord(true);
      textLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont())
      {
         textLabel.setFont(BaseSetupPanel.INFO_FONT);
      }
      else
      {
         // With the system font the text area takes the panel's own font, so the text matches the
         // surrounding look and feel.
         textLabel.setFont(textPanel.getFont());
      }

      // Create the image panel
      JPanel imagePanel = new JPanel();
      imagePanel.setLayout(new BorderLayout());
      Class clazz = getClass();
      // The illustration is loaded as a class-path resource relative to this class's package, so
      // the image must sit in an images folder beside the compiled class.
      ImageIcon icon = new ImageIcon(clazz.getResource("images/ColorBlobInfo.png")); //$NON-NLS-1$
      JLabel imageLabel = new JLabel(""); //$NON-NLS-1$
      imageLabel.setIcon(icon);
      imagePanel.add(imageLabel, BorderLayout.CENTER);
      imagePanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

      // Add the text label and image panel to the text panel
      textPanel.add(textLabel);
      textPanel.add(Box.createVerticalStrut(5));
      textPanel.add(imagePanel);

      // Create the notes panel
      JPanel notesPanel = new JPanel();
      // The second info page is a notes box, given the same fixed size as the first page when the
      // built-in fonts are used.
      notesPanel.setLayout(new VerticalFlowLayout());
      if (!ToolSetupSupport.useSystemFont())
      {
         notesPanel.setPreferredSize(new Dimension(451, 560));
      }

      // Now add the note text
      JPanel dualPanel = new JPanel();
      dualPanel.setLayout(new BorderLayout());
      Font font = dualPanel.getFont();
      if (!ToolSetupSupport.useSystemFont())
      {
         font = BaseSetupPanel.BOLD_FONT;
      }
      // Titled line border for the notes box; under the system font setting the title keeps the
      // panel's own font instead of the bold built-in one.
      dualPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(BaseSetupPanel.INFO_NOTES_BORDER_COLOR),
         Localizer.getString("Notes"), TitledBorder.LEFT, TitledBorder.TOP, font, java.awt.Color.black)); //$NON-NLS-1$
      if (!ToolSetupSupport.useSystemFont())
      {
         dualPanel.setPreferredSize(new Dimension(451, 300));
      }
      dualPanel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
      JTextArea descLabel = new JTextArea(Localizer.getString("Color_Blob_Setup_Info_Note_Text")); //$NON-NLS-1$
      descLabel.setEditable(false);
      descLabel.setLineWrap(true);
      descLabel.setWrapStyleWord(true);
      descLabel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
      if (!ToolSetupSupport.useSystemFont())
      {
         descLabel.setFont(BaseSetupPanel.INFO_FONT);
      }
      else
      {
         descLabel.setFont(dualPanel.getFont());
      }
      dualPanel.add(descLabel, BorderLayout.CENTER);
      notesPanel.add(dualPanel);

      // Build the list of pages and pass it to BaseInfoPanel
      ArrayList<JPanel> panelList = new ArrayList<JPanel>();
      // BaseInfoPanel receives the help page first and the notes page second, and is created with
      // the same notifier as the setup panel.
      panelList.add(textPanel);
      panelList.add(notesPanel);
      infoPanel_ = new BaseInfoPanel(tool, setupNotifier_, panelList);
   }

   /**
    * The notification callback for the zenriria program.
    */
   public void eventOccurred(SetupEvent event)
   {
      // Event types 1, 2 and 6 are handled here; every other type, and any type 1 or 2 event that
      // names a port other than Input Image or Tool Origin, is passed to the base class through
      // the handled flag.
      ColorBlobSetupPanel setupPanel = (ColorBlobSetupPanel) setupPanel_;
      boolean handled = false;
      switch (event.getType())
      {
         case 1:
         {
            // For type 1, an Input Image event with a valid image re-enters the whole panel so
            // every control is reloaded from the ports, then enables the train, search and filter
            // cards. Without a valid image nothing changes, but the event still counts as handled.
            String portName = (String) event.getData();
            if (portName.equals("Input Image")) //$NON-NLS-1$
            {
               boolean hasImage = isValidImageInPort();
               if (hasImage)
               {
                  setupPanel.enterPanel();
                  setupPanel.trainRB_.setEnabled(true);
                  setupPanel.searchRB_.setEnabled(true);
                  setupPanel.filterRB_.setEnabled(true);
               }
               handled = true;
            }
            else if (portName.equals("Tool Origin")) //$NON-NLS-1$
            {
               // A Tool Origin event reruns the tool so the port ROIs follow the new origin,
               // refreshes the trained color swatch, and reruns the search only once shapeListROI_
               // has been cached by enterPanel or by the filter card.
               toolInstance_.run();
               setupPanel.imagePanel_.updateROIs();
               setupPanel.getTrainedColor();
               if (setupPanel.shapeListROI_ != null)
               {
                  setupPanel.findBlobs();
               }
               handled = true;
            }
            break;
         }
         case 2:
         {
            String portName = (String) event.getData();
            if (portName.equals("Input Image")) //$NON-NLS-1$
            {
               // For type 2, a missing image only disables the image-dependent card buttons; the
               // panel is not re-entered and the visible card is not switched.
               boolean hasImage = isValidImageInPort();
               if (!hasImage)
               {
                  setupPanel.trainRB_.setEnabled(false);
                  setupPanel.searchRB_.setEnabled(false);
                  setupPanel.filterRB_.setEnabled(false);
               }
               handled = true;
            }
            else if (portName.equals("Tool Origin")) //$NON-NLS-1$
            {
               // Same origin refresh as for a type 1 event: rerun, redraw the port ROIs, refresh
               // the swatch and search again when the shape list is cached.
               toolInstance_.run();
               setupPanel.imagePanel_.updateROIs();
               setupPanel.getTrainedColor();
               if (setupPanel.shapeListROI_ != null)
               {
                  setupPanel.findBlobs();
               }
               handled = true;
            }
            break;
         }
         // Make the unpatched shape lists relative to the new origin
         case 6:
         {
            // Type 6 carries the new origin. Each shape list whose port is not patched is made
            // relative to it and written back to its port; patched ports are left untouched.
            WTOrigin to = (WTOrigin) event.getData();
            // Train Shape List
            BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI("Train Shape List"); //$NON-NLS-1$
            if (portROI != null)
            {
               // The PortROI's port name is resolved to its property index and then to the Port1,
               // which reports whether the port is patched.
               int index = toolInstance_.indexOfProperty(portROI.getPortName());
               Port1 port = (Port1) toolInstance_.getProperty(index).getProperty();
               if (!port.isPatched())
               {
                  ShapeListROI roi = (ShapeListROI) portROI.getROI();
                  if (roi != null)
                  {
                     // Set each ROI in the list to be relative
                     // to this new origin
                     roi.makeRelativeTo(to);
                     // Writing back stores the re-based shapes in the port; the boolean result of
                     // the write is not used here.
                     this.writeTrainShapeListROItoPort(roi);
                  }
               }
            }
            // Shape List
            portROI = setupPanel.imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
            // Same re-basing for the search ROI on the Shape List port.
            if (portROI != null)
            {
               int index = toolInstance_.indexOfProperty(portROI.getPortName());
               Port1 port = (Port1) toolInstance_.getProperty(index).getProperty();
               if (!port.isPatched())
               {
                  ShapeListROI roi = (ShapeListROI) portROI.getROI();
                  if (roi != null)
                  {
                     // Set each ROI in the list to be relative
                     // to this new origin
                     roi.makeRelativeTo(to);
                     this.writeShapeListROItoPort(roi);
                  }
               }
            }
            // Type 6 always counts as handled, even when neither ROI exists, so the base class
            // never receives it.
            handled = true;
            break;
         }
         default:
         {
            break;
         }
      }

      // If the event was not handled in this method, call the
      // parent class to try to handle the event
      if (!handled)
      {
         super.eventOccurred(event);
      }
   }

   /**
    * Copies the train ROI into the Train Shape List port by wrapping its WTShapeList in a
    * VTShapeList. Returns false when the ROI is null, the port is not found, or any step throws,
    * for example when setValue rejects the value; setTrainROI retrains only when this returns
    * true.
    */
   boolean writeTrainShapeListROItoPort(ShapeListROI roi)
   {
      boolean success = true;
      try
      {
         if (roi != null)
         {
            String portName = "Train Shape List"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();

               // Get the ROI from the ROI class as a WTShapeList
               WTShapeList wtShapeListROI = roi.getShapeList();

               // Convert the WTShapeList to a VTShapeList so we
               // can set it to the port
               VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
               port.setValue(vtShapeListROI);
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
      catch (Exception e)
      {
         success = false;
      }
      return success;
   }

   /**
    * Same conversion as writeTrainShapeListROItoPort, targeting the search Shape List port;
    * setSearchROI reruns the search only when this returns true.
    */
   boolean writeShapeListROItoPort(ShapeListROI roi)
   {
      boolean success = true;
      try
      {
         if (roi != null)
         {
            String portName = "Shape List"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();

               // Get the ROI from the ROI class as a WTShapeList
               WTShapeList wtShapeListROI = roi.getShapeList();

               // Convert the WTShapeList to a VTShapeList so we
               // can set it to the port
               VTShapeList vtShapeListROI = new VTShapeList(wtShapeListROI);
               port.setValue(vtShapeListROI);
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
      catch (Exception e)
      {
         success = false;
      }
      return success;
   }

   /**
    * This is the main panel for displaying the setup information.
    */
   class ColorBlobSetupPanel extends BaseSetupPanel implements ActionListener, FocusListener
   {
      /**
       * Shared helper used by the min/max handlers to parse edit-box text against numberFormat_'s
       * pattern, with an error title for bad input.
       */
      private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
      /**
       * Makes the display card build its port table once per panel entry; enterPanel clears it and
       * the display branch of enterCardPanel sets it.
       */
      private boolean displaySetupInitialized_;
      // Persitant information
      private boolean blobListEnabled_; // Enable the generation of blob lists.
      private boolean areaListEnabled_; // Set to true to enble output of areas.
      private boolean heightWidthListEnabled_; // Set to true to make the
                                                // Height/Width list ports
                                                // available
      private boolean centroidListEnabled_; // Set to true ro create the centroid
                                             // ports.
      private boolean areaFilterEnabled_;
      /**
       * The area, width and height flags mirror the Enable Area/Width/Height Filter ports.
       * findBlobs switches those ports off for some runs and uses these fields to restore them,
       * and updateStateList uses them to decide which range tests apply.
       */
      private boolean widthFilterEnabled_;
      private boolean heightFilterEnabled_;
      /**
       * Mirrors the output origin check box; when true, filter and search changes also rerun the
       * tool through updateOutputOrigin.
       */
      private boolean outputOriginEnabled_;
      // Flag to indicate if the panel is initializing and ignore the first
      // partial returns from edit boxes
      private boolean initializing_;

      /**
       * Set whenever the tool runs during this panel session; exitPanel uses it to rerun the tool
       * once more with the user's output settings restored.
       */
      private boolean hasRun_;

      // Ordinalas used to keep track of which card is shown last
      private int ordinal_; // Current ordinal of the card panel.

      // Buttons to switch card layout panes
      private JToggleButton generalRB_; // General card panel button.
      private JToggleButton trainRB_; // Train card panel button.
      private JToggleButton searchRB_; // Search card panel button.
      private JToggleButton filterRB_; // Filter card panel button.
      private JToggleButton displayRB_; // Display card panel button.

      private String generalTag_; // General card panel name.
      private String trainTag_; // Train card panel name.
      private String searchTag_; // Search card panel name.
      private String filterTag_; // Filter card panel name.
      private String displayTag_; // Display card panel name.

      private BaseGeneralPane generalPane_; // The general card panel.

      // Train panel components.
      private JButton trainButton_; // The button used to run the train
                                     // operation.
      private JButton trainColor_; // Image button color of the trained color.
      private JLabel trainedRedText_; // Numeric display of red value in trained
                                       // color.
      private JLabel trainedGreenText_; // Numeric display of green value in
                                         // trained color.
      private JLabel trainedBlueText_; // Numeric display of blue value in
                                        // trained color.

      // Search panel components.
      private JCheckBox inRangeBlobsCB_; // Check box used to set the blob
                                          // detection type.
      private JCheckBox excludeBorderBlobsCB_; // Check box used to configure the
                                                // exclude border blob option.
      private JPanel intensityRangePanel_;
      private RangeScrollBar intensityRangeScroll_; // Configures the intensity
                                                     // difference range.
      private JPanel redRangePanel_;
      private RangeScrollBar redRangeScroll_; // Configures the red range.
      private JPanel colorRangePanel_;
      /**
       * Green and blue ranges sit beside the red range for the per-channel method; all three are
       * visible only while the color difference method is index 2.
       */
      private RangeScrollBar greenRangeScroll_;
      private RangeScrollBar blueRangeScroll_;
      private JSlider maxDifferenceSlider_; // Used to set the maximum color
                                             // difference.
      // Filter panel components
      private JCheckBox enableAreaCB_; // The check box used to enable the area
                                        // filter.
      private JTextField areaMin_; // Minimum blob area filter.
      private JTextField areaMax_; // Maximum blob area filter.
      private double areaMinValue_; // Value of the area minimum filter value.
      private double areaMaxValue_; // Value of the area maximum filter value.
      private JLabel areaActual_; // The actual area of the found blob.
      private JCheckBox enableWidthCB_; // The check box used to enable the width
                                         // filter.
      private JTextField widthMin_; // Minimum blob width filter.
      private JTextField widthMax_; // Maximum blob width filter.
      private double widthMinValue_; // Value of the width minimum filter value.
      private double widthMaxValue_; // Value of the width maximum filter value.
      private JLabel widthActual_; // The actual width of the found blob.
      private JCheckBox enableHeightCB_; // The check box used to enable the
                                          // height filter.
      private JTextField heightMin_; // Minimum blob height filter.
      private JTextField heightMax_; // Maximum blob height filter.
      private double heightMinValue_; // Value of the height minimum filter value.
      private double heightMaxValue_; // Value of the height maximum filter value.
      private JLabel heightActual_; // The actual height of the found blob.

      private JTextField numBlobsMin_; // Minimum blob count filter value.
      private JTextField numBlobsMax_; // Maximum blob count filter value.
      private double numBlobsMinValue_; // Value of the blob count minimum filter
                                         // value.
      private double numBlobsMaxValue_; // Value of the blob count maximum filter
                                         // value.
      private JLabel numBlobsActual_; // The actual number of passing blobs.

      private JCheckBox enableOutputBlobCB_; // The check box used to enable the
                                              // output blob list.
      private JCheckBox enableOutputAreaCB_; // The check box used to enable the
                                              // output area list.
      private JCheckBox enableOutputHeightWidthCB_; // The check box used to
                                                     // enable the output height
                                                     // and width lists.
      private JCheckBox enableOutputCentroidCB_; // The check box used to enable
                                                  // the output centroid list.
      private JCheckBox enableOutputOriginCB_; // The check box used to enable
                                                // the output origin.
      // Angle Range
      private JComboBox angleCombo_;
      /**
       * Holds the same localized labels as angleCombo_, in the same order, for
       * updatePatchedStateCombo.
       */
      private String[] angleComboItems_;
      /**
       * Raised while setOutputOriginType runs. Its own setSelectedIndex call makes JComboBox fire
       * an action event, and this flag stops actionPerformed from calling setOutputOriginType
       * again from inside itself.
       */
      private boolean settingAngleCombo_;

      private JLabel passedText_; // Pass/Fail text display for the blob count
                                   // filter results.

      private ShapeListROI shapeListROI_; // Convenience var to access the current
                                           // shape list roi.

      private JComboBox colorDiffMethodCombo_;
      /**
       * Mirrors the three method labels by index: 0 and 1 show the maximum difference slider, 1
       * also shows the intensity range, and 2 shows the red, green and blue ranges.
       */
      private String[] colorDiffMethodComboItems_;

      /**
       * Set by every search parameter or search ROI change. Entering the filter card with origin
       * output on reruns updateOutputOrigin only when this is set, and then clears it; exitPanel
       * also clears it.
       */
      private boolean searchModified_;

      private BaseDisplayPane displayPanel_;
      /**
       * Maps the port names of the setup ROIs to their overlay colors and is handed to the display
       * card; the Output Blob List is never entered in it.
       */
      private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();
      /**
       * Index 0 is Off. Any other index makes filter changes rerun the tool, and findBlobs then
       * leaves the port filters on except on the search card.
       */
      private JComboBox singleBlobCombo_;

      // Internationalization
      private String[] singleBlobComboItems_;
      /**
       * Wraps the slider so the whole titled group can be hidden when the method is 2.
       */
      private JPanel maxDiffPanel_;

      /**
       * The constructor builds the button bar, the image panel and the general,
       * train, search, filter and display cards of the ColorBlob tool setup
       * dialog.
       * 
       * @param tool The tool instance for this set dialog panel.
       * @param notifier The notifier used to communicate setup events.
       */
      ColorBlobSetupPanel(Tool1 tool, SetupNotifier notifier)
      {
         // initializing_ stays true for the whole constructor, so listeners attached below ignore
         // events fired while the controls are being created and configured.
         super(tool, notifier, false);
         initializing_ = true;

         // This panel listens to the button bar; actionPerformed compares the event source against
         // the five buttons returned below to switch cards.
         buttonBar_.addActionListener(this);

         generalRB_ = buttonBar_.addButton(Localizer.getString("General"), //$NON-NLS-1$
            Localizer.getString("Tool_Setup_GeneralRB_Image_Tooltip")); //$NON-NLS-1$
         trainRB_ = buttonBar_.addButton(Localizer.getString("Color_Blob_Setup_TrainRB_Label"), //$NON-NLS-1$
            Localizer.getString("Color_Blob_Setup_TrainRB_Tooltip")); //$NON-NLS-1$
         searchRB_ = buttonBar_.addButton(Localizer.getString("Color_Blob_Setup_SearchRB_Label"), //$NON-NLS-1$
            Localizer.getString("Color_Blob_Setup_SearchRB_Tooltip")); //$NON-NLS-1$
         filterRB_ = buttonBar_.addButton(Localizer.getString("Color_Blob_Setup_FilterRB_Label"), //$NON-NLS-1$
            Localizer.getString("Color_Blob_Setup_FilterRB_Tooltip")); //$NON-NLS-1$
         displayRB_ = buttonBar_.addButton(Localizer.getString("Display"), Localizer.getString("Setup_DisplayRB_Tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
         // The image panel is subclassed so ROI edits reach this panel: a changed train ROI
         // retrains, a changed search ROI reruns the search, and a selection change inside a list
         // ROI updates the Actual filter values.
         imagePanel_ = new BaseImagePanel(tool, notifier)
         {
            protected void roiChanged(PortROI pr)
            {
               if (pr.getPortName().equals("Train Shape List")) //$NON-NLS-1$
               {
                  setTrainROI(pr);
               }
               else if (pr.getPortName().equals("Shape List")) //$NON-NLS-1$
               {
                  setSearchROI(pr);
               }
            }

            protected void listROISelectStatusChange(PortROI pr, int selectedROI)
            {
               handleSelectedROI(pr, selectedROI);
            }

         };
         // createROIs needs the imagePanel_ created just above, so it must follow that step.
         createROIs();
         addPanelUpperHalf();

         // Card names used both to add the cards to lowerHalf_ at the end of the constructor and
         // to show them through cardlayout_ in actionPerformed.
         generalTag_ = new String("general"); //$NON-NLS-1$
         trainTag_ = new String("train"); //$NON-NLS-1$
         searchTag_ = new String("search"); //$NON-NLS-1$
         filterTag_ = new String("filter"); //$NON-NLS-1$
         displayTag_ = new String("display"); //$NON-NLS-1$

         addPanelLowerHalf();

         // Create and populate the general panel.
         generalPane_ = new BaseGeneralPane(toolInstance_, notifier, true, imagePanel_);

         // Here is how to initialize output ports and port patterns
         ToolSetupSupport.ToolOutput toolOutput = ColorBlobSetup.getToolOutput(ToolSetupSupport.createToolOutput(123));
         // The display card reruns the tool with the blob, area and centroid outputs forced on,
         // refreshes the origin and blob overlays and the pass/fail states, then restores the
         // user's output choices. super.updatePortValues() runs both before and after, so the
         // table ends up with values from the fresh run. An exception is handed to
         // checkForROIOffImage for the Shape List.
         displayPanel_ = new BaseDisplayPane(this, toolOutput)
         {
            public void updatePortValues()
            {
               super.updatePortValues();
               try
               {
                  ColorBlobSetupPanel.this.enableOutputs();
                  setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                  toolInstance_.run();
                  ColorBlobSetupPanel.this.hasRun_ = true;
                  ColorBlobSetupPanel.this.imagePanel_.updateROI("Output Origin Relative To RWC"); //$NON-NLS-1$
                  ColorBlobSetupPanel.this.imagePanel_.updateROI("Output Blob List"); //$NON-NLS-1$
                  ColorBlobSetupPanel.this.updateStateList();
                  ColorBlobSetupPanel.this.restoreOutputs();
               }
               catch (Exception ex)
               {
                  ColorBlobSetupPanel.this.checkForROIOffImage(ex, "Shape List", ColorBlobSetup.this); //$NON-NLS-1$
               }

               super.updatePortValues();
            }
         };
         displayPanel_.setSetupROIs(setupROIs_);

         // Create the train pane.
         JPanel trainPanel = new JPanel();
         trainPanel.setBorder((new EmptyBorder(-2, -2, -5, -5)));
         ((FlowLayout) trainPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         JPanel trainedPanel = new JPanel();
         trainedPanel.setLayout(new GridBagLayout());
         Font boldFont = trainedPanel.getFont();
         if (!ToolSetupSupport.useSystemFont())
         {
            boldFont = BaseSetupPanel.BOLD_FONT;
         }
         // Trained color group: a 40x40 swatch at column 0 spanning two rows, the R, G and B
         // labels in row 0, their values beneath them in row 1, and the Train button at column 4
         // of row 1.
         JPanel trainedColorPanel = new JPanel();
         if (!ToolSetupSupport.useSystemFont())
         {
            trainedColorPanel.setPreferredSize(new Dimension(440, 80));
         }
         else
         {
            trainedColorPanel.setPreferredSize(new Dimension(440, 100));
         }
         ((FlowLayout) trainedColorPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         trainedColorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
            .getString("Color_Checker_Setup_Trained_Color_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, boldFont, java.awt.Color.black));
         trainPanel.add(trainedColorPanel);

         // The swatch is a non-focusable button with no border and no content fill, so only its
         // opaque background shows, which getTrainedColor sets to the trained color.
         trainColor_ = new JButton(""); //$NON-NLS-1$
         trainColor_.setFocusable(false);
         trainColor_.setBorder(new EmptyBorder(0, 0, 0, 0));
         trainColor_.setContentAreaFilled(false);
         trainColor_.setOpaque(true);
         trainColor_.setBackground(java.awt.Color.white);
         trainColor_.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Tooltip")); //$NON-NLS-1$
         trainColor_.setPreferredSize(new Dimension(40, 40));
         JLabel trainedRedLabel = new JLabel(Localizer.getString("Color_Checker_Setup_Red_Label")); //$NON-NLS-1$
         trainedRedLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Values_Tooltip")); //$NON-NLS-1$
         JLabel trainedGreenLabel = new JLabel(Localizer.getString("Color_Checker_Setup_Green_Label")); //$NON-NLS-1$
         trainedGreenLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Values_Tooltip")); //$NON-NLS-1$
         JLabel trainedBlueLabel = new JLabel(Localizer.getString("Color_Checker_Setup_Blue_Label")); //$NON-NLS-1$
         trainedBlueLabel.setToolTipText(Localizer.getString("Color_Checker_Setup_Trained_Color_Values_Tooltip")); //$NON-NLS-1$
         // The values read 0.0 until getTrainedColor reads the Trained Color port.
         trainedRedText_ = new JLabel("0.0"); //$NON-NLS-1$
         trainedRedText_.setHorizontalAlignment(SwingConstants.CENTER);
         trainedGreenText_ = new JLabel("0.0"); //$NON-NLS-1$
         trainedGreenText_.setHorizontalAlignment(SwingConstants.CENTER);
         trainedBlueText_ = new JLabel("0.0"); //$NON-NLS-1$
         trainedBlueText_.setHorizontalAlignment(SwingConstants.CENTER);
         trainButton_ = new JButton(Localizer.getString("Tool_Setup_TrainRB_Label")); //$NON-NLS-1$
         trainButton_.setToolTipText(Localizer.getString("Code_Reader_Setup_Train_Tooltip")); //$NON-NLS-1$
         // The Train button runs the tool's training step, then refreshes the swatch and numbers
         // from the Trained Color port.
         trainButton_.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               ((TrainableTool1) toolInstance_).train();
               getTrainedColor();
            }
         });
         // If old un-Skinable section is used
         if (!ToolSetupSupport.useSystemFont())
         {
            trainedRedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            trainedGreenLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            trainedBlueLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            trainedRedText_.setFont(BaseSetupPanel.PLAIN_FONT);
            trainedRedText_.setPreferredSize(new Dimension(40, 20));
            trainedGreenText_.setFont(BaseSetupPanel.PLAIN_FONT);
            trainedGreenText_.setPreferredSize(new Dimension(40, 20));
            trainedBlueText_.setFont(BaseSetupPanel.PLAIN_FONT);
            trainedBlueText_.setPreferredSize(new Dimension(40, 20));
            trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
            trainButton_.setPreferredSize(new Dimension(65, 20));
         }
         trainedPanel.add(trainColor_, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 5, 5, 10), 0, 0));
         trainedPanel.add(trainedRedLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
         trainedPanel.add(trainedGreenLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
         trainedPanel.add(trainedBlueLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
         trainedPanel.add(trainedRedText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
         trainedPanel.add(trainedGreenText_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
         trainedPanel.add(trainedBlueText_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
         trainedPanel.add(trainButton_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
            GridBagConstraints.NONE, new Insets(0, 25, 5, 5), 0, 0));
         trainedColorPanel.add(trainedPanel);

         // Create search panel.
         JPanel searchPane = new JPanel();
         ((FlowLayout) searchPane.getLayout()).setAlignment(FlowLayout.LEFT);
         searchPane.setBorder((new EmptyBorder(-10, -7, -5, -5)));
         JPanel searchPanel = new JPanel();
         searchPanel.setLayout(new VerticalFlowLayout());
         ((VerticalFlowLayout) searchPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         searchPanel.setBorder((new EmptyBorder(0, 0, -5, 0)));
         searchPane.add(searchPanel);

         JPanel searchOptsPane = new JPanel();
         ((FlowLayout) searchOptsPane.getLayout()).setAlignment(FlowLayout.LEFT);
         searchOptsPane.setBorder((new EmptyBorder(0, -6, 0, 0)));

         // Checked maps to Blob Detect Type 0 and unchecked to 1; see setBlobDetectType and the
         // matching read in enterPanel.
         inRangeBlobsCB_ = new JCheckBox(Localizer.getString("Color_Blob_Setup_InRange_Checkbox_Label")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            inRangeBlobsCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         inRangeBlobsCB_.setToolTipText(Localizer.getString("Color_Blob_Setup_InRange_Checkbox_Tooltip")); //$NON-NLS-1$
         inRangeBlobsCB_.addActionListener(this);
         // The exclude-border choice is written directly to its boolean port by
         // setExludeBorderBlobs.
         excludeBorderBlobsCB_ = new JCheckBox(Localizer.getString("Color_Blob_Setup_ExBorder_Checkbox_Label")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            excludeBorderBlobsCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         excludeBorderBlobsCB_.setToolTipText(Localizer.getString("Color_Blob_Setup_ExBorder_Checkbox_Tooltip")); //$NON-NLS-1$
         excludeBorderBlobsCB_.addActionListener(this);

         // A 70-pixel strut separates the two check boxes on their shared row.
         Box searchOptsHorizontalBox = Box.createHorizontalBox();
         searchOptsHorizontalBox.add(inRangeBlobsCB_);
         searchOptsHorizontalBox.add(Box.createHorizontalStrut(70));
         searchOptsHorizontalBox.add(excludeBorderBlobsCB_);
         searchOptsPane.add(searchOptsHorizontalBox);
         searchPanel.add(searchOptsPane);

         // Create the color differences group box
         JPanel detailsPanel = new JPanel();
         detailsPanel.setLayout(new VerticalFlowLayout());
         ((VerticalFlowLayout) detailsPanel.getLayout()).setAlignment(FlowLayout.LEFT);

         detailsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
            .getString("Color_Blob_Setup_Differences_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, boldFont, java.awt.Color.black));

         if (!ToolSetupSupport.useSystemFont())
         {
            Dimension dim = new Dimension(441, 215);
            detailsPanel.setPreferredSize(dim);
         }

         searchPanel.add(detailsPanel);

         // Add label and combo for the color difference method.
         JPanel panel4 = new JPanel();
         ((FlowLayout) panel4.getLayout()).setAlignment(FlowLayout.LEFT);
         panel4.setBorder(new EmptyBorder(-5, 0, -5, 0));
         detailsPanel.add(panel4);
         JLabel chooseLabel = new JLabel(Localizer.getString("Color_Blob_Setup_Color_Diff_Method")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            chooseLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         chooseLabel.setToolTipText(Localizer.getString("Color_Blob_Setup_Color_Diff_Method_Tooltip")); //$NON-NLS-1$
         panel4.add(chooseLabel);
         // The combo index is written as the Color Difference Method port value, so these three
         // items must stay in this order; the parallel array below repeats them for the
         // patched-state display.
         Vector<String> comboItem4 = new Vector<String>();
         comboItem4.add(Localizer.getString("Color_Blob_Setup_Color_Diff_Includes")); //$NON-NLS-1$
         comboItem4.add(Localizer.getString("Color_Blob_Setup_Separate_Color_Intensity")); //$NON-NLS-1$
         comboItem4.add(Localizer.getString("Color_Blob_Setup_Use_Red_Green_Blue")); //$NON-NLS-1$
         colorDiffMethodCombo_ = new JComboBox<String>(comboItem4);
         if (!ToolSetupSupport.useSystemFont())
         {
            colorDiffMethodCombo_.setPreferredSize(new Dimension(200, 18));
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            colorDiffMethodCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         // Every selection goes through setColorDifferencMethod, which writes the port only when
         // the index differs from the stored value and reruns the search only outside
         // initialization.
         colorDiffMethodCombo_.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               setColorDifferencMethod();
            }
         });
         colorDiffMethodComboItems_ = new String[3];
         colorDiffMethodComboItems_[0] = Localizer.getString("Color_Blob_Setup_Color_Diff_Includes"); //$NON-NLS-1$
         colorDiffMethodComboItems_[1] = Localizer.getString("Color_Blob_Setup_Separate_Color_Intensity"); //$NON-NLS-1$
         colorDiffMethodComboItems_[2] = Localizer.getString("Color_Blob_Setup_Use_Red_Green_Blue"); //$NON-NLS-1$
         panel4.add(colorDiffMethodCombo_);

         // Create the panel for the maximum difference, intensity and red range.
         JPanel detailsPanel1 = new JPanel();
         ((FlowLayout) detailsPanel1.getLayout()).setAlignment(FlowLayout.LEFT);
         detailsPanel1.setBorder(new EmptyBorder(-5, 0, -8, 0));
         detailsPanel.add(detailsPanel1);

         maxDiffPanel_ = new JPanel();
         maxDiffPanel_.setLayout(new BorderLayout());
         Font font = maxDiffPanel_.getFont();
         if (!ToolSetupSupport.useSystemFont())
         {
            font = BaseSetupPanel.PLAIN_FONT;
         }
         maxDiffPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
            .getString("Color_Blob_Setup_Max_Allowed_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, font, java.awt.Color.black));
         maxDiffPanel_.setToolTipText(Localizer.getString("Color_Blob_Setup_Max_Allowed_Tooltip")); //$NON-NLS-1$
         detailsPanel1.add(maxDiffPanel_);
         // The slider covers whole values 0 to 100; enterPanel writes the slider value back to the
         // port when the port holds more than 100.
         maxDifferenceSlider_ = new JSlider(0, 100);
         maxDifferenceSlider_.setUI(new BaseSetupPanel.SetupSliderUI(maxDifferenceSlider_));
         if (!ToolSetupSupport.useSystemFont())
         {
            maxDifferenceSlider_.setPreferredSize(new Dimension(195, 50));
         }
         else
         {
            maxDifferenceSlider_.setPreferredSize(new Dimension(275, 50));
         }
         maxDifferenceSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         if (!ToolSetupSupport.useSystemFont())
         {
            maxDifferenceSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         maxDifferenceSlider_.setMajorTickSpacing(10);
         maxDifferenceSlider_.setPaintLabels(true);
         maxDifferenceSlider_.setPaintTicks(true);
         maxDifferenceSlider_.setMajorTickSpacing(5);
         // With built-in fonts every tick label is restyled; the label table exists because
         // setPaintLabels(true) was called after a major tick spacing had been set.
         if (!ToolSetupSupport.useSystemFont())
         {
            Dictionary table = maxDifferenceSlider_.getLabelTable();
            Enumeration sliderEnum = table.elements();
            while (sliderEnum.hasMoreElements())
            {
               JLabel label = (JLabel) sliderEnum.nextElement();
               label.setFont(BaseSetupPanel.PLAIN_FONT);
            }
         }
         // Only the final position of a drag is written: events while getValueIsAdjusting() is
         // true are skipped, as are events during initialization.
         maxDifferenceSlider_.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent e)
            {
               if (!maxDifferenceSlider_.getValueIsAdjusting() && !initializing_)
               {
                  setMaxColorDistance();
               }
            }
         });
         maxDiffPanel_.add(maxDifferenceSlider_, BorderLayout.CENTER);

         intensityRangePanel_ = new JPanel();
         detailsPanel1.add(intensityRangePanel_);
         intensityRangePanel_.setLayout(new BorderLayout());
         intensityRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
            .getString("Color_Blob_Setup_Intensity_Range_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, font, java.awt.Color.black));
         intensityRangePanel_.setToolTipText(Localizer.getString("Color_Blob_Setup_Intensity_Range_Tooltip")); //$NON-NLS-1$
         // The intensity range spans -85 to 100, unlike the 0 to 100 channel ranges below;
         // enterPanel loads the port's range with setMinRange and setMaxRange.
         intensityRangeScroll_ = new RangeScrollBar();
         intensityRangeScroll_.setPrecision(1);
         if (!ToolSetupSupport.useSystemFont())
         {
            intensityRangeScroll_.setPreferredSize(new Dimension(185, 50));
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            intensityRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
         }
         intensityRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         intensityRangeScroll_.setTrackBackground(java.awt.Color.WHITE);
         intensityRangeScroll_.setRangeScrollMin(-85.0);
         intensityRangeScroll_.setRangeScrollMax(100.0);
         // As with the slider, only the released position is written, and only outside
         // initialization.
         intensityRangeScroll_.addAdjustmentListener(new AdjustmentListener()
         {
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
               if (!initializing_ && !intensityRangeScroll_.getValueIsAdjusting())
               {
                  setIntensityDifferenceRange();
               }
            }
         });
         intensityRangePanel_.add(intensityRangeScroll_, BorderLayout.CENTER);

         redRangePanel_ = new JPanel();
         detailsPanel1.add(redRangePanel_);
         redRangePanel_.setLayout(new BorderLayout());
         redRangePanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
            .getString("Color_Blob_Setup_Red_Range_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, font, java.awt.Color.black));
         redRangePanel_.setToolTipText(Localizer.getString("Color_Blob_Setup_Red_Range_Tooltip")); //$NON-NLS-1$
         redRangeScroll_ = new RangeScrollBar();
         redRangeScroll_.setPrecision(1);
         if (!ToolSetupSupport.useSystemFont())
         {
            redRangeScroll_.setPreferredSize(new Dimension(185, 50));
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            redRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
         }
         redRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         redRangeScroll_.setTrackBackground(java.awt.Color.WHITE);
         redRangeScroll_.setRangeScrollMin(0.0);
         redRangeScroll_.setRangeScrollMax(100.0);
         redRangeScroll_.addAdjustmentListener(new AdjustmentListener()
         {
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
               if (!initializing_ && !redRangeScroll_.getValueIsAdjusting())
               {
                  setRedRange();
               }
            }
         });
         redRangePanel_.add(redRangeScroll_, BorderLayout.CENTER);

         // Green and blue share one row panel, so hiding colorRangePanel_ hides both of them.
         colorRangePanel_ = new JPanel();
         colorRangePanel_.setBorder(new EmptyBorder(-5, 0, -8, 0));
         ((FlowLayout) colorRangePanel_.getLayout()).setAlignment(FlowLayout.LEFT);
         detailsPanel.add(colorRangePanel_);

         JPanel greenPanel = new JPanel();
         colorRangePanel_.add(greenPanel);
         greenPanel.setLayout(new BorderLayout());
         greenPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
            .getString("Color_Blob_Setup_Green_Range_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, font, java.awt.Color.black));
         greenPanel.setToolTipText(Localizer.getString("Color_Blob_Setup_Green_Range_Tooltip")); //$NON-NLS-1$
         greenRangeScroll_ = new RangeScrollBar();
         greenRangeScroll_.setPrecision(1);
         if (!ToolSetupSupport.useSystemFont())
         {
            greenRangeScroll_.setPreferredSize(new Dimension(185, 50));
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            greenRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
         }
         greenRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         greenRangeScroll_.setTrackBackground(java.awt.Color.WHITE);
         greenRangeScroll_.setRangeScrollMin(0.0);
         greenRangeScroll_.setRangeScrollMax(100.0);
         greenRangeScroll_.addAdjustmentListener(new AdjustmentListener()
         {
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
               if (!initializing_ && !greenRangeScroll_.getValueIsAdjusting())
               {
                  setGreenRange();
               }
            }
         });
         greenPanel.add(greenRangeScroll_, BorderLayout.CENTER);

         JPanel bluePanel = new JPanel();
         colorRangePanel_.add(bluePanel);
         bluePanel.setLayout(new BorderLayout());
         bluePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
            .getString("Color_Blob_Setup_Blue_Range_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, font, java.awt.Color.black));
         bluePanel.setToolTipText(Localizer.getString("Color_Blob_Setup_Blue_Range_Tooltip")); //$NON-NLS-1$
         blueRangeScroll_ = new RangeScrollBar();
         blueRangeScroll_.setPrecision(1);
         if (!ToolSetupSupport.useSystemFont())
         {
            blueRangeScroll_.setPreferredSize(new Dimension(195, 50));
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            blueRangeScroll_.setTextFont(BaseSetupPanel.PLAIN_FONT);
         }
         blueRangeScroll_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         blueRangeScroll_.setTrackBackground(java.awt.Color.WHITE);
         blueRangeScroll_.setRangeScrollMin(0.0);
         blueRangeScroll_.setRangeScrollMax(100.0);
         blueRangeScroll_.addAdjustmentListener(new AdjustmentListener()
         {
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
               if (!initializing_ && !blueRangeScroll_.getValueIsAdjusting())
               {
                  setBlueRange();
               }
            }
         });
         bluePanel.add(blueRangeScroll_, BorderLayout.CENTER);

         // Add Pass / Fail indicator
         JPanel passOuterPanel = new JPanel();
         passOuterPanel.setBorder(new EmptyBorder(-5, -3, -5, -5));
         passOuterPanel.setLayout(new VerticalFlowLayout());
         ((VerticalFlowLayout) passOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         JPanel passPanel = new JPanel();
         passPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));
         passOuterPanel.add(passPanel);
         ((FlowLayout) passPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         JLabel passText = new JLabel(Localizer.getString("Pass/Fail")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            passText.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         // Starts as Failed in the fail color; showNumBlobsFound switches it between Passed and
         // Failed from the count of passing blobs.
         passedText_ = new JLabel(Localizer.getString("Failed")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            passedText_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         passedText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
         passPanel.add(passText);
         passPanel.add(passedText_);

         // Create the filter pane and fill it with input components.
         JPanel filterPanel = new JPanel();
         VerticalFlowLayout fpvfl = new VerticalFlowLayout();
         filterPanel.setLayout(fpvfl);
         filterPanel.setVisible(false);
         filterPanel.setBorder(new EmptyBorder(0, -2, 0, 0));

         JPanel filterLayoutPanel = new JPanel();
         fpvfl = new VerticalFlowLayout();
         fpvfl.setVgap(1);
         filterLayoutPanel.setLayout(fpvfl);
         filterLayoutPanel.setBorder(new EmptyBorder(0, -5, 0, 0));

         JPanel filterGridPanel = new JPanel();
         filterGridPanel.setLayout(new GridBagLayout());

         filterPanel.add(passOuterPanel);

         // Layout the filter panel.

         Dimension labeldim = new Dimension(70, 10);
         // Fixed sizes for the built-in-font layout: 70x10 headers and 70x20 controls for the blob
         // count row, and 55-wide versions for the feature rows.
         Dimension shortlabeldim = new Dimension(55, 10);
         Dimension ctrldim = new Dimension(70, 20);
         Dimension shortctrldim = new Dimension(55, 20);

         // Create header labels for the filter rows.
         JPanel panel17 = new JPanel();
         // With built-in fonts each filter row is a left-aligned FlowLayout panel of fixed-size
         // cells; with the system font the same components are placed into filterGridPanel further
         // down. A Swing component can have only one parent, so each add is guarded by the
         // opposite condition of the other layout.
         FlowLayout layout = (FlowLayout) panel17.getLayout();
         layout.setVgap(1);
         layout.setAlignment(FlowLayout.LEFT);
         JLabel featureLabel = new JLabel(Localizer.getString("Color_Blob_Setup_Feature_Label")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            featureLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(featureLabel, shortlabeldim);
         }
         featureLabel.setHorizontalAlignment(SwingConstants.CENTER);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel17.add(featureLabel);
         }
         JLabel minLabel = new JLabel(Localizer.getString("Minimum")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            minLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(minLabel, shortctrldim);
         }
         minLabel.setHorizontalAlignment(SwingConstants.CENTER);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel17.add(minLabel);
         }
         JLabel maxLabel = new JLabel(Localizer.getString("Maximum")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            maxLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(maxLabel, shortctrldim);
         }
         maxLabel.setHorizontalAlignment(SwingConstants.CENTER);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel17.add(maxLabel);
         }
         JLabel actualLabel = new JLabel(Localizer.getString("Actual")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(actualLabel, shortctrldim);
         }
         actualLabel.setHorizontalAlignment(SwingConstants.CENTER);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel17.add(actualLabel);
         }

         if (!ToolSetupSupport.useSystemFont())
         {
            filterLayoutPanel.add(panel17);
         }

         // Add the area check box, min/max values and actual values.
         JPanel panel3 = new JPanel();
         layout = (FlowLayout) panel3.getLayout();
         layout.setVgap(1);
         layout.setAlignment(FlowLayout.LEFT);
         enableAreaCB_ = new JCheckBox(Localizer.getString("Area")); //$NON-NLS-1$
         enableAreaCB_.setToolTipText(Localizer.getString("Color_Blob_Setup_EnableAreaFilter_Checkbox_Tooltip")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            enableAreaCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(enableAreaCB_, shortctrldim);
         }
         enableAreaCB_.addActionListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel3.add(enableAreaCB_);
         }
         // Starts at 0.0; enterPanel replaces the text with the Area Range port values formatted
         // by numberFormat_.
         areaMin_ = new JTextField("0.0"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            areaMin_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(areaMin_, shortctrldim);
         }
         else
         {
            setSizes(areaMin_, new Dimension(55, areaMin_.getPreferredSize().height));
         }
         areaMin_.setHorizontalAlignment(SwingConstants.CENTER);
         areaMin_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
         // Both Enter and focus loss commit through handleAreaMinMax, which parses the min and max
         // fields together.
         areaMin_.addActionListener(this);
         // All areaMin/Max focusGained/Lost events are sent to this class.
         areaMin_.addFocusListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel3.add(areaMin_);
         }
         areaMax_ = new JTextField("0.0"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            areaMax_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(areaMax_, shortctrldim);
         }
         else
         {
            setSizes(areaMax_, new Dimension(55, areaMax_.getPreferredSize().height));
         }
         areaMax_.setHorizontalAlignment(SwingConstants.CENTER);
         areaMax_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
         areaMax_.addActionListener(this);
         // All areaMin/Max focusGained/Lost events are sent to this class.
         areaMax_.addFocusListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel3.add(areaMax_);
         }

         // Shows the selected blob's area; handleSelectedROI and handleAreaMinMax recolor it to
         // the pass or fail color.
         areaActual_ = new JLabel("0.0"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            areaActual_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(areaActual_, shortctrldim);
         }
         areaActual_.setHorizontalAlignment(SwingConstants.CENTER);
         areaActual_.setForeground(java.awt.Color.YELLOW);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel3.add(areaActual_);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            filterLayoutPanel.add(panel3);
         }

         // Add the width check box, min/max values and actual values.
         JPanel panel5 = new JPanel();
         layout = (FlowLayout) panel5.getLayout();
         layout.setVgap(1);
         layout.setAlignment(FlowLayout.LEFT);
         enableWidthCB_ = new JCheckBox(Localizer.getString("Width")); //$NON-NLS-1$
         enableWidthCB_.setToolTipText(Localizer.getString("Color_Blob_Setup_EnableWidthFilter_Checkbox_Tooltip")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            enableWidthCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(enableWidthCB_, shortctrldim);
         }
         enableWidthCB_.addActionListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel5.add(enableWidthCB_);
         }
         widthMin_ = new JTextField("0.0"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            widthMin_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(widthMin_, shortctrldim);
         }
         else
         {
            setSizes(widthMin_, new Dimension(55, widthMin_.getPreferredSize().height));
         }
         widthMin_.setHorizontalAlignment(SwingConstants.CENTER);
         widthMin_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
         widthMin_.addActionListener(this);
         // Width fields commit through handleWidthMinMax on Enter or on focus loss, like the area
         // fields.
         widthMin_.addFocusListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel5.add(widthMin_);
         }
         widthMax_ = new JTextField("0.0"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            widthMax_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(widthMax_, shortctrldim);
         }
         else
         {
            setSizes(widthMax_, new Dimension(55, widthMax_.getPreferredSize().height));
         }
         widthMax_.setHorizontalAlignment(SwingConstants.CENTER);
         widthMax_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
         widthMax_.addActionListener(this);
         widthMax_.addFocusListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel5.add(widthMax_);
         }

         widthActual_ = new JLabel("0.0"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            widthActual_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(widthActual_, shortctrldim);
         }
         widthActual_.setHorizontalAlignment(SwingConstants.CENTER);
         widthActual_.setForeground(java.awt.Color.YELLOW);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel5.add(widthActual_);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            filterLayoutPanel.add(panel5);
         }

         // Add the height check box, min/max values and actual values.
         JPanel panel6 = new JPanel();
         layout = (FlowLayout) panel6.getLayout();
         layout.setVgap(1);
         layout.setAlignment(FlowLayout.LEFT);
         enableHeightCB_ = new JCheckBox(Localizer.getString("Height")); //$NON-NLS-1$
         enableHeightCB_.setToolTipText(Localizer.getString("Color_Blob_Setup_EnableHeightFilter_Checkbox_Tooltip")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            enableHeightCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(enableHeightCB_, shortctrldim);
         }
         enableHeightCB_.addActionListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel6.add(enableHeightCB_);
         }
         heightMin_ = new JTextField("0.0"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            heightMin_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(heightMin_, shortctrldim);
         }
         else
         {
            setSizes(heightMin_, new Dimension(55, heightMin_.getPreferredSize().height));
         }
         heightMin_.setHorizontalAlignment(SwingConstants.CENTER);
         heightMin_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
         heightMin_.addActionListener(this);
         // Height fields commit through handleHeightMinMax on Enter or on focus loss.
         heightMin_.addFocusListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel6.add(heightMin_);
         }
         heightMax_ = new JTextField("0.0"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            heightMax_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(heightMax_, shortctrldim);
         }
         else
         {
            setSizes(heightMax_, new Dimension(55, heightMax_.getPreferredSize().height));
         }
         heightMax_.setHorizontalAlignment(SwingConstants.CENTER);
         heightMax_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
         heightMax_.addActionListener(this);
         heightMax_.addFocusListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel6.add(heightMax_);
         }

         heightActual_ = new JLabel("0.0"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            heightActual_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(heightActual_, shortctrldim);
         }
         heightActual_.setHorizontalAlignment(SwingConstants.CENTER);
         heightActual_.setForeground(java.awt.Color.YELLOW);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel6.add(heightActual_);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            filterLayoutPanel.add(panel6);
         }

         // Add the single blob pulldown.
         JPanel panel18 = new JPanel();
         layout = (FlowLayout) panel18.getLayout();
         layout.setVgap(1);
         layout.setAlignment(FlowLayout.LEFT);
         panel18.setBorder(new EmptyBorder(0, 5, 0, 5));
         JLabel singleLabel = new JLabel(Localizer.getString("Blob_Setup_Single_Blob") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
         if (!ToolSetupSupport.useSystemFont())
         {
            singleLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            setSizes(singleLabel, new Dimension(50, 20));
            panel18.add(singleLabel);
         }
         // Items follow the Filter Single Blob port values: handleSingleBlob writes the selected
         // index directly, so index 0 (Off) is port value 0.
         singleBlobCombo_ = new JComboBox<String>();
         singleBlobCombo_.addItem(Localizer.getString("Off")); //$NON-NLS-1$
         singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_Center_Most")); //$NON-NLS-1$
         singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_Largest")); //$NON-NLS-1$
         singleBlobCombo_.addItem(Localizer.getString("Blob_Setup_First")); //$NON-NLS-1$
         singleBlobComboItems_ = new String[4];
         singleBlobComboItems_[0] = Localizer.getString("Off"); //$NON-NLS-1$
         singleBlobComboItems_[1] = Localizer.getString("Blob_Setup_Center_Most"); //$NON-NLS-1$
         singleBlobComboItems_[2] = Localizer.getString("Blob_Setup_Largest"); //$NON-NLS-1$
         singleBlobComboItems_[3] = Localizer.getString("Blob_Setup_First"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(singleBlobCombo_, new Dimension(80, 20));
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            singleBlobCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         singleBlobCombo_.setToolTipText(Localizer.getString("Blob_Setup_Single_Blob_Tooltip")); //$NON-NLS-1$
         singleBlobCombo_.addActionListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel18.add(singleBlobCombo_);
            filterLayoutPanel.add(Box.createVerticalStrut(5));
            filterLayoutPanel.add(panel18);
         }

         // With the system font the filter controls are laid out in a grid.
         if (ToolSetupSupport.useSystemFont())
         {
            // System-font layout: a four-column grid with headers in row 0, area, width and height
            // in rows 1 to 3, and the single blob label and combo in row 4 with 5 pixels of extra
            // top inset.
            filterGridPanel.add(featureLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(minLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(maxLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(actualLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(enableAreaCB_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(areaMin_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(areaMax_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(areaActual_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            filterGridPanel.add(enableWidthCB_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(widthMin_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(widthMax_, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(widthActual_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            filterGridPanel.add(enableHeightCB_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(heightMin_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(heightMax_, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            filterGridPanel.add(heightActual_, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            filterGridPanel.add(singleLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            filterGridPanel.add(singleBlobCombo_, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            filterLayoutPanel.add(filterGridPanel);
         }

         // Create the blob filter group box.
         JPanel filterButtonPanel1 = new JPanel();
         filterButtonPanel1.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         layout = (FlowLayout) filterButtonPanel1.getLayout();
         layout.setHgap(1);
         layout.setAlignment(FlowLayout.LEFT);
         filterButtonPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
            .getString("Color_Blob_Setup_Filter_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, boldFont, java.awt.Color.black));
         filterButtonPanel1.add(filterLayoutPanel);

         // Put the filter group box and the outputs group box into a common panel.
         JPanel panel14 = new JPanel();
         if (!ToolSetupSupport.useSystemFont())
         {
            panel14.setBorder(new EmptyBorder(-8, -5, -8, -5));
         }
         panel14.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
         ((FlowLayout) panel14.getLayout()).setAlignment(FlowLayout.LEFT);
         panel14.add(filterButtonPanel1);
         // Add the panel to the filter panel.
         filterPanel.add(panel14);

         JPanel panel20 = new JPanel();
         layout = (FlowLayout) panel20.getLayout();
         layout.setAlignment(FlowLayout.LEFT);
         panel20.setBorder(new EmptyBorder(0, 0, 0, 0));
         JPanel panel21 = new JPanel();
         fpvfl = new VerticalFlowLayout();
         fpvfl.setVgap(1);
         panel21.setLayout(fpvfl);
         // The blob count group combines a titled etched border with a 12-pixel right inner
         // margin.
         CompoundBorder cb = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
            .createEtchedBorder(), Localizer.getString("Color_Blob_Setup_Number_Blobs_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, boldFont, java.awt.Color.black), new EmptyBorder(0, 0, 1, 12));

         panel21.setBorder(cb);

         JPanel panel23 = new JPanel();
         panel23.setLayout(new GridBagLayout());

         // Add the blob count headers.
         JPanel panel10 = new JPanel();
         layout = (FlowLayout) panel10.getLayout();
         layout.setVgap(1);
         layout.setAlignment(FlowLayout.LEFT);
         JLabel obtainedMinLabel = new JLabel(Localizer.getString("Minimum")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            obtainedMinLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(obtainedMinLabel, labeldim);
         }
         obtainedMinLabel.setHorizontalAlignment(SwingConstants.CENTER);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel10.add(obtainedMinLabel);
         }
         JLabel obtainedMaxLabel = new JLabel(Localizer.getString("Maximum")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            obtainedMaxLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(obtainedMaxLabel, labeldim);
         }
         obtainedMaxLabel.setHorizontalAlignment(SwingConstants.CENTER);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel10.add(obtainedMaxLabel);
         }
         JLabel obtainedActualLabel = new JLabel(Localizer.getString("Actual")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            obtainedActualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(obtainedActualLabel, labeldim);
         }
         obtainedActualLabel.setHorizontalAlignment(SwingConstants.CENTER);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel10.add(obtainedActualLabel);
            panel21.add(panel10);
         }

         // Add the blob count controls and values.
         JPanel panel11 = new JPanel();
         layout = (FlowLayout) panel11.getLayout();
         layout.setVgap(1);
         layout.setAlignment(FlowLayout.LEFT);
         // Starts empty; enterPanel and showNumBlobsFound fill it from Required Number Of Blobs.
         numBlobsMin_ = new JTextField();
         if (!ToolSetupSupport.useSystemFont())
         {
            numBlobsMin_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(numBlobsMin_, ctrldim);
         }
         else
         {
            setSizes(numBlobsMin_, new Dimension(70, numBlobsMin_.getPreferredSize().height));
         }
         numBlobsMin_.setHorizontalAlignment(SwingConstants.CENTER);
         numBlobsMin_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
         numBlobsMin_.addActionListener(this);
         numBlobsMin_.addFocusListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel11.add(numBlobsMin_);
         }
         numBlobsMax_ = new JTextField();
         if (!ToolSetupSupport.useSystemFont())
         {
            numBlobsMax_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(numBlobsMax_, ctrldim);
         }
         else
         {
            setSizes(numBlobsMax_, new Dimension(70, numBlobsMax_.getPreferredSize().height));
         }
         numBlobsMax_.setHorizontalAlignment(SwingConstants.CENTER);
         numBlobsMax_.setDisabledTextColor(BaseSetupPanel.DISABLED_TEXT_COLOR);
         numBlobsMax_.addActionListener(this);
         numBlobsMax_.addFocusListener(this);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel11.add(numBlobsMax_);
         }
         // Shows how many blobs currently have a true state; see showNumBlobsFound.
         numBlobsActual_ = new JLabel();
         if (!ToolSetupSupport.useSystemFont())
         {
            numBlobsActual_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(numBlobsActual_, ctrldim);
         }
         numBlobsActual_.setHorizontalAlignment(SwingConstants.CENTER);
         numBlobsActual_.setForeground(java.awt.Color.YELLOW);
         if (!ToolSetupSupport.useSystemFont())
         {
            panel11.add(numBlobsActual_);
            panel21.add(panel11);
         }

         // System-font variant of the blob count block: headers in row 0 and the min, max and
         // actual cells in row 1.
         if (ToolSetupSupport.useSystemFont())
         {
            panel23.add(obtainedMinLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            panel23.add(obtainedMaxLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            panel23.add(obtainedActualLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            panel23.add(numBlobsMin_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            panel23.add(numBlobsMax_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            panel23.add(numBlobsActual_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            panel21.add(panel23);
         }

         // Embed these panels into one group to build the panel.
         JPanel panel27 = new JPanel();
         panel27.setBorder(new EmptyBorder(-10, -10, -5, -2));
         ((FlowLayout) panel27.getLayout()).setAlignment(FlowLayout.LEFT);
         panel20.add(panel21);
         panel27.add(panel20);
         filterPanel.add(panel27);

         // Create the outputs group box.
         JPanel panel28 = new JPanel();
         VerticalFlowLayout vfl = new VerticalFlowLayout();
         panel28.setLayout(vfl);
         vfl.setAlignment(FlowLayout.LEFT);

         if (!ToolSetupSupport.useSystemFont())
         {
            panel28.setPreferredSize(new Dimension(171, 174));
         }

         panel28.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
            .getString("Color_Blob_Setup_Outputs_BorderTitle"), TitledBorder.LEFT, //$NON-NLS-1$
            TitledBorder.TOP, boldFont, java.awt.Color.black));
         // The output check boxes only update their persisted flags in actionPerformed; those
         // flags reach the ports through restoreOutputs, which runs after each setup run and in
         // exitPanel.
         enableOutputBlobCB_ = new JCheckBox(Localizer.getString("Color_Blob_Setup_Enable_Output_Blob_List")); //$NON-NLS-1$
         enableOutputBlobCB_.setBorder(new EmptyBorder(0, 4, 0, 4));
         if (!ToolSetupSupport.useSystemFont())
         {
            enableOutputBlobCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         enableOutputBlobCB_.addActionListener(this);

         enableOutputAreaCB_ = new JCheckBox(Localizer.getString("Color_Blob_Setup_Enable_Output_Area_List")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            enableOutputAreaCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         enableOutputAreaCB_.addActionListener(this);
         enableOutputAreaCB_.setBorder(new EmptyBorder(4, 4, 0, 4));

         enableOutputHeightWidthCB_ = new JCheckBox(Localizer.getString("Blob_Setup_Enable_Output_Height_Width_Lists")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            enableOutputHeightWidthCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         enableOutputHeightWidthCB_.addActionListener(this);
         enableOutputHeightWidthCB_.setBorder(new EmptyBorder(4, 4, 0, 4));

         enableOutputCentroidCB_ = new JCheckBox(Localizer.getString("Color_Blob_Setup_Enable_Output_Centroid_List")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            enableOutputCentroidCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         enableOutputCentroidCB_.addActionListener(this);
         enableOutputCentroidCB_.setBorder(new EmptyBorder(4, 4, 0, 4));

         enableOutputOriginCB_ = new JCheckBox(Localizer.getString("Color_Blob_Setup_Enable_Output_Origin")); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            enableOutputOriginCB_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         enableOutputOriginCB_.addActionListener(this);
         enableOutputOriginCB_.setBorder(new EmptyBorder(4, 4, 0, 4));

         JPanel anglePanel = new JPanel();
         ((FlowLayout) anglePanel.getLayout()).setAlignment(FlowLayout.LEFT);
         anglePanel.setBorder(new EmptyBorder(0, 15, 0, 4));
         // Combo positions 0, 1 and 2 map to Output Origin Type 0, 1 and 3; type 2 means origin
         // output off, as set in setOutputOriginType.
         angleCombo_ = new JComboBox<String>();
         angleCombo_.addItem(Localizer.getString("Blob_Setup_No_Angle")); //$NON-NLS-1$
         angleCombo_.addItem(Localizer.getString("Blob_Setup_90_Range")); //$NON-NLS-1$
         angleCombo_.addItem(Localizer.getString("Blob_Setup_360_Range")); //$NON-NLS-1$
         angleComboItems_ = new String[3];
         angleComboItems_[0] = Localizer.getString("Blob_Setup_No_Angle"); //$NON-NLS-1$
         angleComboItems_[1] = Localizer.getString("Blob_Setup_90_Range"); //$NON-NLS-1$
         angleComboItems_[2] = Localizer.getString("Blob_Setup_360_Range"); //$NON-NLS-1$
         if (!ToolSetupSupport.useSystemFont())
         {
            setSizes(angleCombo_, new Dimension(125, 20));
         }
         if (!ToolSetupSupport.useSystemFont())
         {
            angleCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
         }
         angleCombo_.addActionListener(this);
         anglePanel.add(angleCombo_);

         panel28.add(enableOutputBlobCB_);
         panel28.add(enableOutputAreaCB_);
         panel28.add(enableOutputHeightWidthCB_);
         panel28.add(enableOutputCentroidCB_);
         panel28.add(enableOutputOriginCB_);
         panel28.add(anglePanel);
         panel14.add(panel28);

         // Cards are added under their tags; CardLayout shows the first card added until a button
         // selects another.
         lowerHalf_.add(generalPane_, generalTag_);
         lowerHalf_.add(trainPanel, trainTag_);
         lowerHalf_.add(searchPane, searchTag_);
         lowerHalf_.add(filterPanel, filterTag_);
         lowerHalf_.add(displayPanel_, displayTag_);
         // From here on the listeners act on user input.
         initializing_ = false;
      }

      /**
       * Called when the tool is created. Passes the tool defaults on to the
       * display panel.
       */
      public void toolCreated()
      {
         // After the base handling, the display card takes its default values from the newly
         // created tool.
         super.toolCreated();
         displayPanel_.setDefaults(toolInstance_);
      }

      /**
       * Writes the combo index to the Color Difference Method port only when it differs from the
       * current value, then shows the control groups for that method. The search is marked
       * modified either way, and outside initialization blobs are recomputed and all drawn in
       * cyan. Any failure goes to checkForROIOffImage, and a true result refreshes the ROIs and
       * reruns the search.
       */
      private void setColorDifferencMethod()
      {
         try
         {
            String portName = "Color Difference Method"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTInteger vtValue = (VTInteger) (port.getValue());
               int currentState = vtValue.getAsInt();
               int state = colorDiffMethodCombo_.getSelectedIndex();
               if (currentState != state)
               {
                  port.setValue(new VTInteger(state));
               }

               // Example: index 1 keeps maxDiffPanel_ and intensityRangePanel_ visible and hides
               // both channel rows; index 2 hides the slider and intensity range and shows the
               // red, green and blue ranges.
               maxDiffPanel_.setVisible(state == 0 || state == 1);
               intensityRangePanel_.setVisible(state == 1);
               redRangePanel_.setVisible(state == 2);
               colorRangePanel_.setVisible(state == 2);
               searchModified_ = true;

               if (!initializing_)
               {
                  findBlobs();
                  displayAllBlobs();
               }
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Shape List", ColorBlobSetup.this)) //$NON-NLS-1$
            {
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
      }

      /**
       * Sets Output Origin Type from the check box and angle combo and copies the check box into
       * outputOriginEnabled_. Unchecked gives type 2 and hides the combo. Checked with
       * enabledState true forces the combo to its last item and type 3; otherwise combo index 0
       * gives 0, 1 gives 1 and 2 gives 3. Outside initialization the origin overlay's visibility
       * follows the flag and the tool is rerun.
       */
      private void setOutputOriginType(boolean enabledState)
      {
         settingAngleCombo_ = true;
         outputOriginEnabled_ = enableOutputOriginCB_.isSelected();

         try
         {
            // Example: a combo change with index 1 selected gives type 1; unticking the box gives
            // 2 whatever the combo shows.
            int originType = 2;
            if (enableOutputOriginCB_.isSelected())
            {
               angleCombo_.setVisible(true);
               if (enabledState)
               {
                  angleCombo_.setSelectedIndex(2);
                  originType = 3;
               }
               else if (angleCombo_.getSelectedIndex() == 0)
               {
                  originType = 0;
               }
               else if (angleCombo_.getSelectedIndex() == 1)
               {
                  originType = 1;
               }
               else
               {
                  originType = 3;
               }
            }
            else
            {
               angleCombo_.setVisible(false);
            }
            // Set the output origin type
            String portName = "Output Origin Type"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               port.setValue(new VTInteger(originType));

               if (!initializing_)
               {
                  BaseImagePanel.PortROI pr = imagePanel_.getPortROI("Output Origin Relative To RWC"); //$NON-NLS-1$
                  if (pr != null)
                  {
                     pr.setVisible(outputOriginEnabled_);
                  }
                  imagePanel_.updateROI("Output Origin Relative To RWC"); //$NON-NLS-1$
                  updateOutputOrigin();
               }
            }
         }
         catch (Exception ignore)
         {
         }
         // The guard is cleared after the try, and exceptions inside it are swallowed, so it is
         // always lowered again.
         settingAngleCombo_ = false;
      }

      /**
       * Stub method for Focus gained.
       * 
       * @param focusEvent The event generated.
       */
      public void focusGained(FocusEvent focusEvent)
      {
         // do nothing
      }

      /**
       * This method handles focus lost for all of the fields requiring a focus
       * lost listener.
       * 
       * @param focusEvent The event generated.
       */
      public void focusLost(FocusEvent focusEvent)
      {
         // Focus events fired while the edit boxes are being set up are ignored, so no half-loaded
         // value is committed.
         if (initializing_) return; // ignore first partial returns from edit boxes

         try
         {
            // Each min/max pair shares one handler, so leaving either field commits both of its
            // values.
            Component c = focusEvent.getComponent();
            if (c == areaMin_ || c == areaMax_)
            {
               handleAreaMinMax();
            }
            else if (c == widthMin_ || c == widthMax_)
            {
               handleWidthMinMax();
            }
            else if (c == heightMin_ || c == heightMax_)
            {
               handleHeightMinMax();
            }
            else if (c == numBlobsMin_ || c == numBlobsMax_)
            {
               handleNumBlobsMinMax();
            }
         }
         catch (Exception e)
         {
            System.out.println(e.toString());
         }
      }

      /**
       * Handles actions from the card buttons, check boxes, combos and text
       * fields.
       * 
       * @param e The event generated.
       */
      public void actionPerformed(ActionEvent e)
      {
         Object item = e.getSource();

         try
         {
            // For each card button ordinal_ is set before enterCardPanel, because that method
            // switches on it to show and lock the right ROIs; the card itself is shown last.
            if (item == generalRB_)
            {
               exitCardPanel();
               ordinal_ = 0;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, generalTag_);
            }
            else if (item == trainRB_)
            {
               exitCardPanel();
               ordinal_ = 1;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, trainTag_);
            }
            else if (item == searchRB_)
            {
               exitCardPanel();
               ordinal_ = 2;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, searchTag_);
            }
            else if (item == filterRB_)
            {
               exitCardPanel();
               ordinal_ = 3;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, filterTag_);
            }
            else if (item == displayRB_)
            {
               exitCardPanel();
               ordinal_ = 4;
               enterCardPanel();
               cardlayout_.show(lowerHalf_, displayTag_);
            }
            else if (item == inRangeBlobsCB_)
            {
               setBlobDetectType();
            }
            else if (item == excludeBorderBlobsCB_)
            {
               setExludeBorderBlobs();
            }
            else if (item == enableAreaCB_)
            {
               // Toggling the area filter enables its edit boxes, writes Enable Area Filter, and
               // refreshes the patched look of the Area Range fields. The tool reruns only when a
               // single blob mode is on; with Off, updateStateList recomputes pass/fail from the
               // port ranges and the last run's outputs without a new run.
               areaFilterEnabled_ = enableAreaCB_.isSelected();
               areaMin_.setEnabled(areaFilterEnabled_);
               areaMax_.setEnabled(areaFilterEnabled_);

               // Set this to the port
               VTBoolean value = new VTBoolean(areaFilterEnabled_);
               String portName = "Enable Area Filter"; //$NON-NLS-1$
               PropertyReference propRef = toolInstance_.getProperty(portName);
               Port1 port = (Port1) propRef.getProperty();
               port.setValue(value);

               portName = "Area Range"; //$NON-NLS-1$
               propRef = toolInstance_.getProperty(portName);
               port = (Port1) propRef.getProperty();
               updatePatchedState(areaMin_, port.isPatched());
               updatePatchedState(areaMax_, port.isPatched());

               // Selecting or deselecting a blob filter with single blob
               // already selected reruns the tool.
               if (singleBlobCombo_.getSelectedIndex() != 0)
               {
                  findBlobs();
               }
               updateStateList();
               displayFilteredBlobs();
               showNumBlobsFound();
               // With origin output on, updateOutputOrigin reruns the tool and refreshes the
               // origin overlay after the filter change.
               if (outputOriginEnabled_) updateOutputOrigin();
               repaint();
            }
            else if (item == enableWidthCB_)
            {
               // Same sequence as the area filter, applied to Enable Width Filter and the Width
               // Range fields.
               widthFilterEnabled_ = enableWidthCB_.isSelected();
               widthMin_.setEnabled(widthFilterEnabled_);
               widthMax_.setEnabled(widthFilterEnabled_);

               // Set this to the port
               VTBoolean value = new VTBoolean(widthFilterEnabled_);
               String portName = "Enable Width Filter"; //$NON-NLS-1$
               PropertyReference propRef = toolInstance_.getProperty(portName);
               Port1 port = (Port1) propRef.getProperty();
               port.setValue(value);

               portName = "Width Range"; //$NON-NLS-1$
               propRef = toolInstance_.getProperty(portName);
               port = (Port1) propRef.getProperty();
               // Update any enabled/disabled patch indicator
               updatePatchedState(widthMin_, port.isPatched());
               updatePatchedState(widthMax_, port.isPatched());

               // Selecting or deselecting a blob filter with single blob
               // already selected reruns the tool.
               if (singleBlobCombo_.getSelectedIndex() != 0)
               {
                  findBlobs();
               }
               updateStateList();
               displayFilteredBlobs();
               showNumBlobsFound();
               if (outputOriginEnabled_) updateOutputOrigin();
               repaint();
            }
            else if (item == enableHeightCB_)
            {
               // Same sequence as the area filter, applied to Enable Height Filter and the Height
               // Range fields.
               heightFilterEnabled_ = enableHeightCB_.isSelected();
               heightMin_.setEnabled(heightFilterEnabled_);
               heightMax_.setEnabled(heightFilterEnabled_);
               VTBoolean value = new VTBoolean(heightFilterEnabled_);
               String portName = "Enable Height Filter"; //$NON-NLS-1$
               PropertyReference propRef = toolInstance_.getProperty(portName);
               Port1 port = (Port1) propRef.getProperty();
               port.setValue(value);

               portName = "Height Range"; //$NON-NLS-1$
               propRef = toolInstance_.getProperty(portName);
               port = (Port1) propRef.getProperty();
               // Update any enabled/disabled patch indicator
               updatePatchedState(heightMin_, port.isPatched());
               updatePatchedState(heightMax_, port.isPatched());

               // Selecting or deselecting a blob filter with single blob
               // already selected reruns the tool.
               if (singleBlobCombo_.getSelectedIndex() != 0)
               {
                  findBlobs();
               }
               updateStateList();
               displayFilteredBlobs();
               showNumBlobsFound();
               if (outputOriginEnabled_) updateOutputOrigin();
               repaint();
            }
            else if (item == enableOutputBlobCB_)
            {
               // These output flags are not written to the ports here; restoreOutputs writes them
               // after each setup run and on exit.
               blobListEnabled_ = enableOutputBlobCB_.isSelected();
            }
            else if (item == enableOutputAreaCB_)
            {
               areaListEnabled_ = enableOutputAreaCB_.isSelected();
            }
            else if (item == enableOutputHeightWidthCB_)
            {
               heightWidthListEnabled_ = enableOutputHeightWidthCB_.isSelected();
            }
            else if (item == enableOutputCentroidCB_)
            {
               centroidListEnabled_ = enableOutputCentroidCB_.isSelected();
            }
            else if (item == enableOutputOriginCB_)
            {
               // Passing the check state lets setOutputOriginType tell a fresh tick, which resets
               // the angle to the last item, from a later combo change.
               setOutputOriginType(enableOutputOriginCB_.isSelected());
            }
            else if (item == angleCombo_)
            {
               // Skipped while setOutputOriginType is itself changing the combo, which would
               // otherwise call it again.
               if (!settingAngleCombo_)
               {
                  setOutputOriginType(false);
               }
            }
            else if (item == areaMin_ || item == areaMax_)
            {
               handleAreaMinMax();
            }
            else if (item == widthMin_ || item == widthMax_)
            {
               handleWidthMinMax();
            }
            else if (item == heightMin_ || item == heightMax_)
            {
               handleHeightMinMax();
            }
            else if (item == numBlobsMin_ || item == numBlobsMax_)
            {
               handleNumBlobsMinMax();
            }
            else if (item == singleBlobCombo_)
            {
               handleSingleBlob();
            }
         }
         catch (Exception ex)
         {
            // Show any unhandled exception to the user in an error dialog.
            displayErrorMessage(ex.getMessage());
         }

      }

      /**
       * Parses both blob count fields, each falling back to the stored value passed in, and writes
       * the pair as the Required Number Of Blobs range only when both parse. Only the count
       * display and Pass/Fail label are refreshed; the tool is not rerun because the count comes
       * from the current state list. Example: min 1 and max 3 with two passing blobs shows Passed.
       */
      private void handleNumBlobsMinMax()
      {
         String portName = "Required Number Of Blobs"; //$NON-NLS-1$
         PropertyReference propRef = toolInstance_.getProperty(portName);
         Port1 port = (Port1) propRef.getProperty();

         // Get the new min and max values and make
         // sure they are legal values

         Number valMin = consoleUtils_.formatTextToDecimal(Localizer
            .getString("Setup_Error_Title"), numBlobsMin_, new Double(numBlobsMinValue_), numberFormat_.toPattern()); //$NON-NLS-1$
         Number valMax = consoleUtils_.formatTextToDecimal(Localizer
            .getString("Setup_Error_Title"), numBlobsMax_, new Double(numBlobsMaxValue_), numberFormat_.toPattern()); //$NON-NLS-1$
         // A null from either parse skips the write, leaving both the port and the stored values
         // unchanged.
         if (valMin != null && valMax != null)
         {
            numBlobsMinValue_ = valMin.doubleValue();
            numBlobsMaxValue_ = valMax.doubleValue();
            WTRange1D wtVal = new WTRange1D(numBlobsMinValue_, numBlobsMaxValue_);
            VTRange1D value = new VTRange1D(wtVal);
            try
            {
               port.setValue(value);
               showNumBlobsFound();
            }
            catch (Exception e1)
            {
               displayErrorMessage(e1.getMessage());
            }
         }
      }

      /**
       * Commits the area min/max fields: both are parsed with numberFormat_'s pattern, stored, and
       * written to Area Range, then the state list, overlay colors and blob count are refreshed.
       * The Actual label is recolored against the new inclusive range: with a range of 100 to 500,
       * an actual of 120 shows the pass color and 600 the fail color.
       */
      private void handleAreaMinMax()
      {
         // Get the new minimum and maximum values and make
         // sure they are legal values
         Number valMin = consoleUtils_.formatTextToDecimal(Localizer
            .getString("Setup_Error_Title"), areaMin_, new Double(areaMinValue_), numberFormat_.toPattern()); //$NON-NLS-1$
         Number valMax = consoleUtils_.formatTextToDecimal(Localizer
            .getString("Setup_Error_Title"), areaMax_, new Double(areaMaxValue_), numberFormat_.toPattern()); //$NON-NLS-1$
         if (valMin != null && valMax != null)
         {
            areaMinValue_ = valMin.doubleValue();
            // The stored values are also the fallbacks handed to the parser on the next commit.
            areaMaxValue_ = valMax.doubleValue();
            WTRange1D wtValue = new WTRange1D(areaMinValue_, areaMaxValue_);
            writeAreaFilterRange(wtValue);

            // Changing the area range can change the selected single blob, so
            // rerun the tool if any single blob is selected.
            if (singleBlobCombo_.getSelectedIndex() != 0)
            {
               findBlobs();
            }
            updateStateList();
            displayFilteredBlobs();
            showNumBlobsFound();

            Color textColor = java.awt.Color.YELLOW;
            if (areaActual_.getText() != null)
            {
               // The Actual text is parsed back into a Double; handleSelectedROI fills it with
               // numberFormat_ output.
               Double area = new Double(areaActual_.getText());
               if ((area < areaMinValue_) || (area > areaMaxValue_))
               {
                  textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
               }
               else
               {
                  textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
               }
               areaActual_.setForeground(textColor);
            }
            if (outputOriginEnabled_) updateOutputOrigin();
            repaint();
         }
      }

      /**
       * Same steps as handleAreaMinMax, applied to the width fields and Width Range.
       */
      private void handleWidthMinMax()
      {
         // Get the new minimum and maximum values and make
         // sure they are legal values
         Number valMin = consoleUtils_.formatTextToDecimal(Localizer
            .getString("Setup_Error_Title"), widthMin_, new Double(widthMinValue_), numberFormat_.toPattern()); //$NON-NLS-1$
         Number valMax = consoleUtils_.formatTextToDecimal(Localizer
            .getString("Setup_Error_Title"), widthMax_, new Double(widthMaxValue_), numberFormat_.toPattern()); //$NON-NLS-1$
         if (valMin != null && valMax != null)
         {
            widthMinValue_ = valMin.doubleValue();
            widthMaxValue_ = valMax.doubleValue();
            WTRange1D wtValue = new WTRange1D(widthMinValue_, widthMaxValue_);
            writeWidthFilterRange(wtValue);

            // Changing the width range can change the selected single blob, so
            // rerun the tool if any single blob is selected.
            if (singleBlobCombo_.getSelectedIndex() != 0)
            {
               findBlobs();
            }
            updateStateList();
            displayFilteredBlobs();
            showNumBlobsFound();
            Color textColor = java.awt.Color.YELLOW;
            if (widthActual_.getText() != null)
            {
               Double width = new Double(widthActual_.getText());
               if ((width < widthMinValue_) || (width > widthMaxValue_))
               {
                  textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
               }
               else
               {
                  textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
               }
               widthActual_.setForeground(textColor);
            }
            if (outputOriginEnabled_) updateOutputOrigin();
            repaint();
         }
      }

      /**
       * Same steps as handleAreaMinMax for the height fields and Height Range, except the state
       * list is recomputed before the optional rerun; findBlobs recomputes it again after a
       * successful run.
       */
      private void handleHeightMinMax()
      {
         // Get the new minimum and maximum values and make
         // sure they are legal values
         Number valMin = consoleUtils_.formatTextToDecimal(Localizer
            .getString("Setup_Error_Title"), heightMin_, new Double(heightMinValue_), numberFormat_.toPattern()); //$NON-NLS-1$
         Number valMax = consoleUtils_.formatTextToDecimal(Localizer
            .getString("Setup_Error_Title"), heightMax_, new Double(heightMaxValue_), numberFormat_.toPattern()); //$NON-NLS-1$
         if (valMin != null && valMax != null)
         {
            heightMinValue_ = valMin.doubleValue();
            heightMaxValue_ = valMax.doubleValue();
            WTRange1D wtValue = new WTRange1D(heightMinValue_, heightMaxValue_);
            writeHeightFilterRange(wtValue);
            updateStateList();

            // Changing the height range can change the selected single blob, so
            // rerun the tool if any single blob is selected.
            if (singleBlobCombo_.getSelectedIndex() != 0)
            {
               findBlobs();
            }
            displayFilteredBlobs();
            showNumBlobsFound();
            Color textColor = java.awt.Color.YELLOW;
            if (heightActual_.getText() != null)
            {
               Double height = new Double(heightActual_.getText());
               if ((height < heightMinValue_) || (height > heightMaxValue_))
               {
                  textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
               }
               else
               {
                  textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
               }
               heightActual_.setForeground(textColor);
            }
            if (outputOriginEnabled_) updateOutputOrigin();
            repaint();
         }
      }

      /**
       * Writes the single blob combo index to Filter Single Blob only when it differs from the
       * port, then reruns the tool and refreshes the origin, overlay and count. The chosen blob
       * can change, so the Actual labels are cleared until a blob is selected again.
       */
      private void handleSingleBlob()
      {
         try
         {
            String portName = "Filter Single Blob"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTInteger vtValue = (VTInteger) port.getValue();
            WTInteger wtValue = (WTInteger) vtValue.getAsWTBase();
            // The port value is read as an int so it can be compared directly with the combo index
            // 0 to 3.
            int portValue = wtValue.getVal();
            int singleBlob = singleBlobCombo_.getSelectedIndex();
            // Only rerun the tool when the selection has changed.
            if (portValue != singleBlob)
            {
               port.setValue(new VTInteger(singleBlob));
               findBlobs();
               if (outputOriginEnabled_) updateOutputOrigin();
               displayFilteredBlobs();
               showNumBlobsFound();
               areaActual_.setText(null);
               widthActual_.setText(null);
               heightActual_.setText(null);
            }
         }
         catch (Exception e1)
         {
            displayErrorMessage(e1.getMessage());
         }
      }

      /**
       * This method is called when the card panel is entered to present its
       * settings to the user.
       */
      private void enterCardPanel()
      {
         // Resets the overlay and then configures it for the card in ordinal_. Every active port
         // ROI is first deselected and hidden and the input lists made read-only, so each case
         // turns on only what its card needs. Off-image checks for the input ROIs are skipped
         // while initializing_ is set, except the train ROI check on the train card and the search
         // card.
         BaseImagePanel.PortROI pr = null;

         // Deselect and hide all active ROIs
         for (int i = 0; i < imagePanel_.activeROIPorts_.size(); i++)
         {
            pr = imagePanel_.activeROIPorts_.get(i);
            pr.getROI().setSelected(false);
            pr.setVisible(false);
         }
         // Unlock the active ListROI
         imagePanel_.roiEditor_.setActiveListROILocked(false);

         pr = imagePanel_.getPortROI("Train Shape List"); //$NON-NLS-1$
         if (pr != null) pr.setEditable(false);
         pr = imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
         if (pr != null) pr.setEditable(false);
         pr = imagePanel_.getPortROI("Output Blob List");
         if (pr != null)
         {
            pr.setEditable(false);
         }

         switch (ordinal_)
         {
            case 0: // Enter General panel
            {
               // General card: only the tool origin is shown and no list ROI is active; both input
               // ROIs are still checked for lying off the image.
               pr = imagePanel_.getPortROI("Tool Origin"); //$NON-NLS-1$
               if (pr != null) pr.setVisible(true);
               imagePanel_.roiEditor_.setActiveListROI(null);
               try
               {
                  setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                  pr = imagePanel_.getPortROI("Train Shape List"); //$NON-NLS-1$
                  if (!initializing_ && !imagePanel_.roiEditor_.areROIExtentsValid(pr.getROI()))
                  {
                     this.roiOffImage("Train Shape List", ColorBlobSetup.this, 1); //$NON-NLS-1$
                  }
                  pr = imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
                  if (!initializing_ && !imagePanel_.roiEditor_.areROIExtentsValid(pr.getROI()))
                  {
                     this.roiOffImage("Shape List", ColorBlobSetup.this, 1); //$NON-NLS-1$
                  }
               }
               catch (Exception ex)
               {
                  displayErrorMessage(ex.getMessage());
               }
               break;
            }
            case 1: // Enter Train panel
            {
               pr = imagePanel_.getPortROI("Tool Origin"); //$NON-NLS-1$
               if (pr != null)
               {
                  // On the train and later cards the tool origin is shown only when it differs
                  // from zero position and zero angle.
                  pr.setVisible(showToolOriginValue());
               }
               pr = imagePanel_.getPortROI("Train Shape List"); //$NON-NLS-1$
               if (pr != null)
               {
                  // The train ROI becomes the locked active list, so edits in the image panel go
                  // to it.
                  pr.setVisible(true);
                  pr.setEditable(true);
                  imagePanel_.roiEditor_.setActiveListROI((ShapeListROI) pr.getROI());
                  imagePanel_.roiEditor_.setActiveListROILocked(true);
               }
               try
               {
                  setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                  if (!imagePanel_.roiEditor_.areROIExtentsValid(pr.getROI()))
                  {
                     this.roiOffImage("Train Shape List", ColorBlobSetup.this, 1); //$NON-NLS-1$
                  }
                  // The swatch is refreshed on each visit so it matches the Trained Color port
                  // after edits made on other cards.
                  getTrainedColor();
                  pr = imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
                  if (!initializing_ && !imagePanel_.roiEditor_.areROIExtentsValid(pr.getROI()))
                  {
                     this.roiOffImage("Shape List", ColorBlobSetup.this, 1); //$NON-NLS-1$
                  }

               }
               catch (Exception ex)
               {
                  displayErrorMessage(ex.getMessage());
               }
               break;
            }
            case 2: // Enter Search panel
            {
               pr = imagePanel_.getPortROI("Tool Origin"); //$NON-NLS-1$
               if (pr != null)
               {
                  pr.setVisible(showToolOriginValue());
               }
               pr = imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
               if (pr != null)
               {
                  // Search card: the search ROI becomes the locked active list.
                  pr.setVisible(true);
                  pr.setEditable(true);
                  imagePanel_.roiEditor_.setActiveListROI((ShapeListROI) pr.getROI());
                  imagePanel_.roiEditor_.setActiveListROILocked(true);
               }
               setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
               pr = imagePanel_.getPortROI("Train Shape List"); //$NON-NLS-1$
               if (pr != null)
               {
                  if (!imagePanel_.roiEditor_.areROIExtentsValid(pr.getROI()))
                  {
                     this.roiOffImage("Train Shape List", ColorBlobSetup.this, 1); //$NON-NLS-1$
                  }
               }
               // With ordinal_ at 2, findBlobs turns the port filters off for the run, and every
               // blob is then drawn in cyan whatever its pass state.
               findBlobs();
               displayAllBlobs();

               break;
            }
            case 3: // Enter Filter panel
            {
               pr = imagePanel_.getPortROI("Tool Origin"); //$NON-NLS-1$
               if (pr != null)
               {
                  pr.setVisible(showToolOriginValue());
               }
               pr = imagePanel_.getPortROI("Output Origin Relative To RWC"); //$NON-NLS-1$
               if (pr != null)
               {
                  pr.setVisible(outputOriginEnabled_);
               }
               imagePanel_.roiEditor_.setActiveListROILocked(false);
               // Filter card: the search ROI is cached, hidden and made unselectable, and the
               // Output Blob List is made editable so single blobs can be picked to inspect their
               // values.
               shapeListROI_ = (ShapeListROI) imagePanel_.getBaseROI("Shape List"); //$NON-NLS-1$
               if (shapeListROI_ != null)
               {
                  shapeListROI_.setVisible(false);
                  shapeListROI_.setSelected(false);
                  shapeListROI_.setSelectable(false);
               }
               imagePanel_.roiEditor_.setActiveListROI(null);
               pr = imagePanel_.getPortROI("Output Blob List");
               if (pr != null)
               {
                  pr.setEditable(true);
               }
               // The Actual values are cleared until a blob is picked, except that when getROIs(0)
               // holds exactly one blob it is made active and selected at once.
               areaActual_.setText(null);
               widthActual_.setText(null);
               heightActual_.setText(null);
               BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List");
               if (blobListROI.getROIs(0).length == 1)
               {
                  imagePanel_.roiEditor_.setActiveROI(blobListROI.getROIs(0)[0]);
                  blobListROI.getROIs(0)[0].setSelected(true);
               }
               else
               {
                  blobListROI.setSelected(false);
               }

               // A search change made since the last visit reruns the origin calculation once when
               // origin output is on.
               if (outputOriginEnabled_ && searchModified_)
               {
                  searchModified_ = false;
                  updateOutputOrigin();
               }

               // Blobs are recomputed, then drawn in pass/fail colors and counted.
               findBlobs();
               displayFilteredBlobs();
               showNumBlobsFound();
               break;
            }
            case 4: // Enter Display panel
            {
               // The port table is built on the first visit after enterPanel; later visits only
               // refresh values and overlays.
               if (!displaySetupInitialized_)
               {
                  displayPanel_.updateTable(toolInstance_);
                  displaySetupInitialized_ = true;
               }
               // updatePortValues reruns the tool through the display card override installed in
               // the constructor.
               displayPanel_.updatePortValues();
               displayPanel_.updateROIs(toolExecutionState_);
               imagePanel_.updateROIs();

               try
               {
                  setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                  pr = imagePanel_.getPortROI("Train Shape List"); //$NON-NLS-1$
                  if (!initializing_ && !imagePanel_.roiEditor_.areROIExtentsValid(pr.getROI()))
                  {
                     this.roiOffImage("Train Shape List", ColorBlobSetup.this, 1); //$NON-NLS-1$
                  }
                  pr = imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
                  if (!initializing_ && !imagePanel_.roiEditor_.areROIExtentsValid(pr.getROI()))
                  {
                     this.roiOffImage("Shape List", ColorBlobSetup.this, 1); //$NON-NLS-1$
                  }
               }
               catch (Exception ex)
               {
                  displayErrorMessage(ex.getMessage());
               }
               break;
            }
         }
      }

      /**
       * This method is called when the card panel is exited.
       */
      private void exitCardPanel()
      {
         // no-operation.
      }

      /**
       * This method is called when the setup dialog/panel is shown.
       */
      public void enterPanel()
      {
         // initializing_ is raised so the controls loaded below from the ports neither write back
         // nor run the tool, and displaySetupInitialized_ is cleared so the display card rebuilds
         // its table on its next visit.
         initializing_ = true;
         displaySetupInitialized_ = false;
         super.enterPanel();
         // hasRun_ restarts for this session, so exitPanel reruns the tool only if a setup run
         // happens after this point.
         hasRun_ = false;
         showImageValues();
         // Caches the search ROI for the Tool Origin event handler and the rerun checks further
         // down.
         shapeListROI_ = (ShapeListROI) imagePanel_.getBaseROI("Shape List"); //$NON-NLS-1$
         boolean hasImage = isValidImageInPort();
         getTrainedColor();

         // For a new tool both input ROIs get default shapes; newTool_ is cleared only when the
         // Shape List default is displayed, so a failure retries on the next entry.
         if (newTool_)
         {
            // set the default Train ROI
            try
            {
               String portName = "Train Shape List"; //$NON-NLS-1$
               setupPanel_.displayDefaultROI(portName, ColorBlobSetup.this);
            }
            catch (Exception ex)
            {
               setupPanel_.displayErrorMessage(ex.getMessage());
            }

            try
            {
               String portName = "Shape List"; //$NON-NLS-1$
               if (setupPanel_.displayDefaultROI(portName, ColorBlobSetup.this))
               {
                  newTool_ = false;
               }
            }
            catch (Exception ex)
            {
               setupPanel_.displayErrorMessage(ex.getMessage());
            }
         }

         try
         {
            new VTBoolean(true);
            // Each output check box and its persisted flag are loaded from the port's current
            // value, and the patched state is applied with the box's label text.
            String portName = "Enable Output Blob List"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTBoolean vtValue = (VTBoolean) port.getValue();
            WTBoolean wtValue = (WTBoolean) vtValue.getAsWTBase();
            blobListEnabled_ = wtValue.getVal();
            enableOutputBlobCB_.setSelected(blobListEnabled_);
            updatePatchedState(enableOutputBlobCB_, port.isPatched(), Localizer
               .getString("Color_Blob_Setup_Enable_Output_Blob_List")); //$NON-NLS-1$

            // Set the state of the output area list check-box
            portName = "Enable Output Area List"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            VTBoolean vtAreaList = (VTBoolean) (port.getValue());
            WTBoolean wtAreaList = (WTBoolean) (vtAreaList.getAsWTBase());
            areaListEnabled_ = wtAreaList.getVal();
            enableOutputAreaCB_.setSelected(areaListEnabled_);
            updatePatchedState(enableOutputAreaCB_, port.isPatched(), Localizer
               .getString("Color_Blob_Setup_Enable_Output_Area_List")); //$NON-NLS-1$

            // Set the state of the output height/width lists check-box
            portName = "Enable Output Height Width Lists"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            VTBoolean vtHeightWidth = (VTBoolean) (port.getValue());
            WTBoolean wtHeightWidth = (WTBoolean) (vtHeightWidth.getAsWTBase());
            heightWidthListEnabled_ = wtHeightWidth.getVal();
            enableOutputHeightWidthCB_.setSelected(heightWidthListEnabled_);
            updatePatchedState(enableOutputHeightWidthCB_, port.isPatched(), Localizer
               .getString("Blob_Setup_Enable_Output_Height_Width_Lists")); //$NON-NLS-1$

            // Set the state of the Centroid check-box
            portName = "Enable Output Centroid List"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            VTBoolean vtCentroid = (VTBoolean) (port.getValue());
            WTBoolean wtCentroid = (WTBoolean) (vtCentroid.getAsWTBase());
            centroidListEnabled_ = wtCentroid.getVal();
            enableOutputCentroidCB_.setSelected(centroidListEnabled_);
            updatePatchedState(enableOutputCentroidCB_, port.isPatched(), Localizer
               .getString("Color_Blob_Setup_Enable_Output_Centroid_List")); //$NON-NLS-1$

            // Set the state of the Origin Type Combo and Check-Box
            portName = "Output Origin Type"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            VTInteger vtOriginType = (VTInteger) (port.getValue());
            WTInteger wtOriginType = (WTInteger) (vtOriginType.getAsWTBase());
            int originType = wtOriginType.getVal();
            // Type 2 means origin output off. For other types, 0 selects combo index 0, 1 selects
            // 1 and anything else selects 2, so type 3 selects the last item; the combo selection
            // itself is changed only when the port is not patched.
            if (originType == 2)
            {
               enableOutputOriginCB_.setSelected(false);
               updatePatchedState(enableOutputOriginCB_, port.isPatched(), Localizer
                  .getString("Blob_Setup_Enable_Output_Origin")); //$NON-NLS-1$
               angleCombo_.setVisible(false);
               updatePatchedStateCombo(angleCombo_, port.isPatched(), originType, angleComboItems_);
               outputOriginEnabled_ = false;
            }
            else
            {
               enableOutputOriginCB_.setSelected(true);
               updatePatchedState(enableOutputOriginCB_, port.isPatched(), Localizer
                  .getString("Blob_Setup_Enable_Output_Origin")); //$NON-NLS-1$
               angleCombo_.setVisible(true);
               outputOriginEnabled_ = true;
               int selectedIndex = 2;
               if (originType == 0)
               {
                  selectedIndex = 0;
               }
               else if (originType == 1)
               {
                  selectedIndex = 1;
               }
               updatePatchedStateCombo(angleCombo_, port.isPatched(), selectedIndex, angleComboItems_);
               if (!port.isPatched())
               {
                  angleCombo_.setSelectedIndex(selectedIndex);
               }
            }
            // Each range pair shows the port values through numberFormat_; the edit boxes' enabled
            // state follows the filter check box, while their patched state follows the range
            // port.
            WTRange1D range = this.readAreaFilterRange();
            this.areaMinValue_ = range.getStart();
            this.areaMaxValue_ = range.getEnd();
            areaMin_.setText(numberFormat_.format(areaMinValue_));
            areaMax_.setText(numberFormat_.format(areaMaxValue_));
            portName = "Area Range"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            boolean areaPatched = port.isPatched();

            portName = "Enable Area Filter"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            VTBoolean vtAreaFilter = (VTBoolean) port.getValue();
            WTBoolean wtAreaFilter = (WTBoolean) vtAreaFilter.getAsWTBase();
            this.areaFilterEnabled_ = wtAreaFilter.getVal();
            updatePatchedState(enableAreaCB_, port.isPatched(), Localizer.getString("Area")); //$NON-NLS-1$
            enableAreaCB_.setSelected(areaFilterEnabled_);
            areaMin_.setEnabled(this.areaFilterEnabled_);
            areaMax_.setEnabled(this.areaFilterEnabled_);
            updatePatchedState(areaMin_, areaPatched);
            updatePatchedState(areaMax_, areaPatched);

            range = this.readWidthFilterRange();
            this.widthMinValue_ = range.getStart();
            this.widthMaxValue_ = range.getEnd();
            widthMin_.setText(numberFormat_.format(widthMinValue_));
            widthMax_.setText(numberFormat_.format(widthMaxValue_));

            portName = "Width Range"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            boolean widthPatched = port.isPatched();

            portName = "Enable Width Filter"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            VTBoolean vtWidthFilter = (VTBoolean) port.getValue();
            WTBoolean wtWidthFilter = (WTBoolean) vtWidthFilter.getAsWTBase();
            this.widthFilterEnabled_ = wtWidthFilter.getVal();
            enableWidthCB_.setSelected(this.widthFilterEnabled_);

            updatePatchedState(enableWidthCB_, port.isPatched(), Localizer.getString("Width")); //$NON-NLS-1$
            widthMin_.setEnabled(this.widthFilterEnabled_);
            widthMax_.setEnabled(this.widthFilterEnabled_);

            updatePatchedState(widthMin_, widthPatched);
            updatePatchedState(widthMax_, widthPatched);

            range = this.readHeightFilterRange();
            this.heightMinValue_ = range.getStart();
            this.heightMaxValue_ = range.getEnd();
            heightMin_.setText(numberFormat_.format(heightMinValue_));
            heightMax_.setText(numberFormat_.format(heightMaxValue_));
            portName = "Height Range"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            boolean heightPatched = port.isPatched();

            portName = "Enable Height Filter"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            VTBoolean vtHeightFilter = (VTBoolean) port.getValue();
            WTBoolean wtHeightFilter = (WTBoolean) vtHeightFilter.getAsWTBase();
            this.heightFilterEnabled_ = wtHeightFilter.getVal();
            enableHeightCB_.setSelected(this.heightFilterEnabled_);

            updatePatchedState(enableHeightCB_, port.isPatched(), Localizer.getString("Height")); //$NON-NLS-1$
            heightMin_.setEnabled(this.heightFilterEnabled_);
            heightMax_.setEnabled(this.heightFilterEnabled_);

            updatePatchedState(heightMax_, heightPatched);
            updatePatchedState(heightMin_, heightPatched);

            portName = "Required Number Of Blobs"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            VTRange1D vtNumBlobs = (VTRange1D) port.getValue();
            WTRange1D wtNumBlobs = (WTRange1D) vtNumBlobs.getAsWTBase();
            this.numBlobsMinValue_ = wtNumBlobs.getStart();
            this.numBlobsMaxValue_ = wtNumBlobs.getEnd();
            numBlobsMin_.setText(numberFormat_.format(numBlobsMinValue_));
            numBlobsMax_.setText(numberFormat_.format(numBlobsMaxValue_));
            // The blob count fields are enabled unconditionally before their patched state is
            // applied.
            numBlobsMin_.setEnabled(true);
            updatePatchedState(numBlobsMin_, port.isPatched());
            numBlobsMax_.setEnabled(true);
            updatePatchedState(numBlobsMax_, port.isPatched());

            portName = "Filter Single Blob"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            VTInteger vtSingleBlob = (VTInteger) port.getValue();
            WTInteger wtSingleBlob = (WTInteger) vtSingleBlob.getAsWTBase();
            int singleBlob = wtSingleBlob.getVal();
            int current = singleBlobCombo_.getSelectedIndex();
            updatePatchedStateCombo(singleBlobCombo_, port.isPatched(), singleBlob, singleBlobComboItems_);

            // Only change the single blob combo selection if it differs from the
            // port value
            if (current != singleBlob)
            {
               // The selection is set only when the port is unpatched and the combo differs from
               // the port value.
               if (!port.isPatched()) singleBlobCombo_.setSelectedIndex(singleBlob);
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         try
         {
            String portName = "Blob Detect Type"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTInteger vtLevel = (VTInteger) (port.getValue());
               WTInteger wtLevel = (WTInteger) (vtLevel.getAsWTBase());
               // Detect type 0 ticks the in-range box and any other value clears it, matching what
               // setBlobDetectType writes.
               if (wtLevel.getVal() == 0)
               {
                  inRangeBlobsCB_.setSelected(true);
               }
               else
               {
                  inRangeBlobsCB_.setSelected(false);
               }

               updatePatchedState(inRangeBlobsCB_, port.isPatched(), Localizer
                  .getString("Color_Blob_Setup_InRange_Checkbox_Label")); //$NON-NLS-1$
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         try
         {
            String portName = "Exclude Border Blobs"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTBoolean vtExclude = (VTBoolean) (port.getValue());
               WTBoolean wtExclude = (WTBoolean) (vtExclude.getAsWTBase());
               excludeBorderBlobsCB_.setSelected(wtExclude.getVal());

               updatePatchedState(excludeBorderBlobsCB_, port.isPatched(), Localizer
                  .getString("Color_Blob_Setup_ExBorder_Checkbox_Label")); //$NON-NLS-1$
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }
         // Color difference method
         try
         {
            String portName = "Color Difference Method"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTInteger vtLevel = (VTInteger) (port.getValue());
               WTInteger wtLevel = (WTInteger) (vtLevel.getAsWTBase());
               updatePatchedStateCombo(colorDiffMethodCombo_, port.isPatched(), wtLevel.getVal(),
                  colorDiffMethodComboItems_);
               // Same visibility rule as setColorDifferencMethod, applied here without writing the
               // port.
               maxDiffPanel_.setVisible(wtLevel.getVal() == 0 || wtLevel.getVal() == 1);
               intensityRangePanel_.setVisible(wtLevel.getVal() == 1);
               redRangePanel_.setVisible(wtLevel.getVal() == 2);
               colorRangePanel_.setVisible(wtLevel.getVal() == 2);
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         try
         {
            String portName = "Maximum Allowed Color Difference"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTReal vtLevel = (VTReal) port.getValue();
               WTReal wtLevel = (WTReal) vtLevel.getAsWTBase();
               // The slider takes the port value truncated to an int, and JSlider keeps its value
               // within 0 to 100. A port value of 150 leaves the slider at 100, and
               // setMaxColorDistance then writes 100 back without a search because initializing_
               // is still true.
               maxDifferenceSlider_.setValue((int) wtLevel.getVal());
               if (((int) wtLevel.getVal()) > maxDifferenceSlider_.getMaximum()) setMaxColorDistance();
               updatePatchedState(maxDifferenceSlider_, port.isPatched());
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         try
         {
            String portName = "Intensity Difference Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTRange1D vtLevel = (VTRange1D) port.getValue();
               WTRange1D wtLevel = (WTRange1D) vtLevel.getAsWTBase();
               // The range scroll bars show the port's range; an unpatched port re-enables the
               // control after updatePatchedState has run.
               intensityRangeScroll_.setMinRange(wtLevel.getStart());
               intensityRangeScroll_.setMaxRange(wtLevel.getEnd());
               updatePatchedState(intensityRangeScroll_, port.isPatched());
               if (!port.isPatched()) intensityRangeScroll_.setEnabled(true);
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         try
         {
            String portName = "Red Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTRange1D vtLevel = (VTRange1D) port.getValue();
               WTRange1D wtLevel = (WTRange1D) vtLevel.getAsWTBase();
               redRangeScroll_.setMinRange(wtLevel.getStart());
               redRangeScroll_.setMaxRange(wtLevel.getEnd());
               updatePatchedState(redRangeScroll_, port.isPatched());
               if (!port.isPatched()) redRangeScroll_.setEnabled(true);
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         try
         {
            String portName = "Green Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTRange1D vtLevel = (VTRange1D) port.getValue();
               WTRange1D wtLevel = (WTRange1D) vtLevel.getAsWTBase();
               greenRangeScroll_.setMinRange(wtLevel.getStart());
               greenRangeScroll_.setMaxRange(wtLevel.getEnd());
               updatePatchedState(greenRangeScroll_, port.isPatched());
               if (!port.isPatched()) greenRangeScroll_.setEnabled(true);
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }

         try
         {
            String portName = "Blue Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTRange1D vtLevel = (VTRange1D) port.getValue();
               WTRange1D wtLevel = (WTRange1D) vtLevel.getAsWTBase();
               blueRangeScroll_.setMinRange(wtLevel.getStart());
               blueRangeScroll_.setMaxRange(wtLevel.getEnd());
               updatePatchedState(blueRangeScroll_, port.isPatched());
               if (!port.isPatched()) blueRangeScroll_.setEnabled(true);
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }
         // Enter the general panel.
         generalPane_.enterPanel();
         // Controls are loaded, so the search run below may proceed.
         initializing_ = false;

         // Without an image the general card is forced and the image-dependent card buttons are
         // disabled.
         if (!hasImage)
         {
            ordinal_ = 0;
            trainRB_.setEnabled(false);
            searchRB_.setEnabled(false);
            filterRB_.setEnabled(false);
         }
         else
         {
            trainRB_.setEnabled(true);
            searchRB_.setEnabled(true);
            filterRB_.setEnabled(true);
            try
            {
               // The shape list may be a 0 length array.
               if (shapeListROI_ != null)
               {
                  BaseROI[] setupROIs = shapeListROI_.getROIs(0);
                  // A search runs only when the search ROI holds at least one shape; with origin
                  // output on, updateOutputOrigin runs the tool and then findBlobs.
                  if (setupROIs.length > 0)
                  {
                     if (outputOriginEnabled_)
                     {
                        updateOutputOrigin();
                     }
                     else
                     {
                        findBlobs();
                     }
                  }
               }
            }
            catch (Exception ex)
            {
               setupPanel_.displayErrorMessage(ex.getMessage());
            }
         }
         // Re-select the current card to rebuild the panel layout.
         initializing_ = true;
         // Clicking the stored card's button goes through actionPerformed and enterCardPanel with
         // initializing_ raised again, so the card's overlay is configured but findBlobs returns
         // at once and the guarded off-image checks are skipped.
         switch (ordinal_)
         {
            case 0: // Enter General panel
               generalRB_.doClick();
               break;

            case 1: // Enter Train panel
               trainRB_.doClick();
               break;

            case 2: // Enter Search panel
               searchRB_.doClick();
               break;

            case 3: // Enter Filter panel
               filterRB_.doClick();
               break;

            case 4: // Enter Display panel
               displayRB_.doClick();
               break;
         }
         initializing_ = false;
      }

      /**
       * This method is called when the setup dialog/panel is exited.
       */
      public void exitPanel()
      {
         // Unlock the active ListROI and hide the shape list ROI
         imagePanel_.roiEditor_.setActiveListROILocked(false);
         // The search ROI is hidden and made unselectable, and the active list is cleared, so
         // nothing stays editable after the panel is exited.
         if (shapeListROI_ != null)
         {
            shapeListROI_.setVisible(false);
            shapeListROI_.setSelected(false);
            shapeListROI_.setSelectable(false);
         }
         imagePanel_.roiEditor_.setActiveListROI(null);

         super.exitPanel();
         searchModified_ = false;
         // Call exitPanel for the general panel.
         generalPane_.exitPanel();
         // Port output flags go back to the user's choices before the final run.
         restoreOutputs();

         // Rerun the tool with the restored outputs if it was run during setup.
         try
         {
            if (hasRun_)
            {
               ErrorTypeHolder err = new ErrorTypeHolder();
               // Only run if the actual tool reports no error.
               toolInstance_.getVdcommActualTool().getName(err);
               // The final run is skipped when nothing ran during setup, or when getName on the
               // actual tool reports anything but kOk in its holder.
               if (err.value == ErrorType.kOk) toolInstance_.run();
            }
         }
         catch (Exception ignore)
         {
         }
         // Notification 4 is sent with this panel last, after the optional rerun.
         setupNotifier_.fireNotification(4, this);
      }

      /**
       * This method is called when the input image changes on the setup panel.
       */
      public void imageChanged(int state)
      {
         // After the base handling, a valid image is drawn and the image-dependent cards enabled.
         // The tool reruns only on the train, search and filter cards, and only when the search
         // ROI has shapes or the filter card is open; the display card refreshes through its own
         // update instead.
         super.imageChanged(state);

         boolean hasImage = isValidImageInPort();

         if (hasImage)
         {
            try
            {
               String imagePortName = "Input Image"; //$NON-NLS-1$
               PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
               Port1 imagePort = (Port1) imagePropRef.getProperty();
               VTImage vtImage = (VTImage) imagePort.getValue();
               WTImage wtImage = (WTImage) vtImage.getAsWTBase();
               imagePanel_.updateImage(wtImage);
               trainRB_.setEnabled(true);
               searchRB_.setEnabled(true);
               filterRB_.setEnabled(true);
            }
            catch (Exception e)
            {
            }

            if (shapeListROI_ != null)
            {
               // The shape list may be a 0 length array.
               BaseROI[] setupROIs = shapeListROI_.getROIs(0);
               // Example: on the search card with an empty shape list nothing runs or redraws,
               // while on the filter card the rerun happens even with an empty list.
               if (setupROIs.length > 0 || ordinal_ == 3 || ordinal_ == 4)
               {
                  if (ordinal_ != 0 && ordinal_ != 4)
                  {
                     if (outputOriginEnabled_)
                     {
                        updateOutputOrigin();
                     }
                     else
                     {
                        findBlobs();
                     }
                  }
                  switch (ordinal_)
                  {
                     case 0: // Enter General panel
                     {
                        // The general and train cards hide the blob overlay; the train card also
                        // refreshes the swatch.
                        displayNoBlobs();
                        break;
                     }
                     case 1: // Enter Train panel
                     {
                        displayNoBlobs();
                        getTrainedColor();
                        break;
                     }
                     case 2: // Enter Search panel
                     {
                        displayAllBlobs();
                        break;
                     }
                     case 3: // Enter Filter panel
                     {
                        areaActual_.setText(null);
                        widthActual_.setText(null);
                        heightActual_.setText(null);
                        // Filter card: the Actual values are cleared and a sole remaining blob is
                        // made active, its selection cleared and then set again.
                        BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List");
                        if (blobListROI != null)
                        {
                           if (blobListROI.getROIs(0).length == 1)
                           {
                              imagePanel_.roiEditor_.setActiveROI(blobListROI.getROIs(0)[0]);
                              blobListROI.getROIs(0)[0].setSelected(false);
                              blobListROI.getROIs(0)[0].setSelected(true);
                           }
                           else
                           {
                              blobListROI.setSelected(false);
                           }
                        }
                        displayFilteredBlobs();
                        showNumBlobsFound();
                        break;
                     }
                     case 4: // Enter Display panel
                     {
                        // Display card: updatePortValues reruns the tool through the override
                        // installed in the constructor.
                        displayPanel_.updatePortValues();
                        displayPanel_.updateROIs(toolExecutionState_);
                        imagePanel_.updateROIs();
                        setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                        break;
                     }
                  }
               }
            }
         }
         else
         {
            // Losing the image resets the ordinal to the general card and disables the other input
            // cards; the visible card is not switched here.
            ordinal_ = 0;
            trainRB_.setEnabled(false);
            searchRB_.setEnabled(false);
            filterRB_.setEnabled(false);
         }
      }

      /**
       * Overridden method to load the tool pointer into this instance of the setup
       * panel.
       */
      protected void setToolInstance(Runnable1 tool)
      {
         // The general card is given the same tool, so both panels act on one instance.
         super.setToolInstance(tool);
         generalPane_.setToolInstance(tool);
      }

      /**
       * This sets the setup ordinal.
       * 
       * @param setupOrdinal The setup ordinal to set.
       */
      void setSetupOrdinal(int setupOrdinal)
      {
         ordinal_ = setupOrdinal;
      }

      /**
       * This return ths setup ordinal.
       * 
       * @return The current setup ordinal.
       */
      int getSetupOrdinal()
      {
         return ordinal_;
      }

      /**
       * This method queries the vpm for the image on the image port and displays
       * it in the ROIEditor.
       */
      protected void showImageValues()
      {
         // A missing Input Image port is skipped silently; any failure reading or drawing the
         // image is shown in an error dialog.
         try
         {
            String imagePortName = "Input Image"; //$NON-NLS-1$
            PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
            if (imagePropRef != null)
            {
               Port1 imagePort = (Port1) imagePropRef.getProperty();
               VTImage vtImage = (VTImage) imagePort.getValue();
               WTImage wtImage = (WTImage) vtImage.getAsWTBase();
               imagePanel_.updateImage(wtImage);
            }
         }
         catch (Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }

      /**
       * Returns true when the Tool Origin value differs from zero position and zero angle: (0, 0,
       * 0) keeps it hidden and (10, 0, 0) shows it. A missing port gives false, and a failure
       * gives false plus an error dialog.
       */
      private boolean showToolOriginValue()
      {
         boolean showToolOrigin = false;
         try
         {
            String originPortName = "Tool Origin"; //$NON-NLS-1$
            PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
            if (originPropRef != null)
            {
               Port1 originPort = (Port1) originPropRef.getProperty();
               VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
               WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
               if (wtOrigin.getPoint().getX() != 0.0 || wtOrigin.getPoint().getY() != 0.0 || wtOrigin.getAngle() != 0.0)
               {
                  showToolOrigin = true;
               }
            }
         }
         catch (Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
         return showToolOrigin;
      }

      // Create initial display objects
      private void createROIs()
      {
         // Each port ROI is registered with its overlay color; only the Output Blob List is
         // registered with the true flag, and it is the one port not recorded in setupROIs_.
         Color originColor = java.awt.Color.RED;
         imagePanel_.addROIPortName("Tool Origin", false, originColor); //$NON-NLS-1$
         setupROIs_.put("Tool Origin", originColor); //$NON-NLS-1$

         Color inputROIColor = java.awt.Color.GREEN;
         imagePanel_.addROIPortName("Train Shape List", false, inputROIColor); //$NON-NLS-1$
         setupROIs_.put("Train Shape List", inputROIColor); //$NON-NLS-1$
         BaseImagePanel.PortROI pr = imagePanel_.getPortROI("Train Shape List"); //$NON-NLS-1$
         if (pr != null) pr.setToolTipText(Localizer.getString("Color_Blob_Setup_Train_ROI_Tooltip")); //$NON-NLS-1$

         inputROIColor = java.awt.Color.ORANGE;
         imagePanel_.addROIPortName("Shape List", false, inputROIColor); //$NON-NLS-1$
         setupROIs_.put("Shape List", inputROIColor); //$NON-NLS-1$
         pr = imagePanel_.getPortROI("Shape List"); //$NON-NLS-1$
         if (pr != null) pr.setToolTipText(Localizer.getString("Color_Blob_Setup_Search_ROI_Tooltip")); //$NON-NLS-1$

         // Create colors and ROIs for the output ports.
         Color profileROIColor = java.awt.Color.GREEN;
         imagePanel_.addROIPortName("Output Blob List", true, profileROIColor);
         Color outputVectorColor = java.awt.Color.YELLOW;
         imagePanel_.addROIPortName("Output Origin Relative To RWC", false, outputVectorColor); //$NON-NLS-1$
         setupROIs_.put("Output Origin Relative To RWC", outputVectorColor); //$NON-NLS-1$
      }

      /**
       * Called when the train ROI is edited. A successful write marks the search modified,
       * retrains, redraws the train ROI and refreshes the swatch. If writing or training throws,
       * checkForROIOffImage examines the exception, and a true result still redraws the ROI and
       * refreshes the swatch.
       */
      private void setTrainROI(BaseImagePanel.PortROI pr)
      {
         try
         {
            ShapeListROI roi = (ShapeListROI) pr.getROI();
            if (writeTrainShapeListROItoPort(roi))
            {
               searchModified_ = true;
               setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
               ((TrainableTool1) toolInstance_).train();
               imagePanel_.updateROI("Train Shape List"); //$NON-NLS-1$
               getTrainedColor();
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Train Shape List", ColorBlobSetup.this, true)) //$NON-NLS-1$
            {
               imagePanel_.updateROI("Train Shape List"); //$NON-NLS-1$
               getTrainedColor();
            }
         }
      }

      /**
       * Called when the search ROI is edited: the new shapes are written and the search rerun with
       * every blob shown, with the same off-image recovery when a step throws.
       */
      private void setSearchROI(BaseImagePanel.PortROI pr)
      {
         try
         {
            ShapeListROI roi = (ShapeListROI) pr.getROI();
            if (writeShapeListROItoPort(roi))
            {
               searchModified_ = true;
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Shape List", ColorBlobSetup.this)) //$NON-NLS-1$
            {
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
      }

      /**
       * Shows the Trained Color port as a swatch and three numbers. Each channel is divided by 100
       * to give the 0 to 1 floats that java.awt.Color expects, so R 50, G 25, B 100 becomes (0.5,
       * 0.25, 1.0). A channel outside 0 to 100 makes the Color constructor throw, which lands in
       * the error dialog.
       */
      private void getTrainedColor()
      {
         try
         {
            String portName = "Trained Color"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTColor vtColor = (VTColor) port.getValue();
               WTColor wtColor = (WTColor) vtColor.getAsWTBase();
               double red = wtColor.getR();
               double green = wtColor.getG();
               double blue = wtColor.getB();
               java.awt.Color color = new java.awt.Color((float) (red / 100.0), (float) (green / 100.0),
                  (float) (blue / 100.0));
               trainColor_.setBackground(color);
               // Channel values print with at most two decimals, so 33.333 shows as 33.33 and 50.0
               // as 50.
               DecimalFormat colorFormat = new DecimalFormat("######0.##"); //$NON-NLS-1$
               trainedRedText_.setText(colorFormat.format(red));
               trainedGreenText_.setText(colorFormat.format(green));
               trainedBlueText_.setText(colorFormat.format(blue));
            }
         }
         catch (Exception ex)
         {
            setupPanel_.displayErrorMessage(ex.getMessage());
         }
      }

      /**
       * Writes Blob Detect Type as 0 when the in-range box is checked and 1 otherwise, marks the
       * search modified, and outside initialization reruns with all blobs shown; failures go
       * through the off-image check.
       */
      private void setBlobDetectType()
      {
         try
         {
            String portName = "Blob Detect Type"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTInteger value = new VTInteger(inRangeBlobsCB_.isSelected() ? 0 : 1);
               port.setValue(value);
               searchModified_ = true;

               if (!initializing_)
               {
                  findBlobs();
                  displayAllBlobs();
               }
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Shape List", ColorBlobSetup.this)) //$NON-NLS-1$
            {
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
      }

      /**
       * Writes the exclude-border box to its boolean port, with the same rerun and recovery
       * pattern as setBlobDetectType.
       */
      private void setExludeBorderBlobs()
      {
         try
         {
            String portName = "Exclude Border Blobs"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTBoolean value = new VTBoolean(excludeBorderBlobsCB_.isSelected());
               port.setValue(value);
               searchModified_ = true;

               if (!initializing_)
               {
                  findBlobs();
                  displayAllBlobs();
               }
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Shape List", ColorBlobSetup.this)) //$NON-NLS-1$
            {
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
      }

      /**
       * Writes the slider's integer value as a real to Maximum Allowed Color Difference.
       * enterPanel calls this during initialization to store a clamped value, and then no search
       * runs.
       */
      private void setMaxColorDistance()
      {
         try
         {
            String portName = "Maximum Allowed Color Difference"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               VTReal value = new VTReal(maxDifferenceSlider_.getValue());
               port.setValue(value);
               searchModified_ = true;

               if (!initializing_)
               {
                  findBlobs();
                  displayAllBlobs();
               }
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Shape List", ColorBlobSetup.this)) //$NON-NLS-1$
            {
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
      }

      /**
       * Writes the intensity scroll bar's min and max as one range. Unlike the slider and check
       * box setters it always reruns the search, leaving it to the listener to skip calls during
       * initialization.
       */
      private void setIntensityDifferenceRange()
      {
         try
         {
            String portName = "Intensity Difference Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               WTRange1D wtRange = new WTRange1D(intensityRangeScroll_.getMinRange(), intensityRangeScroll_
                  .getMaxRange());
               VTRange1D vtRange = new VTRange1D(wtRange);
               port.setValue(vtRange);
               searchModified_ = true;
               findBlobs();
               displayAllBlobs();
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Shape List", ColorBlobSetup.this)) //$NON-NLS-1$
            {
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
      }

      /**
       * Same pattern as setIntensityDifferenceRange, writing the red scroll bar to Red Range.
       */
      private void setRedRange()
      {
         try
         {
            String portName = "Red Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               WTRange1D wtRange = new WTRange1D(redRangeScroll_.getMinRange(), redRangeScroll_.getMaxRange());
               VTRange1D vtRange = new VTRange1D(wtRange);
               port.setValue(vtRange);
               searchModified_ = true;
               findBlobs();
               displayAllBlobs();
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Shape List", ColorBlobSetup.this)) //$NON-NLS-1$
            {
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
      }

      /**
       * Same pattern, writing the green scroll bar to Green Range.
       */
      private void setGreenRange()
      {
         try
         {
            String portName = "Green Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               WTRange1D wtRange = new WTRange1D(greenRangeScroll_.getMinRange(), greenRangeScroll_.getMaxRange());
               VTRange1D vtRange = new VTRange1D(wtRange);
               port.setValue(vtRange);
               searchModified_ = true;
               findBlobs();
               displayAllBlobs();
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Shape List", ColorBlobSetup.this)) //$NON-NLS-1$
            {
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
      }

      /**
       * Same pattern, writing the blue scroll bar to Blue Range.
       */
      private void setBlueRange()
      {
         try
         {
            String portName = "Blue Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            if (propRef != null)
            {
               Port1 port = (Port1) propRef.getProperty();
               WTRange1D wtRange = new WTRange1D(blueRangeScroll_.getMinRange(), blueRangeScroll_.getMaxRange());
               VTRange1D vtRange = new VTRange1D(wtRange);
               port.setValue(vtRange);
               searchModified_ = true;
               findBlobs();
               displayAllBlobs();
            }
         }
         catch (Exception e)
         {
            if (checkForROIOffImage(e, "Shape List", ColorBlobSetup.this)) //$NON-NLS-1$
            {
               imagePanel_.updateROIs();
               findBlobs();
               displayAllBlobs();
            }
         }
      }

      /**
       * Forces the blob list, area list and centroid outputs on for a setup run so the overlay and
       * the area-based state list have data; the height/width lists are left as they are.
       * restoreOutputs must follow each such run to put the user's choices back.
       */
      private void enableOutputs()
      {
         try
         {
            VTBoolean truevalue = new VTBoolean(true);
            String portName = "Enable Output Blob List"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            port.setValue(truevalue, false);

            portName = "Enable Output Area List"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            port.setValue(truevalue, false);

            portName = "Enable Output Centroid List"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            port.setValue(truevalue, false);
         }
         catch (Exception ex)
         {
            this.displayErrorMessage(ex.toString());
         }
      }

      /**
       * Writes the four persisted output flags back to their ports. All writes share one try, so a
       * failure on one port silently skips the ports after it.
       */
      private void restoreOutputs()
      {
         try
         {
            String portName = "Enable Output Blob List"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTBoolean vtValue = new VTBoolean(blobListEnabled_);
            port.setValue(vtValue, false);

            portName = "Enable Output Area List"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            vtValue = new VTBoolean(areaListEnabled_);
            port.setValue(vtValue, false);

            portName = "Enable Output Height Width Lists"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            vtValue = new VTBoolean(heightWidthListEnabled_);
            port.setValue(vtValue, false);

            portName = "Enable Output Centroid List"; //$NON-NLS-1$
            propRef = toolInstance_.getProperty(portName);
            port = (Port1) propRef.getProperty();
            vtValue = new VTBoolean(centroidListEnabled_);
            port.setValue(vtValue, false);
         }
         catch (Exception ignore)
         {
         }
      }

      /**
       * Reruns the tool with outputs forced on so the origin overlay is current, then searches
       * through findBlobs, which runs the tool again and restores the outputs. Does nothing while
       * initializing.
       */
      private void updateOutputOrigin()
      {
         if (initializing_) return;
         try
         {
            enableOutputs();
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            toolInstance_.run();
            hasRun_ = true;
            imagePanel_.updateROI("Output Origin Relative To RWC"); //$NON-NLS-1$
            findBlobs();
         }
         catch (Exception ex)
         {
            checkForROIOffImage(ex, "Shape List", ColorBlobSetup.this); //$NON-NLS-1$
         }
      }

      /**
       * This method runs the tool and updates the visible filters and setup port
       * values.
       */
      private void findBlobs()
      {
         // Returning early during initialization keeps listeners fired by loading controls from
         // running the tool.
         if (initializing_) return;
         Port1 areaPort = null;
         Port1 widthPort = null;
         Port1 heightPort = null;
         try
         {
            enableOutputs();
            // With single blob Off, or on the search card, the three filter ports are switched off
            // for this run so the tool reports every blob and updateStateList decides pass or fail
            // here. With a single blob mode on any other card, the port filters stay on for the
            // run.
            if (singleBlobCombo_.getSelectedIndex() == 0 || ordinal_ == 2)
            {
               // Turn off the port filters to show all blobs.
               VTBoolean off = new VTBoolean(false);
               String portName = "Enable Area Filter"; //$NON-NLS-1$
               PropertyReference propRef = toolInstance_.getProperty(portName);
               areaPort = (Port1) propRef.getProperty();
               areaPort.setValue(off, false);
               portName = "Enable Width Filter"; //$NON-NLS-1$
               propRef = toolInstance_.getProperty(portName);
               widthPort = (Port1) propRef.getProperty();
               widthPort.setValue(off, false);
               portName = "Enable Height Filter"; //$NON-NLS-1$
               propRef = toolInstance_.getProperty(portName);
               heightPort = (Port1) propRef.getProperty();
               heightPort.setValue(off, false);

               // Hide the watermark in case it is on the Train Shape List
               setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            }
            toolInstance_.run();
            hasRun_ = true;
            // The blob overlay and the state list are refreshed from this run's outputs.
            imagePanel_.updateROI("Output Blob List"); //$NON-NLS-1$
            updateStateList();

            // Hide the watermark in case it is on the Train Shape List
            setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
            // The train ROI is checked after each run, and an off-image train ROI is reported
            // through roiOffImage.
            BaseImagePanel.PortROI pr = imagePanel_.getPortROI("Train Shape List"); //$NON-NLS-1$
            if (!imagePanel_.roiEditor_.areROIExtentsValid(pr.getROI()))
            {
               this.roiOffImage("Train Shape List", ColorBlobSetup.this, 1); //$NON-NLS-1$
            }
         }
         catch (Exception ex)
         {
            checkForROIOffImage(ex, "Shape List", ColorBlobSetup.this); //$NON-NLS-1$
         }
         finally
         {
            // The finally block puts the filter ports back to the stored flags and restores the
            // outputs even when the run failed. Only the ports that were switched off are touched,
            // and a NotSettableException is ignored.
            try
            {
               if (areaPort != null)
               {
                  areaPort.setValue(new VTBoolean(areaFilterEnabled_), false);
               }
               if (widthPort != null)
               {
                  widthPort.setValue(new VTBoolean(widthFilterEnabled_), false);
               }
               if (heightPort != null)
               {
                  heightPort.setValue(new VTBoolean(heightFilterEnabled_), false);
               }
               restoreOutputs();
            }
            catch (NotSettableException ignore)
            {
            }
         }
      }

      /**
       * Builds one boolean per blob, sized by the Output Area List. A blob passes unless an
       * enabled filter rejects it, with inclusive bounds read from the ports: an area range of 100
       * to 500 rejects 99.5 and accepts 500. Width and height are read only when one of those
       * filters is on and the area test passed. A failure leaves the ROI's previous states
       * unchanged.
       */
      private void updateStateList()
      {
         BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
         if (blobListROI == null) return;
         try
         {
            WTRange1D range = this.readAreaFilterRange();
            double areaMin = range.getStart();
            double areaMax = range.getEnd();
            range = this.readWidthFilterRange();
            double widthMin = range.getStart();
            double widthMax = range.getEnd();
            range = this.readHeightFilterRange();
            double heightMin = range.getStart();
            double heightMax = range.getEnd();

            boolean[] states = blobListROI.getStateList();

            String arealistPortName = "Output Area List"; //$NON-NLS-1$
            PropertyReference arealistPortRef = toolInstance_.getProperty(arealistPortName);
            Port1 arealistPort = (Port1) arealistPortRef.getProperty();
            VTRealList vtRealList = (VTRealList) (arealistPort.getValue());
            WTRealList wtRealList = (WTRealList) (vtRealList.getAsWTBase());
            double[] areaValues = wtRealList.getList();
            states = new boolean[areaValues.length];

            for (int i = 0; i < states.length; i++)
            {
               boolean thisState = true;
               if (areaFilterEnabled_)
               {
                  if (i >= areaValues.length)
                  {
                     thisState = false;
                  }
                  else if ((areaValues[i] < areaMin) || (areaValues[i] > areaMax))
                  {
                     thisState = false;
                  }
               }
               if (thisState)
               {
                  if (widthFilterEnabled_ || heightFilterEnabled_)
                  {
                     // A failed size read yields 0 by 0, which fails any width or height minimum
                     // above zero.
                     WTSize size = readBlobSize(i);
                     double width = size.getWidth();
                     double height = size.getHeight();
                     if (widthFilterEnabled_)
                     {
                        if ((width < widthMin) || (width > widthMax))
                        {
                           thisState = false;
                        }
                     }
                     if (heightFilterEnabled_)
                     {
                        if ((height < heightMin) || (height > heightMax))
                        {
                           thisState = false;
                        }
                     }
                  }
               }
               states[i] = thisState;
            }
            blobListROI.setStateList(states);
         }
         catch (Exception ex)
         {
         }
      }

      /**
       * Shows every blob in cyan, passing or not, as on the search card; the color and visibility
       * changes are wrapped in hide and show.
       */
      private void displayAllBlobs()
      {
         // Turn on all blobs
         BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
         if (blobListROI != null)
         {
            blobListROI.hide();
            blobListROI.setTrueStateColor(java.awt.Color.CYAN);
            blobListROI.setFalseStateColor(java.awt.Color.CYAN);
            blobListROI.setTrueStateVisible(true);
            blobListROI.setFalseStateVisible(true);
            blobListROI.show();
         }
      }

      /**
       * Colors passing blobs with the ROI pass color and failing ones with the fail color, and
       * shows both sets.
       */
      private void displayFilteredBlobs()
      {
         // Indicate the filter results
         BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List"); //$NON-NLS-1$
         if (blobListROI != null)
         {
            blobListROI.setTrueStateColor(DISPLAY_VALUE_ROI_PASS_COLOR);
            blobListROI.setFalseStateColor(DISPLAY_VALUE_FAIL_COLOR);
            blobListROI.setTrueStateVisible(true);
            blobListROI.setFalseStateVisible(true);
         }
      }

      private void displayNoBlobs()
      {
         // Hide both the passing and the failing blobs
         BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List");
         if (blobListROI != null)
         {
            blobListROI.setTrueStateVisible(false);
            blobListROI.setFalseStateVisible(false);
         }
      }

      /**
       * Counts the blobs whose state is true and compares that count with the Required Number Of
       * Blobs range, inclusive at both ends. Example: with a range of 1 to 3, four passing blobs
       * show Failed in the fail color and two show Passed. The min and max fields are rewritten
       * from the port at the same time.
       */
      private void showNumBlobsFound()
      {
         BlobListROI blobListROI = (BlobListROI) imagePanel_.getBaseROI("Output Blob List");
         if (blobListROI == null) return;
         boolean[] states = blobListROI.getStateList();
         int passingBlobs = 0;
         for (int i = 0; i < states.length; i++)
         {
            if (states[i]) passingBlobs++;
         }
         try
         {

            String portName = "Required Number Of Blobs"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTRange1D vtValue = (VTRange1D) port.getValue();
            WTRange1D wtValue = (WTRange1D) vtValue.getAsWTBase();
            double min = wtValue.getStart();
            double max = wtValue.getEnd();
            double numFound = passingBlobs;
            numBlobsMin_.setText(numberFormat_.format(min));
            numBlobsMax_.setText(numberFormat_.format(max));
            numBlobsActual_.setText(numberFormat_.format(numFound));
            Color textColor = java.awt.Color.YELLOW;
            if ((numFound < min) || (numFound > max))
            {
               textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
               passedText_.setText(Localizer.getString("Failed")); //$NON-NLS-1$
               passedText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
            }
            else
            {
               textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
               passedText_.setText(Localizer.getString("Passed")); //$NON-NLS-1$
               passedText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
            }
            numBlobsActual_.setForeground(textColor);
         }
         catch (Exception ex)
         {
            displayErrorMessage(ex.getMessage());
         }
      }

      /**
       * Reads Area Range from its port, returning 0 to 0 when the port is missing or unreadable;
       * callers cannot tell that default from a stored range of 0 to 0.
       */
      private WTRange1D readAreaFilterRange()
      {
         WTRange1D wtValue = new WTRange1D(0.0, 0.0);
         try
         {
            String portName = "Area Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTRange1D vtValue = (VTRange1D) port.getValue();
            wtValue = (WTRange1D) vtValue.getAsWTBase();
         }
         catch (Exception ignore)
         {
         }
         return wtValue;
      }

      /**
       * Stores the range in Area Range; a failure is ignored silently.
       */
      private void writeAreaFilterRange(WTRange1D wtValue)
      {
         try
         {
            String portName = "Area Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTRange1D range = new VTRange1D(wtValue);
            port.setValue(range);
         }
         catch (Exception ignore)
         {
         }
      }

      /**
       * Same as readAreaFilterRange for Width Range, with the same 0 to 0 default.
       */
      private WTRange1D readWidthFilterRange()
      {
         WTRange1D wtValue = new WTRange1D(0.0, 0.0);
         try
         {
            String portName = "Width Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTRange1D vtValue = (VTRange1D) port.getValue();
            wtValue = (WTRange1D) vtValue.getAsWTBase();
         }
         catch (Exception ignore)
         {
         }
         return wtValue;
      }

      /**
       * Same as writeAreaFilterRange for Width Range.
       */
      private void writeWidthFilterRange(WTRange1D wtValue)
      {
         try
         {
            String portName = "Width Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTRange1D range = new VTRange1D(wtValue);
            port.setValue(range);
         }
         catch (Exception ignore)
         {
         }
      }

      /**
       * Same as readAreaFilterRange for Height Range, with the same 0 to 0 default.
       */
      private WTRange1D readHeightFilterRange()
      {
         WTRange1D wtValue = new WTRange1D(0.0, 0.0);
         try
         {
            String portName = "Height Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTRange1D vtValue = (VTRange1D) port.getValue();
            wtValue = (WTRange1D) vtValue.getAsWTBase();
         }
         catch (Exception ignore)
         {
         }
         return wtValue;
      }

      /**
       * Same as writeAreaFilterRange for Height Range.
       */
      private void writeHeightFilterRange(WTRange1D wtValue)
      {
         try
         {
            String portName = "Height Range"; //$NON-NLS-1$
            PropertyReference propRef = toolInstance_.getProperty(portName);
            Port1 port = (Port1) propRef.getProperty();
            VTRange1D range = new VTRange1D(wtValue);
            port.setValue(range);
         }
         catch (Exception ignore)
         {
         }
      }

      /**
       * Reads one blob's bounding rectangle from the vision device through a property path, so
       * index 3 gives "Output Blob List.element[3].shape.boundingRect", and returns its size; any
       * failure gives 0 by 0.
       */
      private WTSize readBlobSize(int index)
      {
         WTSize size = new WTSize(0.0, 0.0);
         try
         {
            StringBuffer sb = new StringBuffer();
            sb.append("Output Blob List.element["); //$NON-NLS-1$
            sb.append(Integer.toString(index));
            sb.append("].shape.boundingRect"); //$NON-NLS-1$
            String name = sb.toString();
            Tool actualTool = toolInstance_.getVdcommActualTool();
            VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
            WTRect wtRect = (WTRect) visionDevice.getBaseData(actualTool, name, DataType.kRect);
            size = wtRect.getSize();
         }
         catch (Exception ignore)
         {
         }
         return size;
      }

      /**
       * Handles only the Output Blob List. When selectedROI is non-negative and the list's
       * getROIs(1) holds exactly one entry, the Actual area, width and height of that blob are
       * shown, each colored against its inclusive range; otherwise the three values are cleared.
       * An index beyond the area list leaves them as they were.
       */
      private void handleSelectedROI(BaseImagePanel.PortROI pr, int selectedROI)
      {
         String bloblistPortName = "Output Blob List";
         String roiName = pr.getPortName();
         if (roiName.equals(bloblistPortName))
         {
            if ((selectedROI >= 0) && (((ListROI) (pr.getROI())).getROIs(1).length == 1))
            {
               try
               {
                  // Update the area filter values
                  String arealistPortName = "Output Area List";
                  PropertyReference arealistPortRef = toolInstance_.getProperty(arealistPortName);
                  Port1 arealistPort = (Port1) arealistPortRef.getProperty();
                  VTRealList vtRealList = (VTRealList) (arealistPort.getValue());
                  WTRealList wtRealList = (WTRealList) (vtRealList.getAsWTBase());
                  double values[] = wtRealList.getList();
                  if (selectedROI < values.length)
                  {
                     // The area comes from the Output Area List at the same index as the selected
                     // blob.
                     double area = values[selectedROI];
                     areaActual_.setText(numberFormat_.format(area));
                     WTRange1D wtValue = this.readAreaFilterRange();
                     double min = wtValue.getStart();
                     double max = wtValue.getEnd();
                     Color textColor = java.awt.Color.YELLOW;
                     if ((area < min) || (area > max))
                     {
                        textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
                     }
                     else
                     {
                        textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
                     }
                     areaActual_.setForeground(textColor);
                     // Update the width and height filter values
                     WTSize size = readBlobSize(selectedROI);
                     double width = size.getWidth();
                     double height = size.getHeight();
                     widthActual_.setText(numberFormat_.format(width));
                     heightActual_.setText(numberFormat_.format(height));

                     wtValue = this.readWidthFilterRange();
                     min = wtValue.getStart();
                     max = wtValue.getEnd();
                     textColor = java.awt.Color.YELLOW;
                     if ((width < min) || (width > max))
                     {
                        textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
                     }
                     else
                     {
                        textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
                     }
                     widthActual_.setForeground(textColor);
                     wtValue = this.readHeightFilterRange();
                     min = wtValue.getStart();
                     max = wtValue.getEnd();
                     textColor = java.awt.Color.YELLOW;
                     if ((height < min) || (height > max))
                     {
                        textColor = BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR;
                     }
                     else
                     {
                        textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
                     }
                     heightActual_.setForeground(textColor);
                  }
               }
               catch (Exception ex)
               {
                  // On failure the error is shown and the three values are cleared, so no earlier
                  // blob's numbers remain beside the filters.
                  displayErrorMessage(ex.getMessage());
                  areaActual_.setText(null);
                  widthActual_.setText(null);
                  heightActual_.setText(null);
               }
            }
            else
            {
               areaActual_.setText(null);
               widthActual_.setText(null);
               heightActual_.setText(null);
            }
         }
      }
   }

   // Override ToolSetupChunk to store Info Panel ordinal
   public class ToolSetupChunk_ extends ToolSetupChunk
   {
      /**
       * The persistant instance of the last ordinal used in the infoPanel.
       */
      protected int infoOrdinal_ = 0;

      // Append the info panel ordinal to the base chunk string
      public String getChunkString()
      {
         // The info ordinal is appended after a colon, so a base chunk string S with infoOrdinal_
         // 1 becomes S followed by ":1"; create reads it back as the next token.
         String chunkString = super.getChunkString();
         Integer infoOrdinal = new Integer(infoOrdinal_);
         String customChunkString = (chunkString + ":" + infoOrdinal.toString()); //$NON-NLS-1$
         return customChunkString;
      }

      // Read the info panel ordinal after the base class has parsed the chunk
      protected void create(String chunkString)
      {
         // The base class parses its own fields first and leaves strTok_ and version_. The info
         // ordinal is read only for version 1 and only when a token remains, so shorter chunks
         // keep 0. A non-numeric token makes new Integer throw NumberFormatException.
         super.create(chunkString);
         if (strTok_ != null)
         {
            if (version_ == 1)
            {
               if (strTok_.hasMoreTokens())
               {
                  Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                  infoOrdinal_ = setupOrdinal.intValue();
               }
            }
         }
      }

      /**
       * This method return the infoPanel ordinal.
       * 
       * @return The last information panel ordinal.
       */
      int getInfoOrdinal()
      {
         return infoOrdinal_;
      }

      /**
       * This method sets the infoPanel ordinal.
       * 
       * @param ordinal The information panel to set.
       */
      void setInfoOrdinal(int ordinal)
      {
         infoOrdinal_ = ordinal;
      }
   }
}
