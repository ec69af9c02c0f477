/*
 * Prints or previews the current program tree, or writes it as indented text to a file, and
 * separately prints a summary of device, camera, calibration and OPC settings. The entry points
 * print(VPM, boolean) and printTextFile set the preview_ and printTextFile_ flags and then call
 * print(VPM), which reads them, so the flags must be set before that call. print(VPM) builds an
 * ExpandedTreeModel from the current selection and renders it through createTree and a
 * printing-mode renderer. It then hands the JTree either to a J2TreePrinter or to expandNodeText,
 * which tracks depth in treelevel_. printImpactSettings stands apart: it joins whichever setup
 * summaries are enabled into one text area and prints that.
 */
package zaltavio;

import com.wildcrest.j2printerworks.J2Printer14;
import com.wildcrest.j2printerworks.J2TextPrinter;
import com.wildcrest.j2printerworks.J2TreePrinter;

import common.ConsoleUtils;
import common.Notifier;

import framework.Element;
import framework.ElementReference;
import framework.PropertyReference;
import framework.swing.ExpandedTreeModel;
import framework.swing.FrameworkTreeUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import vdi.Port1;
import vdi.Runnable1;
import vdi.ToolType;
import vdi.VisionProgram1;
import vdi.swing.BlankIcon;
import vdi.swing.TreeNodeIcon;
import vdi.swing.VDITreeCellRenderer;

import zenriria.CameraSetup;
import zenriria.SystemSetup;


class PrintProgram {
    /**
     * Read only on the printer path of print(VPM) to choose the preview dialog over direct
     * printing.
     */
    private boolean preview_ = false;
    /**
     * When true, print(VPM) writes a text file instead of printing; the two entry points set it
     * before each call.
     */
    private boolean printTextFile_ = false;
    /**
     * Current depth inside expandNodeText, which derives each line's tab count from it; reset to 0
     * before every text export.
     */
    private int treelevel_ = 0;


    PrintProgram(VPM vpm) {
    }

    /**
     * Sends the tree to the printer, previewing it when preview is true. Clearing printTextFile_
     * keeps an earlier text export from redirecting this call to the file branch.
     */
    void 
    print(VPM vpm, boolean preview) {
        preview_ = preview;
        printTextFile_ = false;
        print(vpm);
    }


    /**
     * Exports the current tree to a text file the user chooses, by routing print(VPM) into its
     * file branch.
     */
    void 
    printTextFile(VPM vpm) {
        preview_ = false;
        printTextFile_ = true;
        print(vpm);
    }

    /**
     * The system setup decides which sections are wanted. The device-settings mode adds both the
     * system and camera summaries, the calibration mode adds the camera's calibration summary, and
     * the OPC mode adds the OPC summary. When no section is enabled, nothing is printed or
     * previewed.
     */
    void 
    printImpactSettings(VPM vpm, boolean preview) {

        JTextArea systemSummary = null;
        JTextArea cameraSummary = null;
        JTextArea calibSummary = null;
        JTextArea opcSummary = null;
        SystemSetup systemSetup = null;
        // Index 0 is read as the system object and index 1 as the camera system object, as the
        // casts below require.
        ElementReference[] elerefs = vpm.getCommunicator().getVisionDevice().getSystemObjects();

        if  (elerefs != null && elerefs[0].getElement() != null) {
            systemSetup = vpm.getToolSetupSupport().getSystemSetup((vdi.SystemObject) elerefs[0].getElement());

            if (systemSetup.isDeviceSettingsPrintMode()) {
                systemSummary = systemSetup.getPrintSummaryInfo();
            }

            if (systemSetup.isOPCDataAccessSettingsPrintMode()) {
                opcSummary = systemSetup.getPrintOPCSummaryInfo();
            }
        }

        // The camera summaries are gated by systemSetup's print-mode flags, so this branch is
        // skipped when no system setup was found.
        if (systemSetup != null && elerefs != null && elerefs[1].getElement() != null) {
            CameraSetup cameraSetup = vpm.getToolSetupSupport().getCameraSetup((vdi.CameraSystemObject) elerefs[1].getElement());

            if (systemSetup.isDeviceSettingsPrintMode()) {
                cameraSummary = cameraSetup.getCameraPrintSummaryInfo();
            }

            if (systemSetup.isCalibSettingsPrintMode()) {
                calibSummary = cameraSetup.getCalibPrintSummaryInfo();
            }
        }
        
        String connDeviceName = vpm.getCommunicator().getVisionDevice().getName();
        String connDeviceAddress = vpm.getCommunicator().getVisionDevice().getIPAddress();
        // Built as the localized word for settings, a dash, the device name and then its IP
        // address in parentheses.
        String printHeader = Localizer.getString("Settings") + " - " + connDeviceName + " (" + connDeviceAddress + ")";
        
        JTextArea printSummaryTextArea = null;

        // Sections are appended in a fixed order: system, camera, calibration, OPC. The area is
        // created only when at least one exists, so a null area below means there is nothing to
        // print.
        if (systemSummary != null || cameraSummary != null || calibSummary != null || opcSummary != null) {
            printSummaryTextArea = new JTextArea(10, 30);
            Font textFont = new Font("Dialog", Font.PLAIN, 9);
            printSummaryTextArea.setFont(textFont);

            if (systemSummary != null) {
                printSummaryTextArea.append(systemSummary.getText());
            }
            
            if (cameraSummary != null) {
                printSummaryTextArea.append(cameraSummary.getText());
            }

            if (calibSummary != null) {
                printSummaryTextArea.append(calibSummary.getText());
            }

            if (opcSummary != null) {
                printSummaryTextArea.append(opcSummary.getText());
            }
        }

        if (printSummaryTextArea != null) {
            Font textFont = new Font("Dialog", Font.PLAIN, 9);
            printSummaryTextArea.setFont(textFont);

            J2Printer14 printer = new J2Printer14("XXX-XXX-XXX-XXX");
            
            J2TextPrinter textPrinter = new J2TextPrinter(printSummaryTextArea);
            printer.addPageable(textPrinter);
            // Drops any existing headers so the page carries only the device header.
            printer.clearHeaders();
            printer.setCenterHeader(printHeader);                


            if (preview) {
                printer.showPrintPreviewDialog();
            }
            else {
                printer.print();
            }

        }
    }


    /**
     * Builds the tree to output, then prints it, previews it or writes it as text, depending on
     * printTextFile_ and preview_. The tree is rooted at the element of the single node selected
     * in the active tab, which is the system tree or the task tree. It falls back to the selected
     * vision program when no node or several nodes are selected, or when the selected node is the
     * program's own tree element.
     */
    void 
    print(VPM vpm) {

        JTree tree;
        ExpandedTreeModel treeModel;
        
        Communicator communicator = vpm.getCommunicator();
        boolean isSystemTab = communicator.isSystemTabSelected();
        VisionProgram1 visionProgram = communicator.getSelectedVisionProgram();

        javax.swing.tree.TreeSelectionModel treeSelectionModel = null;
        if (isSystemTab) {
            treeSelectionModel = communicator.getSystemTreeSelectionModel();
        }
        else {
            treeSelectionModel = communicator.getTaskTreeSelectionModel();
        }

        TreePath[] paths = treeSelectionModel.getSelectionPaths();
        if (paths != null && paths.length == 1) {
            // Both selection models are expected to hold paths of TaskTreeModel.Node, which this
            // cast relies on.
            TaskTreeModel.Node node = (TaskTreeModel.Node)paths[0].getLastPathComponent();
            ElementReference leadReference = node.getReference();
                Element element = leadReference.getElement();
                if (element instanceof TaskTreeModel.VisionProgramTreeElement) {
                    treeModel = new ExpandedTreeModel(visionProgram);
                }
                else {
                    treeModel = new ExpandedTreeModel(element);    
                }
        }
        else {
            treeModel = new ExpandedTreeModel(visionProgram);
        }
        
        treeModel.setCollapsedIncludes(3);
        treeModel.setExpandedIncludes(3);
        
        // The root is opened here, so both the printed tree and the text export start expanded.
        ExpandedTreeModel.Node rootNode = (ExpandedTreeModel.Node)treeModel.getRoot();
        rootNode.setExpanded(true);
        rootNode.setExpandedIOState(2);
        
        
        tree = createTree(treeModel);
        
        VDITreeCellRenderer renderer = new VDITreeCellRenderer();
        renderer.setPrinting(true);
        
        tree.setCellRenderer(renderer);
        
        tree.setShowsRootHandles(true);
        tree.setRootVisible(true);

        if (printTextFile_) {
            // The chooser opens in a folder named Root under the working directory.
            String rootPath_ = System.getProperty("user.dir") + System.getProperty("file.separator") + "Root";

            JFileChooser fileChooser = new JFileChooser(rootPath_);
            // Directories are selectable as well as files, and the txt filter is the only one
            // offered.
            fileChooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );

            fileChooser.setFileFilter(new common.TxtFileFilter());
            fileChooser.setAcceptAllFileFilterUsed(false);

            fileChooser.setDialogTitle(Localizer.getString("Print_As_Text_Button_Hint"));
            fileChooser.setApproveButtonText(Localizer.getString("Print_As_Text_Button_Label"));
            fileChooser.setApproveButtonToolTipText(Localizer.getString("Print_As_Text_Button_Hint"));

            java.awt.event.ActionListener actionListener = new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                    String command = actionEvent.getActionCommand();
                    Notifier.get().fireNotification(13, this, command);
                }
            };

            // Pressing F1 while the chooser's window has focus sends the "PrintButton" command
            // through the Notifier.
            KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
            fileChooser.registerKeyboardAction(actionListener, "PrintButton", help, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

            // Blocks until the user closes the dialog. Any result other than approve writes
            // nothing.
            int returnVal = fileChooser.showOpenDialog(new JFrame());

            if(returnVal == JFileChooser.APPROVE_OPTION) {
                java.io.File file = fileChooser.getSelectedFile();

                String filename = file.getPath();
                // Three checks run in order: the path must be valid, the parent must be a
                // directory, and the extension must be txt. Each failed check shows its own
                // localized error dialog and writes nothing.
                if (ConsoleUtils.isGoodPath( filename )) {
                    java.io.File parentFile = file.getParentFile();
                    if (parentFile.isDirectory()) {

                        String ext = ConsoleUtils.getExtension(filename);
                        // When getExtension returns null, ".txt" is added, so "report" is saved as
                        // "report.txt". Any other extension is rejected below.
                        if ( null == ext ) {
                            ext = "txt";
                            filename += ".txt";
                        }

                        if ( "txt".equals(ext) ) {

                            JTextArea treeTextArea = new JTextArea();

                            ExpandedTreeModel.Node node = (ExpandedTreeModel.Node)treeModel.getRoot();
                            node.setExpanded(true);
                            node.setExpandedIOState(2);

                            // Reset because expandNodeText increments the level before indenting,
                            // so the root line ends up with no tab.
                            treelevel_ = 0;
                            expandNodeText(treeTextArea, tree, node);

                            // Write failures are reported to the user in an error dialog.
                            try {
                                // The false flag truncates an existing file instead of appending
                                // to it.
                                final FileWriter fw = new FileWriter(filename, false);
                                fw.write( treeTextArea.getText() );
                                fw.flush();
                                fw.close();
                            }
                            catch (FileNotFoundException e) {
                                javax.swing.JOptionPane.showMessageDialog(vpm,
                                                                            e.getMessage(),
                                                                            Localizer.getString("Print_To_Text_Error_Title"),
                                                                            javax.swing.JOptionPane.ERROR_MESSAGE,
                                                                            null);
                            }
                            catch (IOException e) {
                                javax.swing.JOptionPane.showMessageDialog(vpm,
                                                                            e.getMessage(),
                                                                            Localizer.getString("Print_To_Text_Error_Title"),
                                                                            javax.swing.JOptionPane.ERROR_MESSAGE,
                                                                            null);
                            }
                        }
                        else {
                            javax.swing.JOptionPane.showMessageDialog(vpm,
                                                                        Localizer.getString("Print_To_Text_Extension_Error_Message"),
                                                                        Localizer.getString("Print_To_Text_Error_Title"),
                                                                        javax.swing.JOptionPane.ERROR_MESSAGE,
                                                                        null);
                        }


                    }
                    else {
                        javax.swing.JOptionPane.showMessageDialog(vpm,
                                                                    Localizer.getString("Print_To_Text_Directory_Error_Message"),
                                                                    Localizer.getString("Print_To_Text_Error_Title"),
                                                                    javax.swing.JOptionPane.ERROR_MESSAGE,
                                                                    null);
                    }
                } else {
                    javax.swing.JOptionPane.showMessageDialog(vpm,
                                                                Localizer.getString("Print_To_Text_Path_Error_Message"),
                                                                Localizer.getString("Print_To_Text_Error_Title"),
                                                                javax.swing.JOptionPane.ERROR_MESSAGE,
                                                                null);
                }
            }
        }
        else {
            J2Printer14 printer = new J2Printer14("XXX-XXX-XXX-XXX");
    
            J2TreePrinter treePrinter = new J2TreePrinter(tree);
    
            printer.setOrientation(1);
            printer.clearHeaders();
            
            // Only the task tab gets a header, built as the program name followed by its file name
            // in brackets. System-tab pages carry no header.
            if (!isSystemTab) {
                printer.setCenterHeader(visionProgram.getName() + " [" + visionProgram.getFileName() + "]");
            }
            
            printer.addPageable(treePrinter);
    

            printer.setLeftMargin(0.35);
            printer.setRightMargin(0.35);

            treePrinter.setHorizontalAlignment(-1);
    
            if (preview_) {
                printer.showPrintPreviewDialog();
            }
            else {
                printer.print();
            }
        }
    }
    
    /**
     * Recursively marks descendants expanded, but skips Port1 elements, so a port and everything
     * under it stay as they were.
     */
    private void 
    expandNode(ExpandedTreeModel.Node expandNode) {
        int numChildren = expandNode.getChildCount();

        for (int i = 0; i < numChildren; i++) {
            ExpandedTreeModel.Node node = (ExpandedTreeModel.Node)expandNode.getChildAt(i);

            if (!(node.getElement() instanceof Port1)) {
                node.setExpanded(true);
                node.setExpandedIOState(2);
                expandNode(node);
            }
        }
    }
    
    /**
     * Creates a JTree with a FrameworkTreeUI that uses print colours, TreeNodeIcon expand handles
     * and blank open, closed and leaf icons. These values go into UIManager only around the setUI
     * call, and the previous values that put returned are saved for restoring.
     */
    private JTree 
    createTree(ExpandedTreeModel treeModel) {


        Color selectionBackground = new Color(127, 127, 255);
        
        Color selectionForeground = Color.WHITE;
        Color selectionBorderColor = new Color(63, 63, 127);
        Icon expandedIcon = new TreeNodeIcon(true);
        Icon collapsedIcon = new TreeNodeIcon(false);
        Icon openIcon = new BlankIcon();
        Icon closedIcon = new BlankIcon();
        Icon leafIcon = new BlankIcon();
        Object previousSelectionForeground = UIManager.put("Tree.selectionForeground", selectionForeground);
        Object previousSelectionBackground = UIManager.put("Tree.selectionBackground", selectionBackground);
        Object previousSelectionBorderColor = UIManager.put("Tree.selectionBorderColor", selectionBorderColor);
        Object previousExpandedIcon = UIManager.put("Tree.expandedIcon", expandedIcon);

        Object previousCollapsedIcon = UIManager.put("Tree.collapsedIcon", collapsedIcon);
        Object previousOpenIcon = UIManager.put("Tree.openIcon", openIcon);
        Object previousClosedIcon = UIManager.put("Tree.closedIcon", closedIcon);
        Object previousLeafIcon = UIManager.put("Tree.leafIcon", leafIcon);


        FrameworkTreeUI treeUI = new FrameworkTreeUI();
        JTree tree = new JTree(treeModel);
        tree.setUI(treeUI);


        // Restoring only after setUI matters, because the UI reads these defaults while it
        // installs. Putting the old values back lets trees created elsewhere keep their usual
        // look.
        UIManager.put("Tree.selectionForeground", previousSelectionForeground);
        UIManager.put("Tree.selectionBackground", previousSelectionBackground);
        UIManager.put("Tree.selectionBorderColor", previousSelectionBorderColor);

        UIManager.put("Tree.expandedIcon", previousExpandedIcon);
        UIManager.put("Tree.collapsedIcon", previousCollapsedIcon);
        UIManager.put("Tree.openIcon", previousOpenIcon);
        UIManager.put("Tree.closedIcon", previousClosedIcon);
        UIManager.put("Tree.leafIcon", previousLeafIcon);

        return tree;
    }


    /**
     * Appends one line per node in depth-first order, with one tab per level below the root. Each
     * line starts with optional prefixes: a bracketed program label for a VisionProgram1, the
     * bracketed tool type name for a Runnable1, and an input, output or general label for a
     * property reference. The node text follows. Example: the root at level 1 gets no tab, its
     * child at level 2 gets one tab, and a grandchild gets two.
     */
    private void 
    expandNodeText(JTextArea treeTextArea, final JTree tree, final ExpandedTreeModel.Node node) {
        treelevel_++;
        for ( int tabcount = 0; tabcount < ( treelevel_ - 1 ); tabcount++ ) {
            treeTextArea.append( "\t" );
        }

        final Element element = node.getElement();
        ElementReference reference = element.getReference();


        if (element instanceof VisionProgram1) {
            treeTextArea.append("[" + Localizer.getString("Default_Program_Name") + "] ");
        }

        if (element instanceof Runnable1) {
            final Runnable1 runnable = (Runnable1)element;
            final ToolType toolType = runnable.getType();

            treeTextArea.append("[" + toolType.getLocalizedName() + "] ");
        }

        if (reference instanceof PropertyReference) {

            if (reference instanceof Port1.Reference) {
                final Port1.Reference portReference = (Port1.Reference)reference;
                final Port1 port = portReference.getPort();

                if (port.isInput()) {
                    treeTextArea.append( Localizer.getString("Print_To_Text_Input_Label") + " " );
                }
                else {
                    treeTextArea.append( Localizer.getString("Print_To_Text_Output_Label") + " " );
                }
            } else {
                treeTextArea.append( Localizer.getString("Print_To_Text_General_Label") + " " );
            }
        }


        // On a plain JTree this returns the node's toString() and ignores the state flags.
        String treeString = tree.convertValueToText(node, true, true, true, 0, true);
        // Uses the platform line separator, so the file gets native line endings.
        String lf = System.getProperty("line.separator");
        treeTextArea.append( treeString  + lf );

        for (int i = 0; i < node.getChildCount(); i++) {
            final ExpandedTreeModel.Node childNode = (ExpandedTreeModel.Node)node.getChildAt(i);
            // Each child is marked expanded the same way as the root before its subtree is walked.
            childNode.setExpanded(true);
            childNode.setExpandedIOState(2);
            expandNodeText(treeTextArea, tree, childNode);

            // Undoes the child's increment so the next sibling is indented at the same depth. The
            // root's own increment is never undone, which is why callers reset treelevel_ first.
            treelevel_--;
        }
    }
}
