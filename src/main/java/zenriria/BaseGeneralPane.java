/*
 * Builds and drives a Swing setup card that edits a tool's name and shows, patches and unpatches
 * the tool's "Input Image" and "Tool Origin" ports. The constructor lays out a name row and then,
 * only when the tool has an input image, an image box, plus an origin box when the tool has a
 * "Tool Origin" property and the origin isn't hidden. enterPanel fills the widgets from the tool
 * and subscribes to the setup notifier. A Patch toggle starts a patching mode that fires a
 * notification and waits for patchingComplete, a second press, or event type 16; isPatchingImage_
 * and isPatchingOrigin_ keep the two modes apart. Leaving the card through exitPanel or
 * setVisible(false) ends any patching still in progress.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import framework.Element;
import framework.PropertyReference;
import framework.ValueType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VDIValueType;
import vdi.VTAngle;
import vdi.VTImage;
import vdi.VTOrigin;

/**
 * The general configuration panel for a tool.
 */
public class BaseGeneralPane extends BaseSetupPanel implements ActionListener, iToolSetupCard, SetupListener {
    /** Models an editable text field with specified name. */
    protected JTextField toolNameText_;
    /** Button to activate sub-screen for patching in image from another tool's output port. */
    protected JToggleButton patchImageButton_;
    /** Button to signal unpatching of image. */
    protected JButton unPatchImageButton_;
    /**
     * Read-only, borderless field showing the image port's patch source address in brackets, or
     * nothing when the port is unpatched; it is created only when the tool has an input image,
     * otherwise it stays null.
     */
    protected JTextField imagePatchSource_;
    /** Button to activate sub-screen for patching in origin from another tool's output port. */
    protected JToggleButton patchOriginButton_;
    /** Button to signal unpatching of origin. */
    protected JButton unPatchOriginButton_;
    /** Label showing the X coordinate of the tool origin. */
    protected JLabel originXValue_;
    /** Label showing the Y coordinate of the tool origin. */
    protected JLabel originYValue_;
    /** Label showing the angle of the tool origin. */
    protected JLabel originAngleValue_;
    /**
     * Read-only field showing the origin port's patch source in brackets; it is created only when
     * the origin box is built.
     */
    protected JTextField originPatchSource_;
    protected JRadioButton greyscaleImage_;
    /** Pointer to port which should be patched/unpatched with selection on output port. */
    protected Port1 portBeingPatched_;
    /**
     * True from an image Patch press until patchingComplete, quitImagePatching, event type 16 or
     * exitPanel. While it is set, origin Patch presses are ignored and both unpatch buttons do
     * nothing.
     */
    protected boolean isPatchingImage_;
    /**
     * Mirror of isPatchingImage_ for the origin port; while it is set, image Patch presses are
     * ignored.
     */
    protected boolean isPatchingOrigin_;
    /** true if tool has input image. */
    protected boolean inputImageExists_;
    /** True if tool has tool origin input port. */
    protected boolean toolOriginExists_;
    /** True if minimum setup behaviour required. */
    protected boolean minimalSetup_;

    /**
     * General card.
     * @param tool the tool in which to set up ROIs.
     * @param setupNotifier object for communicating with other setup cards or components.
     * @param inputImageExists true if tool has an input image port.
     * @param imagePanel the image panel to use.
     * @param minimalSetup true if minimum setup behaviour required.
     * @param hideOrigin if true, don't include the origin in the panel.
     */
    public BaseGeneralPane(Runnable1 tool, SetupNotifier setupNotifier,
    	                   boolean inputImageExists, BaseImagePanel imagePanel,
    	                   boolean minimalSetup, boolean hideOrigin) {
        // Must come first, because the rest of the constructor reads toolInstance_ and
        // setupNotifier_.
        super(tool, setupNotifier);
        
        // A left-aligned flow layout lets the vertical container keep its preferred size instead
        // of stretching across the card.
        setLayout(new FlowLayout());
        ((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
  	    JPanel container = new JPanel();
  	    container.setLayout(new VerticalFlowLayout());
  	    ((VerticalFlowLayout)container.getLayout()).setAlignment(0);
  		// Fixed pixel sizes are used only with the custom fonts; with the system font the
  		// components keep their own preferred sizes, so larger text is not clipped.
  		if (!ToolSetupSupport.useSystemFont()) {
  	        container.setPreferredSize(new Dimension(444, 230));
  		}
        // Negative insets pull the container 5 pixels up and left to offset the gaps the layouts
        // add around it.
        container.setBorder(new EmptyBorder(-5,-5,0,0));
        this.add(container);
        // Stored before the rows are built, because the image and origin sections below depend on
        // it.
        inputImageExists_ = inputImageExists;
        minimalSetup_ = minimalSetup;
        
        // row 1 - name label and field
        JPanel nameBox = new JPanel();
        nameBox.setBackground(BACKGROUND_COLOR);
        nameBox.setBorder(new EmptyBorder(0, 0, 0, -10));
        ((FlowLayout)nameBox.getLayout()).setAlignment(FlowLayout.LEFT);
        nameBox.setToolTipText(Localizer.getString("Tool_Setup_Name_Tooltip"));
        JLabel toolNameLabel = new JLabel (Localizer.getString("Name") + ":");
        toolNameLabel.setBackground(BACKGROUND_COLOR);
      	if (!ToolSetupSupport.useSystemFont()) {
            toolNameLabel.setFont(PLAIN_FONT);
      	}
        toolNameText_ = new JTextField();
      	if (!ToolSetupSupport.useSystemFont()) {
            toolNameText_.setFont(PLAIN_FONT);
            toolNameText_.setPreferredSize(new Dimension (398, 20));
            setSizes (nameBox, new Dimension(442, 28));
      	} else {
      		// With the system font only the width is fixed at 398; the height comes from the
      		// field's own preferred height under the current font.
      		toolNameText_.setPreferredSize(new Dimension (398, toolNameText_.getPreferredSize().height));
            setSizes(nameBox, new Dimension(462, 35));
      	}
        // Pressing Enter reaches actionPerformed and losing focus calls handleNameChange directly,
        // so a name is committed either way. A second call with the same text returns early in
        // handleNameChange.
        toolNameText_.addActionListener(this);
        toolNameText_.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }
            
            public void focusLost(FocusEvent e) {
                handleNameChange();
            }
        });
        nameBox.add(toolNameLabel);
        nameBox.add(toolNameText_);
        container.add(nameBox);
        
        // Without an input image, patchImageButton_, imagePatchSource_ and every origin widget
        // stay null, and toolOriginExists_ stays false.
        if (inputImageExists_) {
            // row 2 - input image label
            JPanel imageBox = new JPanel();
            JPanel imagePatchRow = new JPanel();
            imageBox.setBackground(BACKGROUND_COLOR);
            imagePatchRow.setBackground(BACKGROUND_COLOR);
            Font borderFont = this.getFont();
          	if (!ToolSetupSupport.useSystemFont()) {
                imageBox.setPreferredSize(new Dimension(410, 65));
                borderFont = BOLD_FONT;
          	}
            CompoundBorder imageBoxBorder = BorderFactory.createCompoundBorder(
            		BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        			Localizer.getString("Image"), TitledBorder.LEFT,
      				TitledBorder.TOP, borderFont, Color.BLACK),
      				new EmptyBorder(0, -5, 0, 0));
            imageBox.setBorder(imageBoxBorder);
            imageBox.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)imageBox.getLayout()).setAlignment(0);
            ((VerticalFlowLayout)imageBox.getLayout()).setVgap(0);
            ((FlowLayout)imagePatchRow.getLayout()).setAlignment(FlowLayout.LEFT);
            imageBox.setToolTipText(Localizer.getString("Tool_Setup_Image_Tooltip"));
            patchImageButton_ = new JToggleButton(Localizer.getString("Patch"));
            patchImageButton_.setMargin(new Insets(5, 10, 5, 10));
            patchImageButton_.addActionListener(this);
          	if (!ToolSetupSupport.useSystemFont()) {
                patchImageButton_.setFont(PLAIN_FONT);
                patchImageButton_.setPreferredSize(new Dimension(50, 20));
          	}
            // getClass gives the runtime class, so a subclass in another package resolves
            // images/RemovePatch.png against its own package. The icon is then scaled to 12x12 to
            // fit the 20x20 button.
            Class panelClass = this.getClass();
            ImageIcon unscaledImageIcon = new ImageIcon(panelClass.getResource("images/RemovePatch.png"));
            ImageIcon unpatchImageIcon = new ImageIcon(unscaledImageIcon.getImage().getScaledInstance(
            		12, 12, java.awt.Image.SCALE_SMOOTH));
            unPatchImageButton_ = new JButton(unpatchImageIcon);
            unPatchImageButton_.setPreferredSize(new Dimension(20, 20));
            unPatchImageButton_.addActionListener(this);
            JLabel imagePatchLabel =
    				new JLabel(Localizer.getString("Tool_Setup_Source_Label"));
            imagePatchLabel.setBackground(BACKGROUND_COLOR);
          	if (!ToolSetupSupport.useSystemFont()) {
                imagePatchLabel.setFont(PLAIN_FONT);
          	}
            imagePatchSource_ = new JTextField();
            imagePatchSource_.setBackground(BACKGROUND_COLOR);
            imagePatchSource_.setForeground(Color.BLUE);
          	if (!ToolSetupSupport.useSystemFont()) {
                imagePatchSource_.setFont(PLAIN_FONT);
                imagePatchSource_.setPreferredSize(new Dimension(280, 18));
          	}
            imagePatchSource_.setEditable(false);
            imagePatchSource_.setHorizontalAlignment(JTextField.LEFT);
            imagePatchSource_.setBorder(new EmptyBorder(0,0,0,0));
            imagePatchRow.add(patchImageButton_);
            imagePatchRow.add(unPatchImageButton_);
            imagePatchRow.add(Box.createHorizontalStrut(10));
            imagePatchRow.add(imagePatchLabel);
            imagePatchRow.add(imagePatchSource_);
            imageBox.add(imagePatchRow);
            
            // A caller-supplied image panel is shared with this card; otherwise a new 436x300
            // panel is made for this tool.
            if (imagePanel != null) {
                imagePanel_ = imagePanel;
            }
            else {
                imagePanel_ = new BaseImagePanel(tool, setupNotifier_);
                imagePanel_.setPreferredSize(new Dimension(436, 300));
            }
            
            container.add(imageBox);
            // getProperty throws when the tool has no "Tool Origin" property, which leaves
            // toolOriginExists_ false. When hideOrigin is true the probe is skipped, so the origin
            // box and every later origin refresh are skipped too.
            if (!hideOrigin) {
	            // row 3 - tool origin label
	            try {
	                toolInstance_.getProperty("Tool Origin");
	                toolOriginExists_ = true;
	            }
	            catch (Exception ex) {
	                // tool origin doesn't exist
	            }
            }
            if (toolOriginExists_) {
                JPanel originBox = new JPanel();
                JPanel originPatchTopRow = new JPanel();
                // The negative left inset pulls the top origin row 5 pixels left, matching the
                // image box's inner border.
                originPatchTopRow.setBorder(new EmptyBorder(0, -5, 0, 0));
                JPanel originPatchBotRow = new JPanel();
                originBox.setBackground(BACKGROUND_COLOR);
                originPatchTopRow.setBackground(BACKGROUND_COLOR);
                originPatchBotRow.setBackground(BACKGROUND_COLOR);
                Font originBorderFont = this.getFont();
              	if (!ToolSetupSupport.useSystemFont()) {
                    originBox.setPreferredSize(new Dimension(430, 105));
	                originPatchTopRow.setPreferredSize(new Dimension(430, 30));
	                originBorderFont = BOLD_FONT;
              	}
                originBox.setBorder(BorderFactory.createTitledBorder(
                	     BorderFactory.createEtchedBorder(),
                	     Localizer.getString("Origin"), TitledBorder.LEFT,
                	     TitledBorder.TOP, originBorderFont, Color.BLACK));
                originBox.setLayout(new VerticalFlowLayout());
                ((VerticalFlowLayout)originBox.getLayout()).setAlignment(0);
                originBox.setToolTipText(Localizer.getString("Tool_Setup_Origin_Tooltip"));
                ((FlowLayout)originPatchTopRow.getLayout()).setAlignment(FlowLayout.LEFT);
                ((FlowLayout)originPatchBotRow.getLayout()).setAlignment(FlowLayout.LEFT);
                patchOriginButton_ = new JToggleButton(Localizer.getString("Patch"));
                patchOriginButton_.addActionListener(this);
                patchOriginButton_.setMargin(new Insets(5, 10, 5, 10));
              	if (!ToolSetupSupport.useSystemFont()) {
                    patchOriginButton_.setFont(PLAIN_FONT);
                    patchOriginButton_.setPreferredSize(new Dimension(50, 20));
              	}
                ImageIcon unscaledOriginIcon = new ImageIcon(panelClass.getResource("images/RemovePatch.png"));
                ImageIcon unpatchOriginIcon = new ImageIcon(unscaledOriginIcon.getImage().getScaledInstance(
                		12, 12, java.awt.Image.SCALE_SMOOTH));
                unPatchOriginButton_ = new JButton(unpatchOriginIcon);
                unPatchOriginButton_.setPreferredSize(new Dimension(20, 20));
                unPatchOriginButton_.addActionListener(this);
                JLabel originXLabel = new JLabel(Localizer.getString("Tool_Setup_Origin_X_Label"));
                originXLabel.setBackground(BACKGROUND_COLOR);
              	if (!ToolSetupSupport.useSystemFont()) {
                    originXLabel.setFont(PLAIN_FONT);
              	}
                originXValue_ = new JLabel();
                originXValue_.setBackground(BACKGROUND_COLOR);
              	if (!ToolSetupSupport.useSystemFont()) {
                    originXValue_.setFont(PLAIN_FONT);
              	}
                JLabel originYLabel = new JLabel(Localizer.getString("Y_Point"));
                originYLabel.setBackground(BACKGROUND_COLOR);
              	if (!ToolSetupSupport.useSystemFont()) {
                    originYLabel.setFont(PLAIN_FONT);
              	}
                originYValue_ = new JLabel();
                originYValue_.setBackground(BACKGROUND_COLOR);
              	if (!ToolSetupSupport.useSystemFont()) {
                    originYValue_.setFont(PLAIN_FONT);
              	}
                JLabel originAngleLabel = new JLabel(Localizer.getString("Angle"));
                originAngleLabel.setBackground(BACKGROUND_COLOR);
              	if (!ToolSetupSupport.useSystemFont()) {
                    originAngleLabel.setFont(PLAIN_FONT);
              	}
                originAngleValue_ = new JLabel();
                originAngleValue_.setBackground(BACKGROUND_COLOR);
              	if (!ToolSetupSupport.useSystemFont()) {
                    originAngleValue_.setFont(PLAIN_FONT);
              	}
                JLabel originPatchLabel =
        				new JLabel(Localizer.getString("Tool_Setup_Source_Label"));
                originPatchLabel.setBackground(BACKGROUND_COLOR);
              	if (!ToolSetupSupport.useSystemFont()) {
                    originPatchLabel.setFont(PLAIN_FONT);
              	}
                originPatchSource_ = new JTextField();
                originPatchSource_.setBackground(BACKGROUND_COLOR);
                originPatchSource_.setForeground(Color.BLUE);
              	if (!ToolSetupSupport.useSystemFont()) {
                    originPatchSource_.setFont(PLAIN_FONT);
                    originPatchSource_.setPreferredSize(new Dimension(280, 26));
              	}
                originPatchSource_.setEditable(false);
                originPatchSource_.setHorizontalAlignment(JTextField.LEFT);
                originPatchSource_.setBorder(new EmptyBorder(0,0,0,0));
                originPatchTopRow.add(patchOriginButton_);
                originPatchTopRow.add(unPatchOriginButton_);
                originPatchTopRow.add(Box.createHorizontalStrut(10));
                originPatchTopRow.add(originXLabel);
                originPatchTopRow.add(originXValue_);
                originPatchTopRow.add(Box.createHorizontalStrut(10));
                originPatchTopRow.add(originYLabel);
                originPatchTopRow.add(originYValue_);
                originPatchTopRow.add(Box.createHorizontalStrut(10));
                originPatchTopRow.add(originAngleLabel);
                originPatchTopRow.add(originAngleValue_);
                // An 85-pixel strut indents the source label on the second row of the origin box.
                originPatchBotRow.add(Box.createHorizontalStrut(85));
                originPatchBotRow.add(originPatchLabel);
                originPatchBotRow.add(originPatchSource_);                
                originBox.add(originPatchTopRow);
                originBox.add(originPatchBotRow);
                container.add(originBox);
                // Registers the "Tool Origin" port with the image panel, drawn in red, so the
                // updateROIs call in showOriginValues can redraw it.
                imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
            }
        }
        // In minimal mode imagePanel_ becomes exactly the argument passed in, replacing any panel
        // created above. A blue message is then appended below the rows.
        if (minimalSetup_) {
            imagePanel_ = imagePanel;
            JLabel propMessage = new JLabel(Localizer.getString("Tool_Setup_Minimal_General_Msg"));
            propMessage.setBackground(BACKGROUND_COLOR);
            propMessage.setForeground(Color.BLUE);
          	if (!ToolSetupSupport.useSystemFont()) {
                propMessage.setFont(BOLD_FONT);
          	}
            propMessage.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            propMessage.setBorder(new EmptyBorder(20,5,0,0));
            container.add(propMessage);
        }
        // With no input image no panel is created here, so imagePanel_ is simply the argument.
        if (!inputImageExists_) {
            imagePanel_ = imagePanel;
        }
        setName(Localizer.getString("Tool_Setup_General"));
    }
    
    /**
     * Convenience form: full setup, with the origin shown whenever the tool has one.
     */
    public BaseGeneralPane(Runnable1 tool, SetupNotifier setupNotifier, boolean inputImageExists, BaseImagePanel imagePanel) {
        this(tool, setupNotifier, inputImageExists, imagePanel, false, false);
    }
    
    /**
     * Registers for setup events and shows the current tool name, image and
     * origin values.
     */
    public void enterPanel() {
        // Runs the base-class entry first; the widgets below are then refreshed from the current
        // tool.
        super.enterPanel();
        // The subscription is removed again by abandonPanel, exitPanel, or event type 11 for this
        // tool.
        setupNotifier_.addListener(this);
        toolNameText_.setText(toolInstance_.getName());
        // Putting the caret at 0 keeps the start of a long name visible.
        toolNameText_.setCaretPosition(0);
        if (inputImageExists_) {
            if (imagePanel_ != null) {
                // Ensure watermark update occurs from event thread
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (isVisible()) {
                            imagePanel_.roiEditor_.setWatermarkVisible(false);
                        }
                    }
                });
            }
            // Image values are refreshed before origin values; the origin refresh also asks the
            // image panel to redraw ROIs.
            showImageValues();
            if (toolOriginExists_) {
                showOriginValues();
            }
        }
    }
    
    /**
     * Stops listening for setup events.
     */
    public void abandonPanel() {
        setupNotifier_.removeListener(this);
    }

    /**
	 * Sets the tool instance being manipulated to the tool provided.
	 * Updates the name field and the image panel's tool reference.
	 */
    public void setToolInstance(Runnable1 tool) {
        // The base class swaps toolInstance_. The name field and the image panel must then follow,
        // or they would keep showing the previous tool.
        super.setToolInstance(tool);
        toolNameText_.setText(toolInstance_.getName());
        if (imagePanel_ != null) {
            imagePanel_.setToolInstance(tool);
        }
    }
    
    boolean doesInputImageExist() {
        return inputImageExists_;
    }
    
    protected BaseImagePanel getImagePanel() {
        return imagePanel_;
    }
    
    protected void setImagePanel(BaseImagePanel imagePanel) {
        imagePanel_ = imagePanel;
    }
    
    /**
     * Refreshes the image widgets from the tool's "Input Image" port. Any failure, such as a
     * missing property, a value that isn't a VTImage, or a null value, lands in the catch. The
     * catch blanks the image, clears the source text, disables both image buttons and shows the
     * exception message.
     */
    protected void showImageValues() {
        try {
            String imagePortName = "Input Image";
            PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
            // Patch is enabled only once the property lookup succeeds; the catch disables it
            // again.
            patchImageButton_.setEnabled(true);
            Port1 imagePort = (Port1)imagePropRef.getProperty();
            if (imagePort.isPatched()) {
                // For a patched port the text is "[" plus the source's localized port address plus
                // "]", and unpatching is allowed.
                imagePatchSource_.setText("[" + imagePort.getPatchSource().getLocalizedPortAddress() + "]");
                imagePatchSource_.setCaretPosition(0);
                unPatchImageButton_.setEnabled(true);
            }
            else {
                imagePatchSource_.setText(null);
                unPatchImageButton_.setEnabled(false);
            }
            WTImage wtImage = null;
            
			// The port's current value is cast to VTImage and converted to the WTImage that the
			// image panel draws.
			VTImage vtImage = (VTImage) imagePort.getValue();
			
	        wtImage = (WTImage) vtImage.getAsWTBase();

	        imagePanel_.updateImage(wtImage);
		} catch (Exception ex) {
			// Either image port doesn't exist, or it is not populated
		    imagePanel_.updateImage(null);
            imagePatchSource_.setText(null);
            unPatchImageButton_.setEnabled(false);
            patchImageButton_.setEnabled(false);

            displayErrorMessage(ex.getMessage());
		}
    }
    
    /**
     * Same refresh as showImageValues(), but it draws the given element instead of the port's
     * value. patchingComplete passes the source port's value here right after copying it into the
     * port.
     */
    protected void showImageValues(Element image) {
        try {
            String imagePortName = "Input Image";
            PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
            patchImageButton_.setEnabled(true);
            Port1 imagePort = (Port1)imagePropRef.getProperty();
            if (imagePort.isPatched()) {
                imagePatchSource_.setText("[" + imagePort.getPatchSource().getLocalizedPortAddress() + "]");
                imagePatchSource_.setCaretPosition(0);
                unPatchImageButton_.setEnabled(true);
            }
            else {
                imagePatchSource_.setText(null);
                unPatchImageButton_.setEnabled(false);
            }
            WTImage wtImage = null;
            
            VTImage vtImage = (VTImage)image;
            wtImage = (WTImage)vtImage.getAsWTBase();
            imagePanel_.updateImage(wtImage);
		} catch (Exception ex) {
			// Either image port doesn't exist, or it is not populated
		    imagePanel_.updateImage(null);
            imagePatchSource_.setText(null);
            unPatchImageButton_.setEnabled(false);
            patchImageButton_.setEnabled(false);

            displayErrorMessage(ex.getMessage());
		}
    }

    /**
     * Refreshes the origin widgets from the tool's "Tool Origin" port and redraws the image
     * panel's ROIs. On any failure the catch clears X, Y, angle and source, disables both origin
     * buttons and shows the exception message.
     */
    private void showOriginValues() {
        try {
            String originPortName = "Tool Origin";
            PropertyReference originPropRef = toolInstance_.getProperty(originPortName);
            patchOriginButton_.setEnabled(true);
            Port1 originPort = (Port1)originPropRef.getProperty();
            // Blue values mark an origin fed by a patch source, grey ones an origin that is not
            // patched.
            if (originPort.isPatched()) {
                originPatchSource_.setText("[" + originPort.getPatchSource().getLocalizedPortAddress() + "]");
                originPatchSource_.setCaretPosition(0);
                unPatchOriginButton_.setEnabled(true);
                originXValue_.setForeground(Color.BLUE);
                originYValue_.setForeground(Color.BLUE);
                originAngleValue_.setForeground(Color.BLUE);
            }
            else {
                originPatchSource_.setText(null);
                unPatchOriginButton_.setEnabled(false);
                originXValue_.setForeground(Color.GRAY);
                originYValue_.setForeground(Color.GRAY);
                originAngleValue_.setForeground(Color.GRAY);
            }
			VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
            WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
            // X and Y are shown through the base class's formatReal.
            String textValue= formatReal(wtOrigin.getPoint().getX());
            originXValue_.setText(textValue);
            textValue= formatReal(wtOrigin.getPoint().getY());
            originYValue_.setText(textValue);
            // The angle is wrapped in VTAngle, and the double it returns is treated as radians and
            // converted to degrees. For example, pi/2 displays as formatReal(90.0) followed by a
            // degree sign.
            VTAngle vtAngle = new VTAngle(wtOrigin.getAngle());
            double radians = vtAngle.getAsDouble();
            double degrees = Math.toDegrees(radians);
            textValue= formatReal(degrees);
            originAngleValue_.setText(textValue + "\u00b0");
            // Redraws the ROIs so the red origin marker follows the new values.
            imagePanel_.updateROIs();
		} catch (Exception ex) {
		    // Origin port missing or not populated: clear the displayed values.
            originXValue_.setText(null);
            originYValue_.setText(null);
            originAngleValue_.setText(null);
            originPatchSource_.setText(null);
            unPatchOriginButton_.setEnabled(false);
            patchOriginButton_.setEnabled(false);
            displayErrorMessage(ex.getMessage());
		}
    }
    
    /**
     * Handles setup notifier events by their numeric type. Type 10 refreshes the origin if it
     * exists. Type 11 unsubscribes only when the event's data is this very tool instance. Type 16
     * ends the active patching mode without firing a notification and re-enables the name field.
     */
    public void eventOccurred(SetupEvent event) {
        switch (event.getType()) {
            case 10 :
            	if (toolOriginExists_) {
                    showOriginValues();
            	}
                break;
            case 11 :
                if (toolInstance_ == event.getData()) {
                    setupNotifier_.removeListener(this);
                }
                break;
            case 16 :
                if (isPatchingOrigin_) {
                    isPatchingOrigin_ = false;
                    patchOriginButton_.setSelected(false);
                    portBeingPatched_ = null;
                    // Only this origin branch refreshes the image values; the image branch just
                    // resets its state.
                    showImageValues();
                    toolNameText_.setEnabled(true);
                }
                else if (isPatchingImage_) {
                    isPatchingImage_ = false;
                    patchImageButton_.setSelected(false);
                    portBeingPatched_ = null;
                    toolNameText_.setEnabled(true);
                }
                break;
            default :
                break;
        }
    }

    /**
     * Applies a pending name change, stops listening for setup events, ends
     * any patching in progress and notifies that the tool setup is closing.
     */
    public void exitPanel() {
        // The name is committed only if the panel was actually entered, because the text field may
        // still hold stale content.
        if (panelEntered_) {
            handleNameChange();
        }
        super.exitPanel();
        setupNotifier_.removeListener(this);
        isPatchingImage_ = false;
        // The buttons exist only when the image or origin sections were built, hence the null
        // checks.
        if (patchImageButton_ != null) {
            patchImageButton_.setSelected(false);
        }
        portBeingPatched_ = null;
        isPatchingOrigin_ = false;
        if (patchOriginButton_ != null) {
            patchOriginButton_.setSelected(false);
        }
        // Notification 3 is sent with this panel after all patching state has been cleared.
        setupNotifier_.fireNotification(3, this);
    }
    
    /**
     * Dispatches by the component that fired. Every branch except the name field swallows
     * exceptions, so a failed lookup leaves the widgets as they were.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == toolNameText_) {
            handleNameChange();
        }
        else if (source == patchImageButton_) {
            // A second press while image patching is active cancels it through quitImagePatching.
            if (!isPatchingOrigin_) {// if we are patching origin, then ignore
	            try {
	                if (isPatchingImage_) {
	                   quitImagePatching();
	                }
	                else {
	                    // patchPropName_ and patchValueType_ are kept so that quitImagePatching
	                    // and patchingComplete can fire notification 1 with the same name and
	                    // type.
	                    patchPropName_ = "Input Image";
	                    // The lookup comes before isPatchingImage_ is set, so if the property is
	                    // missing the catch leaves the mode off.
	                    PropertyReference imagePropRef = toolInstance_.getProperty(patchPropName_);
	                    isPatchingImage_ = true;
	                    unPatchImageButton_.setEnabled(false);
	                    // The origin controls and the name field stay disabled until patching
	                    // ends. showOriginValues and the quit or complete paths re-enable them.
	                    if (toolOriginExists_) {
		                    unPatchOriginButton_.setEnabled(false);
		                    patchOriginButton_.setEnabled(false);
	                    }
	                    toolNameText_.setEnabled(false);
	                    portBeingPatched_ = (Port1)imagePropRef.getProperty();
	                    patchValueType_ = portBeingPatched_.getType();
	                    // Notification 0 carries this panel, the property name and the port's own
	                    // value type.
	                    setupNotifier_.fireNotification(0, this, patchPropName_, patchValueType_);
	                }
	            }
	            catch (Exception ex) {
	                // ignored
	            }
            }
        }
        else if (source == unPatchImageButton_) {
            try {
                // Unpatching is refused while either patching mode is active. Otherwise the patch
                // source is cleared and notification 2 is fired with the tool, the property name
                // and the port type.
                if (!isPatchingImage_ && !isPatchingOrigin_) {
                    String propName = "Input Image";
                    PropertyReference imagePropRef = toolInstance_.getProperty(propName);
                    Port1 imagePort = (Port1)imagePropRef.getProperty();
                    imagePort.setPatchSource(null);
                    imagePatchSource_.setText(null);
                    unPatchImageButton_.setEnabled(false);
		            ValueType type = imagePort.getType();
                    setupNotifier_.fireNotification(2, toolInstance_, propName, type);
                }
            }
            catch (Exception ex) {
                // ignored
            }
        }
        else if (source == patchOriginButton_) {
            try {
                if (!isPatchingImage_) {// if we are patching image, then ignore
	                if (isPatchingOrigin_) {
	                   quitOriginPatching();
	                }
	                else {
	                    patchPropName_ = "Tool Origin";
	                    // Unlike the image branch, the type comes from VDIValueType.getTypeFor(16)
	                    // and is set before the property lookup.
	                    patchValueType_ = VDIValueType.getTypeFor(16);
	                    PropertyReference originPropRef = toolInstance_.getProperty(patchPropName_);
	                    isPatchingOrigin_ = true;
	                    // The image buttons are disabled here; showImageValues enables them again
	                    // when patching ends.
	                    patchImageButton_.setEnabled(false);
			            unPatchImageButton_.setEnabled(false);
	                    unPatchOriginButton_.setEnabled(false);
	                    toolNameText_.setEnabled(false);
	                    portBeingPatched_ = (Port1)originPropRef.getProperty();
	                    setupNotifier_.fireNotification(0, this, patchPropName_, patchValueType_);
	                }
                }
            }
            catch (Exception ex) {
                // ignored
            }
        }
        else if (source == unPatchOriginButton_) {
            try {
                if (!isPatchingImage_ && !isPatchingOrigin_) {
                    String propName = "Tool Origin";
                    PropertyReference originPropRef = toolInstance_.getProperty(propName);
                    Port1 originPort = (Port1)originPropRef.getProperty();
                    VTOrigin vtValueCurr = (VTOrigin)originPort.getValue();
                    WTOrigin wtValueCurr = (WTOrigin)vtValueCurr.getAsWTBase();
                    // zeroOrigin is true only when the angle, X and Y are all exactly 0. For
                    // example, (0,0) at angle 0 skips the dialog, while (12.5,0) at angle 0 asks
                    // first.
                    boolean zeroOrigin = false;
                    if (wtValueCurr.getAngle() == 0) {
	                    if (wtValueCurr.getPoint().getX() == 0) {
	                        if (wtValueCurr.getPoint().getY() == 0) {
	                            zeroOrigin = true;
	                        }
	                    }
                    }
					if (!zeroOrigin) {
					    // On Yes, the origin is reset to (0,0) at angle 0, notification 6 is fired
					    // with it, and the value is written to the port. On No, the port keeps its
					    // current value.
					    if (JOptionPane.showConfirmDialog(this, Localizer.getString("Tool_Setup_Unpatch_Origin_Msg"),
					    	"", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE)
					    	== JOptionPane.OK_OPTION) {
				            WTOrigin wtOrigin = new WTOrigin(new WTPoint(0,0),0);
				            setupNotifier_.fireNotification(6, this, wtOrigin);
				            // Set all values in default origin
					        VTOrigin vtValue = new VTOrigin(wtOrigin);
					        originPort.setValue(vtValue);
					    }
					}    
					// The patch source is cleared whatever the dialog answer was.
					originPort.setPatchSource(null);
                    showOriginValues();
                    unPatchOriginButton_.setEnabled(false);
                    // These colours are forced to grey after showOriginValues, because the port is
                    // now unpatched whatever the refresh decided.
                    originXValue_.setForeground(Color.GRAY);
                    originYValue_.setForeground(Color.GRAY);
                    originAngleValue_.setForeground(Color.GRAY);
		            // Notification 2 uses the same fixed origin type as the patch branch.
		            ValueType type = VDIValueType.getTypeFor(16);
                    setupNotifier_.fireNotification(2, toolInstance_, propName, type);
                }
            }
            catch (Exception ex) {
                // ignored
            }
        }
    }
    
    /**
     * Cancels image patching: resets the state, fires notification 1 with the stored name and
     * type, then refreshes image and origin values. The refresh re-enables their buttons, and
     * finally the name field is enabled again.
     */
    private void quitImagePatching() {
        isPatchingImage_ = false;
        patchImageButton_.setSelected(false);
        portBeingPatched_ = null;
        setupNotifier_.fireNotification(1, this, patchPropName_, patchValueType_);
        showImageValues();
        if (toolOriginExists_) {
            showOriginValues();
        }
        toolNameText_.setEnabled(true);
    }
    
    
    /**
     * Cancels origin patching the same way. A failure in the notification is only printed, so the
     * origin and image refreshes and the name field re-enable still happen.
     */
    private void quitOriginPatching() {
        isPatchingOrigin_ = false;
        patchOriginButton_.setSelected(false);
        portBeingPatched_ = null;
        try {
            setupNotifier_.fireNotification(1, this, patchPropName_, patchValueType_);
        }
        catch (Exception ex) {
            // only logged
            System.out.println("Unlink Origin error:" + ex.getMessage());
        }
        if (toolOriginExists_) {
            showOriginValues();
        }
        showImageValues();
        toolNameText_.setEnabled(true);
    }

    
    /**
     * Receives the output port chosen as the patch source and applies it to the port being
     * patched. The finally block always fires notification 1 and clears portBeingPatched_, whether
     * the patch succeeded, failed, or no mode was active.
     */
    public void patchingComplete(Port1.Reference sourcePortReference) {
	    try {
	        // The source port is resolved before branching; a failure goes straight to the catch,
	        // which shows the message.
	        Port1 patchSourcePort = sourcePortReference.getPort();
		    if (isPatchingImage_) {// image
	            isPatchingImage_ = false;
	            patchImageButton_.setSelected(false);
	            String imagePortName = "Input Image";
	            PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
			    Port1 imagePort = (Port1)imagePropRef.getProperty();
                // Incompatible image types throw, and the catch reports the message; the input
                // port then keeps its previous source and value.
                if (!CheckCompatibleImageTypesForPorts(patchSourcePort, imagePort)) {
					throw new Exception("Incompatible data type for this port.");
	            }
			    // The source is set first, then its current value is copied, so the display shows
			    // the source's image right away without waiting for a run.
			    imagePort.setPatchSource(sourcePortReference);
				imagePort.setValue(patchSourcePort.getValue());
				showImageValues(patchSourcePort.getValue());
				if (toolOriginExists_) {
		            showOriginValues();
				}
	            toolNameText_.setEnabled(true);
		    }
		    else if (isPatchingOrigin_) {// origin
                isPatchingOrigin_ = false;
                patchOriginButton_.setSelected(false);
                // This branch runs only while portBeingPatched_ is still set from the Patch press.
                // Notification 6 is fired with the source's origin before the port is looked up
                // again and written.
                if (portBeingPatched_ != null) {
					VTOrigin vtOrigin = (VTOrigin) patchSourcePort.getValue();
                    WTOrigin wtOrigin = (WTOrigin)vtOrigin.getAsWTBase();
		            setupNotifier_.fireNotification(6, this, wtOrigin);
	                PropertyReference originPropRef = toolInstance_.getProperty("Tool Origin");
			        portBeingPatched_ = (Port1)originPropRef.getProperty();
			        portBeingPatched_.setPatchSource(sourcePortReference);
					portBeingPatched_.setValue(patchSourcePort.getValue());
                }
                // The origin is refreshed before the image, so the origin ROI is redrawn and the
                // image buttons are enabled again.
                showOriginValues();
                showImageValues();
	            toolNameText_.setEnabled(true);
		    }
	    }
	    catch (Exception ex) {
	        displayErrorMessage(ex.getMessage());
	    }
	    finally {
	        // Fired with the name and type stored when patching began.
	        setupNotifier_.fireNotification(1, this, patchPropName_, patchValueType_);
	        portBeingPatched_ = null;
	    }
	}
    
    /**
     * Commits the name field to the tool. An unchanged name returns without a notification.
     * checkName rejects a name by throwing, and the catch puts the tool's current name back in the
     * field. On success notification 9 is fired with the tool.
     */
    private void handleNameChange() {
        try {
            String name = toolNameText_.getText();
            String oldname = toolInstance_.getName();
            if (oldname.equals(name)) {
                return;
            }
            toolInstance_.checkName(name);
            toolInstance_.setName(name);
            setupNotifier_.fireNotification(9, this, toolInstance_);
        }
        catch (Exception ex) {
            toolNameText_.setText(toolInstance_.getName());
        }
    }

	/**
	 * No card-level work is done here; entry work happens in enterPanel.
	 */
	public void enterCardPanel() {
        // Deliberately empty
	}

	/**
	 * No card-level work is done here; exit work happens in exitPanel.
	 */
	public void exitCardPanel() {
        // Deliberately empty
	}

	/**
	 * Hiding the card ends any patching in progress through the quit methods, which fire
	 * notification 1. Showing it hides the ROI editor's watermark on the event thread.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	    if (visible && imagePanel_ != null && imagePanel_.roiEditor_ != null) {
	        // Ensure watermark update occurs from event thread
	        SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	                imagePanel_.roiEditor_.setWatermarkVisible(false);
	            }
	        });
	    }
	    if (!visible) {
	        if (isPatchingImage_) {
                quitImagePatching();
	        }
	        else if (isPatchingOrigin_) {
                quitOriginPatching();
	        }
	    }
	}
}
