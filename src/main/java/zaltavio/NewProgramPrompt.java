package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.Notifier;
import common.OEMResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import roieditor.CalibImage;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.Orb;
import vdcomm.WTImage;

import vdi.Task1;
import vdi.VTFilename;
import vdi.VTTriggerEvent;
import vdi.VisionDevice1;
import vdi.VisionProgram1;

import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * Modal dialog for creating a new program. The dialog is either collapsed (file name only) or
 * expanded (adds the type options and the program name). Both heights are measured once, at
 * construction, and reused on every toggle.
 */
public class NewProgramPrompt extends JDialog 
{
    protected VPM		vpm_;

    protected int		dialogWidth_;
    protected int		dialogHeightCollapsed_;
    protected int		dialogHeightExpanded_;
    // Buttons
    protected JButton		okButton_;
    protected JButton		cancelButton_;

    // Radio Buttons
    protected JRadioButton	inspectionRB_;
    protected JRadioButton	supportingRB_;

    // Text Fields
    protected JTextField	fileNameText_;
    protected JTextField	programNameText_;

    // Panels
    protected JPanel		advancedPanel_;
    protected JPanel		buttonPanel_;
    protected JPanel		advButtonPanel_;

    // Toggle Btn
    protected JToggleButton	advancedButton_;
    
    protected JPanel		filePanel_;
    protected JPanel		setupSection_;

    // Characters not allowed in the file name
    protected static final char[] illegalChars_ = { 
	    (char)0x7E, 
	    (char)0x2F, 
	    (char)0x5C, 
	    (char)0x3A, 
	    (char)0x2A, 
	    (char)0x3F, 
	    (char)0x3C, 
	    (char)0x3E, 
	    (char)0x7C, 
	    (char)0x21 
	    };


    /**
     * The owner is the main frame, so the dialog stays modal over it. The collapsed size and the
     * default program name are applied only after setupPanel has measured both layouts.
     */
    public NewProgramPrompt(VPM vpm) 
    {
	// Call dialog 
	super(VpmFrame.getVpmFrame(), Localizer.getString("New"),true);
	vpm_ = vpm;
	setupPanel();
	setSize(dialogWidth_, dialogHeightCollapsed_);
	// default file selected; fill in the program name
	inspectionFileSelected();
	setResizable(false);
    }
    
    
    /**
     * Builds every sub-panel once, then packs the expanded and the collapsed layouts in turn to
     * record their heights. The expanded layout must be packed first, because layoutForBasic and
     * the second pack leave the dialog in the collapsed state the constructor expects. The width
     * comes from the expanded pack and is shared by both states.
     */
    protected void setupPanel()
    {
	// Create panel
	setupSection_ = new JPanel();
	// Setup layout
	setupSection_.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
	Container contentPane = this.getContentPane();
	contentPane.add(setupSection_, null);

    	// Add a margin around the section
	setupSection_.setBorder(new EmptyBorder(10, 20, 5, 20));

	filePanel_ = createFilenamePanel();
	
	// Create the advanced button panel
	advButtonPanel_ = createAdvButtonPanel();
	// Create the ok and cancel button panel
	buttonPanel_ = createButtonPanel();
	// Create the advanced panel
	advancedPanel_ = createAdvancedPanel();
	
	// Layout the advanced prompt with all fields
	layoutForAdvanced();
	// This pack gives the expanded height. It has to run while the advanced panel is attached.
	pack();

	Rectangle bounds = getBounds();
	dialogWidth_ = bounds.width;
	dialogHeightExpanded_ = bounds.height;
	
	// Layout the smaller prompt for basic users
	layoutForBasic();
	// This pack gives the collapsed height. The bounds are read after each pack, so the order of
	// the two passes sets which height lands in which field.
	pack();

	bounds = getBounds();
	dialogHeightCollapsed_ = bounds.height;
	
	// Move to center of the main frame
	JFrame frame = VpmFrame.getVpmFrame();
	this.setLocationRelativeTo(frame);

	// Help requests are forwarded with the command string "NewProgramPrompt" as the payload.
	ActionListener actionListener = new ActionListener()
	{
	    public void actionPerformed(ActionEvent actionEvent) 
	    {
		String actionCommand = actionEvent.getActionCommand();
		Notifier.get().fireNotification(13,
						this, actionCommand);
	    }
	};
	
	// register for help
	KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
	// WHEN_IN_FOCUSED_WINDOW makes F1 work whichever field in the dialog holds focus.
	setupSection_.registerKeyboardAction(actionListener, "NewProgramPrompt", 
	    help, JComponent.WHEN_IN_FOCUSED_WINDOW);

    }
    
    
    /**
     * Builds the file-name row. It is pre-filled with a name that clashes with no device file and
     * no loaded program.
     */
    private JPanel createFilenamePanel()
    {
	// Setup section 1
	JPanel filenameSection = new JPanel();
	filenameSection.setLayout(new FlowLayout(FlowLayout.LEFT));

	JLabel fileNameLabel = new JLabel(Localizer.getString("File_Name_Label"));
	fileNameText_ = new JTextField();
	fileNameText_.setPreferredSize(new Dimension(120, 20));
	fileNameText_.setText(getUniqueFileName());
	
	// Any listed character is consumed on every key event, so it never reaches the field. This
	// covers typed keys only; text pasted into the field is not filtered here.
	fileNameText_.addKeyListener(new KeyListener()
	{
	    public void keyTyped(KeyEvent e)
	    {
		keyPressed(e);
	    }

	    public void keyReleased(KeyEvent e)
	    {
		keyPressed(e);
	    }

	    public void keyPressed(KeyEvent e)
	    {
		char c = e.getKeyChar();
		for (int i = 0; i < illegalChars_.length; i++)
		{
		    if (c == illegalChars_[i])
		    {
			e.consume();
		    }
		}
	    }
	});

	// Pressing Enter in the file-name field acts like OK, so it runs the same overwrite and
	// duplicate checks.
	fileNameText_.addActionListener(
	    new ActionListener()
	    {
		public void actionPerformed(ActionEvent ae)
		{
		    okButton_.doClick();
		}
	    }
	    );
	
	filenameSection.add(fileNameLabel);
	filenameSection.add(fileNameText_);

	return filenameSection;
    }
    
    
    /**
     * Lays out the panel with:
     *  - file name panel
     *  - advanced button panel
     *  - advanced panel (options and program name)
     *  - ok & cancel buttons panel
     */
    private void layoutForAdvanced()
    {
	// remove all components on the form and add advanced panel
	setupSection_.removeAll();
	setupSection_.add(filePanel_);
	setupSection_.add(advButtonPanel_);
	Component strut = Box.createVerticalStrut(10);
	setupSection_.add(strut);
	setupSection_.add(advancedPanel_);
	setupSection_.add(buttonPanel_);
    }
    
    /**
     * Basic layout is the following components:
     *  - file name panel
     *  - advanced button panel
     *  - ok & cancel buttons panel
     */
    private void layoutForBasic()
    {
	// remove the advanced pannel, and the button panel
	// is always there
	setupSection_.removeAll();
	setupSection_.add(filePanel_);
	setupSection_.add(advButtonPanel_);
	setupSection_.add(buttonPanel_);
    }

    /**
     * Buttons panel[1]
     * A toggle button switches the dialog between the basic and the
     * advanced layout and resizes the dialog accordingly.
     */
    private JPanel createAdvButtonPanel()
    {
	JPanel buttonSection = new JPanel();
	buttonSection.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));

	// Use a space at the beginning of the label
	String label = " ";
	label = label.concat(Localizer.getString("File_Save_Advanced_Button"));
	advancedButton_= new JToggleButton(label);
	advancedButton_.setMargin(new Insets(3, 3, 3, 3));
	
	buttonSection.add(advancedButton_);
	
	advancedButton_.addActionListener(
	    new ActionListener() 
	    {
		public void actionPerformed(ActionEvent ae) 
		{
		    // Without the face-lift look, the layout is swapped and then resized in place.
		    if (!ConsoleUtils.getInstance().isFaceLiftOn())
		    {
			if(advancedButton_.isSelected() == true)
			{
			    layoutForAdvanced();
			    setSize(dialogWidth_, dialogHeightExpanded_);
			}
			else
			{
			    layoutForBasic();
			    setSize(dialogWidth_, dialogHeightCollapsed_);
			}

		    }
		    else
		    {
			// hide the dialog while the layout changes
			setVisible(false);
			if(advancedButton_.isSelected() == true)
			{
			    // force to maximum size before changing
			    // the layout
			    setSize(dialogWidth_, dialogHeightExpanded_);
			    layoutForAdvanced();
			    setSize(dialogWidth_, dialogHeightExpanded_);
			}
			else
			{
			    // force to minimum size before changing
			    // the layout
			    setSize(dialogWidth_, dialogHeightCollapsed_);
			    layoutForBasic();
			    setSize(dialogWidth_, dialogHeightCollapsed_);
			}
			setVisible(true);
		    }
		}
	    }
	    );

	return buttonSection;
    }
    
    /**
     * Buttons panel[2] - ok and cancel buttons
     */
    private JPanel createButtonPanel()
    {
	okButton_ 	= new JButton(Localizer.getString("OK"));
	cancelButton_ 	= new JButton(Localizer.getString("Cancel"));

	okButton_.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
		exitAndSave();
	    }
	});
	cancelButton_.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
		exitAndCancel();
	    }
	});
        
        // Escape is bound on the root pane, so it cancels the dialog from any focused child, just
        // like the Cancel button.
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(
            KeyEvent.VK_ESCAPE, 0);
        Action escapeAction = new AbstractAction() 
        {
	    public void actionPerformed(ActionEvent e)
	    {
		exitAndCancel();
	    }
        };
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
        

	JPanel buttonPanel = new JPanel();
	((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
	buttonPanel.setBorder(new EmptyBorder(10, 0, 0 ,0));
	
	buttonPanel.add(okButton_);
	buttonPanel.add(cancelButton_);

	return buttonPanel;
    }
    
    /**
     * Creates the program when the user confirms. There are two separate clashes to handle. First,
     * a file clash: an existing file may be overwritten, and a loaded program using that file is
     * removed without saving. Second, a program-name clash: an inspection program may replace the
     * loaded one after saving it, while a supporting program is refused. The dialog closes only
     * when creation goes ahead.
     */
    private void exitAndSave() {
	boolean createAndSave = true;
	Communicator communicator = vpm_.getCommunicator();
	VisionDevice1 visionDevice = communicator.getVisionDevice();
	if(true == doesFileExist(visionDevice))
	{
	    // Prompt the user that the file name already exists
	    int state = JOptionPane.showConfirmDialog(this, 
		Localizer.getString("Save_Confimation_Message"),
		    OEMResources.getString("VPMAppTitle"),
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.QUESTION_MESSAGE, 
		    null);
	    
	    // Exit if user decides not to overwrite
	    if(state != JOptionPane.YES_OPTION)
	    {
		createAndSave = false;
	    }
	    else
	    {
		// The loaded program that uses this file is dropped unsaved, so its in-memory state does
		// not outlive the overwrite.
		VisionProgram1 loadedProgram = isFileLoaded();
		if(null != loadedProgram)
		{
		    communicator.removeProgramWithoutSaving(loadedProgram);
		}
	    }
	}
	if(true == createAndSave)
	{
	    String name = programNameText_.getText();
	    boolean created = true;
	    
	    // check program name for validity
	    if (name.length() != 0) {
		//Make sure we do not have the same Program Name loaded 
		String appFilename = null;
		// A failed lookup is treated the same as "no such program", so creation proceeds.
		try {
		    appFilename = visionDevice.getAppFilename(name);
		}
		catch (Exception e) {
		    //appFilename still equals null
		}
		if (appFilename != null) {
		    if(inspectionRB_.isSelected()) {
			String errorMessage = Localizer.getString(
			    "Duplicate_Program_Name_On_New_Error_Message_1");
			errorMessage += " '" + name + "' ";
			errorMessage += Localizer.getString(
			    "Duplicate_Program_Name_On_New_Error_Message_2");

			//Question prompt
			int state = JOptionPane.showConfirmDialog(
			    this, errorMessage, 
			    OEMResources.getString("VPMAppTitle"),
			    JOptionPane.OK_CANCEL_OPTION,
			    JOptionPane.QUESTION_MESSAGE);						
			// YES_OPTION and OK_OPTION share the value 0, so this tests for OK.
			if (state == JOptionPane.YES_OPTION) {
			    //Get the program.
			    VisionProgram1.Reference reference = 
				visionDevice.getProgramReference(name);
			    VisionProgram1 visionProgram = reference.getVisionProgram();
			    
			    //Get ready to remove the program
			    Notifier.get().fireNotification(VPMNotificationEvent.ABOUT_TO_SAVE_PROGRAM, this, visionProgram);
			    
			    //Save the program based on the view lock password
			    //and the compression setting.
			    if (visionProgram.getViewLockPassword().length() > 0) {
				visionProgram.save(false);
			    }
			    else {
				visionProgram.save(!Settings.getSettings().getSaveCompressedFiles());
			    }
			    // This flag must be set before removeProgram, so the removal notice does not
			    // unload the program a second time.
			    communicator.ignoreNextAppClosedEvent(); //set's a flag to stop the communicator from unloading again when it gets the notification that it's been removed
			    
			    //Now close the program
			    visionDevice.removeProgram(visionProgram.getReference());
			}
			else {
			    //cancel creation
			    created = false;
			}
		    }
		    else {
			JOptionPane.showMessageDialog(this, 
						      Localizer.getString("Program_Exists_Error_Message"),
						      OEMResources.getString("VPMAppTitle"),
						      JOptionPane.ERROR_MESSAGE,null);
			
			//cancel creation
			created = false;
		    }
		}
		
		//Now Create the program
		if (created) {
		    // The dialog is disposed even if createNewProgram reports an error.
		    createNewProgram(name);
		    this.dispose();
		}
	    }
	    else {
		JOptionPane.showMessageDialog(this, 
		    Localizer.getString("Bad_Program_Name_Message"),
		    OEMResources.getString("VPMAppTitle"), 
		    JOptionPane.ERROR_MESSAGE,null);
	    }
	}
    }

    private void exitAndCancel() 
    {
	this.dispose();
    }

    /**
     * Options Panel
     */

    private JPanel createAdvancedPanel()
    {
	JPanel advPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
	advPanel.setBorder(BorderFactory.createEtchedBorder());
	
	// Create options section
	JPanel optionsSection = new JPanel();
	((FlowLayout)optionsSection.getLayout()).setAlignment(FlowLayout.CENTER);
	optionsSection.setBorder(new EmptyBorder(0,0,5,0));

	inspectionRB_   = new JRadioButton(Localizer.getString("Inspection_File_Label"));
	inspectionRB_.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
		inspectionFileSelected();
	    }
	});

	supportingRB_   = new JRadioButton(Localizer.getString("Support_File_Label"));
	supportingRB_.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
		supportingFileSelected();
	    }
	});
	
	ButtonGroup buttonGroup = new ButtonGroup();
	buttonGroup.add(inspectionRB_);
	buttonGroup.add(supportingRB_);

	optionsSection.add(inspectionRB_);
	Component strut = Box.createHorizontalStrut(20);
	optionsSection.add(strut);
	optionsSection.add(supportingRB_);
	
	// select default radiobutton
	inspectionRB_.setSelected(true);
	
	// Setup program name section
	JPanel prognameSection = new JPanel();
	prognameSection.setLayout(new FlowLayout(FlowLayout.LEFT));

	JLabel programNameLabel = new JLabel(Localizer.getString("Program_Name_Label"));
	programNameText_ = new JTextField();
	programNameText_.setPreferredSize(new Dimension(120, 20));

	prognameSection.add(programNameLabel);
	prognameSection.add(programNameText_);

	advPanel.add(optionsSection);
	advPanel.add(prognameSection);
	
	return advPanel;
    }
    
    // override this to set focus on the text field in the dialog
    protected void processWindowEvent(WindowEvent e)
    {
	if (e.getID() == WindowEvent.WINDOW_OPENED)
	{
	    fileNameText_.requestFocus();
	    getContentPane().repaint();
	}
	else
	{
	    super.processWindowEvent(e);
	}
    }
    
    /**
     * Fills the program name with the device's display-list program name. The field is left
     * unchanged if there is no device or no name.
     */
    private void inspectionFileSelected() {
	VisionDevice1	visionDevice = vpm_.getCommunicator().getVisionDevice();
	if (visionDevice != null) {
	    String name = visionDevice.getDisplayListProgramName();
	    if (name != null) {
		programNameText_.setText(name);
	    }
	}
    }
    
    /**
     * Supporting programs get a generated name that no existing device child already uses.
     */
    private void supportingFileSelected() {
	VisionDevice1 visionDevice = vpm_.getCommunicator().getVisionDevice();
	if (visionDevice != null) {
	    programNameText_.setText(getUniqueProgramName(visionDevice));
	}
    }
    
    /**
     * Finds the first name of the form base.ext, then "base 1.ext", "base 2.ext", and so on, that
     * appears neither in the device file list nor among loaded programs. The counter carries over
     * between the two loops, so the second loop never retries a number the first loop rejected.
     * Example: if "Untitled.ext" and "Untitled 1.ext" are on the device and "Untitled 2.ext" is
     * loaded, the result is "Untitled 3.ext". The second loop does not recheck the device list.
     * These checks compare case exactly.
     */
    private String getUniqueFileName() {
	Communicator communicator = vpm_.getCommunicator();
	VisionDevice1 visionDevice = communicator.getVisionDevice();
	String[] names = visionDevice.getVisionProgramFileList();
	List nameList = Arrays.asList(names);

	String baseName = Localizer.getString("Untitled");
	String[] fileTypes = OEMResources.getStringArray("VPM_File_Extensions");
	String name = baseName +"." + fileTypes[0];
	int i = 1;
	while (nameList.contains(name)) {
	    name = baseName + " " + i + "." + fileTypes[0];
	    i += 1;
	}
	
	// Get the list of all programs (file names) loaded
	VisionProgram1[] vpmModels = communicator.getVisionPrograms();
	String[] loadedFiles = new String[vpmModels.length];
	for (int n = 0; n < vpmModels.length; n++) {
	    loadedFiles[n] = vpmModels[n].getFileName().get();
	}
	
	List fileNameList = Arrays.asList(loadedFiles);
	while (fileNameList.contains(name)) {
	    // We already have a program loaded with same name
	    name = baseName + " " + i + "." + fileTypes[0];
	    i += 1;
	}
	
	return name;
    }

    /**
     * Example: if the default name and "name 1" both exist, the result is "name 2".
     */
    private String getUniqueProgramName(VisionDevice1 visionDevice) {
		String[] names = visionDevice.getChildren();
		List nameList = Arrays.asList(names);
	
		String baseName = Localizer.getString("Default_Program_Name");
		String name = baseName;
		long i = 1;
		while (nameList.contains(name)) {
		    name = baseName + " " + i;
		    i += 1;
		}
	
		return name;
    }

    
    /**
     * Returns just the extension string, no dot
     */
    private String getExtension(String fileNameWithExtension) {
	String extension = null;
	// Find the right-most '.'
	int i = fileNameWithExtension.lastIndexOf('.');
	if (i != -1) {
	    extension = fileNameWithExtension.substring(i+1, fileNameWithExtension.length());
	}
	return extension;
    }
    
    // NOTE: If the parameter fileNameWithExtension does not contain an extension,
    //       this routine will return the filename parameter unchanged.
    private String removeExtension(String fileNameWithExtension) {
	int i = fileNameWithExtension.lastIndexOf('.');
	if (i != -1) {
	    fileNameWithExtension = fileNameWithExtension.substring(0,i);
	}
	return fileNameWithExtension;
    }
    
    /**
     * A null extension, meaning no dot, counts as invalid.
     */
    private boolean validExtension(String extension) {
	if(null == extension)
	    return false;
	String[] fileTypes = OEMResources.getStringArray("VPM_File_Extensions");
	for (int i = 0; i < fileTypes.length; i++) {
	    if (extension.equals(fileTypes[i])) {
		return true;
	    }
	}
	return false;
    }

    // Takes in a Filename and attaches the first valid file
    // extension from the list of possible extensions.
    private String appendValidExtension(String fileName) {
	String[] fileTypes = OEMResources.getStringArray("VPM_File_Extensions");
	// first: remove any existing extension.
	fileName = removeExtension(fileName);
	// finally: append the *default* extension, which is always the first extension.
	fileName += "." + fileTypes[0];
	return fileName;
    }
    
    // Makes sure supplied filename has a valid extension
    private String getFilenameWithExtension() {
	String	     fileName = fileNameText_.getText();
	if(!validExtension(getExtension(fileName))) {
	    // No valid extension present
	    fileName = appendValidExtension(fileName);
	}
	return fileName;
    }

    // Checks if the file name supplied by user exists in the device's
    // file list or among the loaded programs
    private boolean doesFileExist(VisionDevice1 visionDevice) {
	boolean fileExists = false;
	// vision device's file names list
	String[] names = visionDevice.getVisionProgramFileList();
	List nameList  = Arrays.asList(names);
	String fileName = getFilenameWithExtension();
	
	// search the device's file names list
	for(int i = 0; i < nameList.size(); i++) {
	    if (((String)nameList.get(i)).equalsIgnoreCase(fileName)) {
		//File Name alredy exists
		fileExists = true;
		break;
	    }
	}
	
	if(!fileExists) {
	    // search the model's file names list.
	    VisionProgram1[] vpmModels = vpm_.getCommunicator().getVisionPrograms();
	    for(int i = 0; i < vpmModels.length; i++) {
		if (vpmModels[i].getFileName().get().equals(fileName)) {
		    fileExists = true;
		    break;
		}
	    }
	}
	return fileExists;
    }
    
	// search the model's file names list.
    private VisionProgram1 isFileLoaded() {
	VisionProgram1 loadedProgram = null;
	String fileName = getFilenameWithExtension();
	VisionProgram1[] vpmModels = vpm_.getCommunicator().getVisionPrograms();
	for(int i = 0; i < vpmModels.length; i++) {
	    if (vpmModels[i].getFileName().get().equals(fileName)) {
		loadedProgram = vpmModels[i];
		break;
	    }
	}
	return loadedProgram;
    }

    /**
     * creates a new program
     */
    private void createNewProgram(String programName) {
	try {
	    VisionDevice1 visionDevice = vpm_.getCommunicator().getVisionDevice();

	    VisionProgram1.Reference r = visionDevice.createNewVisionProgram(programName);

	    // add the extension to the file name and set it
	    String fileName = getFilenameWithExtension();
	    VisionProgram1 vis = r.getVisionProgram();
	    VTFilename vtFileName = new VTFilename("", 0);
	    try {
		vtFileName.set(fileName);
		vis.setFileName(vtFileName);
	    }
	    catch (ParseException e) {
	    }
	    
	    //if inspection mode selected set up the image in task
	    if (inspectionRB_.isSelected())
	    {
		// get the first task
		Task1.Reference taskRef = vis.getTaskReference(0);
		Task1 task = taskRef.getTask();
	
		// rename the task to correct name
		task.setName(Localizer.getString("ImageIn_Task"));
		Notifier.get().fireNotification(VPMNotificationEvent.TOOL_PROPERTY_EDITED,
			this, null);
	
		// notify with the device's IP address
		String ipAddr = Orb.findIPAddressForObject(visionDevice.getVisionDeviceManager());
		Notifier.get().fireNotification(12, this, ipAddr);
		task.setTriggerEvent(VTTriggerEvent.TRIGGER_EVENT_IMAGE_IN);		
		
		if(isLineScanCamera())
		{
		    // give the image from resources
		    URL url = ClassLoader.getSystemResource("zaltavio/images/GreyscaleBars.png");

		    // If the bundled image resource is missing, the task is left without an image.
		    if (url != null)
		    {
			CalibImage ci = new CalibImage(url);
			WTImage wtImage = ci.createWTImage();
			// set the image on the tool
			task.getVdcommActualTool().setData("Image", DataType.kGenericImage, wtImage);
		    }
		}
		else
		{
		    task.snap();
		}
	    }
	    
	    // notify about the new program
 	    Notifier.get().fireNotification(VPMNotificationEvent.NEW_PROGRAM_CREATED,
		this, vis);
	}
	catch (Exception e) {
	    // The error is matched by comparing the exception message with a localized string. Any
	    // other failure shows the generic create error.
	    if (Localizer.getString("Duplicate_Name").equals(e.getMessage()))
	    {
		JOptionPane.showMessageDialog(this,
		    Localizer.getString("Program_Reserved_Error_Message"),
		    OEMResources.getString("VPMAppTitle"), 
		    JOptionPane.ERROR_MESSAGE,null);
	    }
	    else
	    {
		JOptionPane.showMessageDialog(this,
		    Localizer.getString("File_Create_Error_Message"),
		    OEMResources.getString("VPMAppTitle"), 
		    JOptionPane.ERROR_MESSAGE,null);
	    }	    
	}
    }

    /**
     * returns true if the camera is a non-virtual camera that can
     * set a line trigger.
     */
    private boolean isLineScanCamera()
    {
	VisionDevice1 visionDevice = vpm_.getCommunicator().getVisionDevice();
	ErrorTypeHolder eh = new ErrorTypeHolder();
	Camera camera = visionDevice.getVisionDeviceManager().getCamera(eh);
	if (ErrorChecker.notError(eh) && camera != null)
	{
	    boolean virtual = camera.isVirtualModeSet(eh);
	    if (ErrorChecker.notError(eh) && !virtual)
	    {
		boolean canSet = camera.canSetLineTrigger(eh);
		if (ErrorChecker.notError(eh) && canSet)
		{
		    return true;
		}
	    }
	}
	return false;
    }
    
}
