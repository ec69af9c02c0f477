package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.CommonFileFilter;
import common.ConsoleUtils;
import common.FloatableListener;
import common.PatternSortModelDropdown;
import common.PdbFileFilter;
import framework.PropertyReference;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VTString;

public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener {
    String defaultDatabaseRootDirectory_;

    public class SortingTrainPanel extends JPanel implements iToolSetupCard {
        PatternSortingSetupPanel mySetupPanel_;

        private JButton newButton_;
        private JButton loadButton_;

        private JButton modesButton_;

		private JPopupMenu modesMenu_ = new JPopupMenu();
		private JLabel contourLabel_;
		private JLabel textureLabel_;
		private JLabel edgeMatchLabel_;
        private JPanel buttonPanel_;
        private PatchableStringTextField nameValue_;
        private IntegerLabel numPatternsValue_;
        private PatchableCheckBox autoAddCB_;

        private PatternSortModelDropdown labelDropList_;
        private PatternSortModelDropdown infoDropList_;
        private PatchableComboBox patternModeValue_;

        private JButton addButton_;
        private JTextField retrainPrompt_;

        private JButton allTrainButton_;

        private JButton advancedButton_;

        private WTPatternSortModel currTrainPatternSortModels_[];
        private JPanel patternsPanel_;

        private Insets defautMenuItemMargin_;

        public SortingTrainPanel(Runnable1 tool, PatternSortingSetupPanel setupPanel) {
            // The outer setup panel and this card keep the same panel, so error messages from
            // either side reach it.
            PatternSortingSetup1.this.setupPanel_ = setupPanel;

            mySetupPanel_ = setupPanel;

            createPanels();
        }

        private void createPanels() {
            // Database Panel
            // ==========================================================================
            buttonPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The negative left inset pulls the buttons flush with the titled border's content
            // edge.
            buttonPanel_.setBorder(new EmptyBorder(0, -4, 0, 0));

            newButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_New_Database"));
            newButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_New_Tooltip"));
            // Only the side margins are narrowed to 5; top and bottom keep the look-and-feel
            // values.
            newButton_.setMargin(new Insets(newButton_.getMargin().top, 5, newButton_.getMargin().bottom, 5));
            newButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String browsePath = null;
                    // Any failure reading the root-directory property is reported, and browsing
                    // still goes ahead from the fallback path below.
                    try {
                        PropertyReference propRef = toolInstance_.getProperty("Database Root Directory");
                        if (propRef != null) {
                            Port1 port = (Port1)propRef.getProperty();
                            VTString vtString = (VTString)port.getValue();
                            String path = vtString.get();
                            // An empty or null configured root falls back to the default root
                            // directory, which may itself be null.
                            if ((path == null) || (path.isEmpty()))
                                browsePath = defaultDatabaseRootDirectory_;
                            else
                                browsePath = vtString.get();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                    // An empty path makes the chooser open in its own default directory rather
                    // than failing on null.
                    if (browsePath == null)
                        browsePath = "";

                    JFileChooser newFileChooser = new JFileChooser(browsePath) {
                        public void approveSelection() {
                            boolean error = false;

                            // check for a valid name
                            if (!ConsoleUtils.isValidFilename(getSelectedFile().getName()) ||
                                    getSelectedFile().getName().contains("\t") ||
                                    getSelectedFile().getName().endsWith(".")) {
                                JOptionPane.showMessageDialog(getParent(), Localizer.getString("Pattern_Sorting_Setup_Invalid_Database_Name_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                                return;
                            }

                            // Selecting an existing entry is refused; only a name that is new on
                            // disk closes the dialog.
                            if (getSelectedFile().exists()) {
                                error = true;
                            }
                            else {
                                // A name that does not exist as given is still rejected if the
                                // same name with ".pdb" appended exists, so a new database cannot
                                // collide with a loaded one.
                                File selFile = new File(getSelectedFile().getPath() + ".pdb");
                                if (selFile.exists()) {
                                    error = true;
                                }
                            }
                            if (error) {
                                JOptionPane.showMessageDialog(getParent(), Localizer.getString("Pattern_Sorting_Setup_Unique_Name_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                            }
                            else {
                                super.approveSelection();
                            }
                        }
                    };
                    newFileChooser.setDialogTitle(Localizer.getString("Pattern_Sorting_Setup_New_Dialog_Title"));
                    newFileChooser.setMultiSelectionEnabled(false);
                    newFileChooser.setApproveButtonText(Localizer.getString("Pattern_Sorting_Setup_Create"));
                    newFileChooser.setApproveButtonToolTipText(Localizer.getString("Pattern_Sorting_Setup_Create_TT"));
                    String[] exts = new String[0];
                    // With no extensions, this filter accepts directories only, so the chooser
                    // lists folders and the new name is typed rather than picked from existing
                    // files.
                    newFileChooser.setFileFilter(new CommonFileFilter(exts, "") {
                        public synchronized boolean accept(File f) {
                            boolean acceptable = false;
                            if (f.isDirectory())
                                acceptable = true;
                            return acceptable;
                        }
                    });

                    newFileChooser.addPropertyChangeListener(new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent e) {
                            String property_name = e.getPropertyName();
                            JFileChooser chooser = (JFileChooser)e.getSource();
                            FileChooserUI chooser_ui = chooser.getUI();

                            // When a selection is made, its name is copied into the file-name box
                            // of a Basic look-and-feel chooser so the typed name and the selection
                            // agree.
                            if (property_name.equals("SelectedFileChangedProperty")) {
                                File selected_file = chooser.getSelectedFile();
                                if (selected_file != null) {
                                    if (chooser_ui instanceof BasicFileChooserUI)
                                        ((BasicFileChooserUI)chooser_ui).setFileName(selected_file.getName());
                                }
                            }
                            else if (property_name.equals("directoryChanged") || property_name.equals("fileSelectionChanged")) {
                                if (chooser_ui instanceof BasicFileChooserUI)
                                    ((BasicFileChooserUI)chooser_ui).setFileName(null);
                            }
                        }
                    });
                    // Directories-only mode lets a typed name that is not yet on disk be approved
                    // as the new database location.
                    newFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int returnVal = newFileChooser.showOpenDialog(getFrame());

                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File newFile = newFileChooser.getSelectedFile();
                        System.out.println("newFile: " + newFile.getName());
                        createNewDatabase(newFile);
                    }
                }
            });

            loadButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Load_Label"));
            loadButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Load_Tooltip"));
            // Margins are taken from the New button so all buttons in the row match.
            loadButton_.setMargin(new Insets(newButton_.getMargin().top, 5, newButton_.getMargin().bottom, 5));
            loadButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String browsePath = null;
                    // Same root-directory lookup and fallback as the New button, so both dialogs
                    // start in the same folder.
                    try {
                        PropertyReference propRef = toolInstance_.getProperty("Database Root Directory");
                        if (propRef != null) {
                            Port1 port = (Port1)propRef.getProperty();
                            VTString vtString = (VTString)port.getValue();
                            String path = vtString.get();
                            if ((path == null) || (path.isEmpty()))
                                browsePath = defaultDatabaseRootDirectory_;
                            else
                                browsePath = vtString.get();
                        }
                    }
                    catch (Exception ex) {
                        setupPanel_.displayErrorMessage(ex.getMessage());
                    }
                    if (browsePath == null)
                        browsePath = "";

                    JFileChooser loadFileChooser = new JFileChooser(browsePath) {
                        public void approveSelection() {
                            boolean error = false;

                            // Only an existing file can be loaded; otherwise an error is shown and
                            // the dialog stays open.
                            if (getSelectedFile().exists()) {
                                super.approveSelection();
                            }
                            else {
                                JOptionPane.showMessageDialog(getParent(), Localizer.getString("Pattern_Sorting_Database_Dir_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    };

                    loadFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

                    // add pattern db choosable file filter
                    PdbFileFilter pdbFilter = new PdbFileFilter();
                    // The .pdb filter is added to the choosable list and also made current, so
                    // database files show by default while other filters stay selectable.
                    loadFileChooser.addChoosableFileFilter(pdbFilter);

                    // set pattern db filter to default
                    loadFileChooser.setFileFilter(pdbFilter);

                    // do the load dialog
                    loadFileChooser.setDialogTitle(Localizer.getString("Pattern_Sorting_Setup_Load_Dialog_Title"));
                    loadFileChooser.setMultiSelectionEnabled(false);
                    loadFileChooser.setApproveButtonText(Localizer.getString("Pattern_Sorting_Setup_Load_Dialog_Load"));
                    int returnVal = loadFileChooser.showOpenDialog(getFrame());

                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File loadFile = loadFileChooser.getSelectedFile();
                        System.out.println("loadFile: " + loadFile.getName());
                        loadDatabase(loadFile);
                    }
                }
            });

            JLabel nameLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Database_File") + ":");
            // The database name is shown read-only and borderless so it reads as a value, not an
            // input.
            nameValue_ = new PatchableStringTextField(toolInstance_, "Pattern Database Name");
            nameValue_.setEditable(false);
            nameValue_.setBorder(new EmptyBorder(0, 0, 0, 0));
            nameValue_.setOpaque(false);
            nameValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            nameValue_.setHorizontalAlignment(JTextField.LEFT);
            nameValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Database_File_Tooltip"));
            JLabel numPatternsLabel = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Patterns") + ":");
            numPatternsValue_ = new IntegerLabel(toolInstance_, "Number of Patterns in Current Database");
            numPatternsValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            numPatternsValue_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Patterns_Tooltip"));

            // labels shown in the modes menu
            contourLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Contour_Mode"));
            contourLabel_.setBorder(new EmptyBorder(3, 3, 3, 3));
            contourLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            textureLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Texture_Mode"));
            textureLabel_.setBorder(new EmptyBorder(3, 3, 3, 3));
            textureLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            edgeMatchLabel_ = new JLabel(Localizer.getString("Pattern_Sorting_Setup_Edge_Match"));
            edgeMatchLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            edgeMatchLabel_.setBorder(new EmptyBorder(3, 3, 3, 3));

            modesButton_ = new JButton(Localizer.getString("Pattern_Sorting_Setup_Modes_Used"));
            modesButton_.setToolTipText(Localizer.getString("Pattern_Sorting_Setup_Modes_Used_TT"));
            modesButton_.setMargin(new Insets(newButton_.getMargin().top, 5, newButton_.getMargin().bottom, 5));
            modesButton_.addMouseListener(new MouseAdapter() {
            	// The menu shows on press just under the button and hides on release, so modes are
            	// visible only while the button is held.
            	public void mousePressed(MouseEvent e) {
            		Point point = modesButton_.getLocation();
            		// The button's location is relative to buttonPanel_, so the menu is placed in
            		// that panel's coordinates.
            		modesMenu_.show(buttonPanel_, point.x, point.y+modesButton_.getHeight());
            	}
            	
            	public void mouseReleased(MouseEvent e) {
            		modesMenu_.setVisible(false);
            	}
            });
            buttonPanel_.add(newButton_);
            buttonPanel_.add(loadButton_);
            buttonPanel_.add(Box.createHorizontalStrut(3));
            buttonPanel_.add(nameLabel);
            buttonPanel_.add(nameValue_);
            buttonPanel_.add(Box.createHorizontalStrut(3));
            buttonPanel_.add(numPatternsLabel);
            buttonPanel_.add(numPatternsValue_);
            buttonPanel_.add(Box.createHorizontalStrut(3));
            buttonPanel_.add(modesButton_);

            // Preferred sizes follow the font choice: smaller boxes with the fixed plain font,
            // larger with the system font.
            if (!ToolSetupSupport.useSystemFont()) {
                newButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                loadButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                modesButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                nameLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                nameValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                numPatternsLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                numPatternsValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                nameValue_.setPreferredSize(new Dimension(100, 20));
                numPatternsValue_.setPreferredSize(new Dimension(40, 20));
            }
            else {
                nameValue_.setPreferredSize(new Dimension(130, 22));
                numPatternsValue_.setPreferredSize(new Dimension(60, 22));
            }

            // Patterns and Train Panels
            // ==========================================================================
            patternsPanel_ = createPatternsPanel();
            JPanel trainPanel = createTrainPanel();

            // The titled border uses the panel's font unless the fixed fonts are in use, where it
            // is bold.
            Font borderFont = getFont();

            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;

            JPanel mainPanel = new JPanel (new VerticalFlowLayout (0));
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer.getString("Pattern_Sorting_Setup_Pattern_Database"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.black),
                    new EmptyBorder(-3, -2, -3, -2));
            mainPanel.setBorder(border);

            mainPanel.add(buttonPanel_);
            mainPanel.add(patternsPanel_);
            mainPanel.add(trainPanel);

            add(mainPanel);
            setBorder(new EmptyBorder(-2, 0, -5, 6));

            // The layout is replaced after the main panel has been added; the panel stays as a
            // child and is laid out top-aligned with no vertical gap.
            setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)getLayout()).setAlignment(0);
            ((VerticalFlowLayout)getLayout()).setVgap(0);
        }

        /**
         * Rebuilds the modes menu from the library's trained flags, listing contour, texture and
         * edge match in that order.
         */
        private void updateModesUsed(WTPatternSortModelLibrary lib) {
        	// The menu is cleared first so a mode from a previously loaded library does not remain
        	// listed.
        	modesMenu_.removeAll();
        	if (lib.isTrainedContour()) {
        		modesMenu_.add(contourLabel_);
        	}
        	if (lib.isTrainedTexture()) {
        		modesMenu_.add(textureLabel_);
        	}
        	if (lib.isTrainedEdgeMatch()) {
        		modesMenu_.add(edgeMatchLabel_);
        	}
            // With no trained mode the menu would be empty, so the button is disabled.
            modesButton_.setEnabled(modesMenu_.getComponentCount() > 0);
        }
    }
}
