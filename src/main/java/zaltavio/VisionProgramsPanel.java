package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.OEMResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import vdi.VTVisionProgramFile;
import vdi.VTVisionProgramFileList;

/**
 * Panel component containing a table that can be navigated with Open Program dialog.
 *
 */
class VisionProgramsPanel extends JPanel implements TableCellRenderer {

    private LayoutManager layout_;
    private JPanel titlePanel_;
    private JLabel title_;
    private JLabel title1_;
    private JTable table_;
    private JScrollPane scrollPane_;
    private JTextField programNameField_;
    private ListSelectionListener_ selectionListener_;
    private boolean isSaveAsMode_;
    private TableCellRenderer previousCellRenderer_;
    /**
     * These characters are swallowed as keys are typed into the file name field. Only typed input
     * is filtered. Text set from a table selection is not checked.
     */
    private static final char illegalChars_[] = new char[]{ '~', '/', '\\', ':', '*', '?', '<', '>', '|', '!'};
    private JButton okButton_;

    /**
     * Construct with program name and list of program files.
     *
     * @param programName Currently selected program file name.
     * @param programFileName Current file name.
     * @param programList List of all program files.
     * @param isSaveAsMode True if the panel is used for saving under a new name.
     * @param okButton Confirmation button of the dialog, or null.
     */
    VisionProgramsPanel(String programName, String programFileName, VTVisionProgramFileList programList, boolean isSaveAsMode, JButton okButton) {
        // The first column holds the file name and the second the program name. getProgram() and
        // the selection listener both read column 0.
        String[] columnHeaders = {Localizer.getString("File_Name_Column_Label"), Localizer.getString("Program_Name_Column_Label")};

        layout_ = new BorderLayout(5, 15);
        isSaveAsMode_ = isSaveAsMode;
        okButton_ = okButton;

        titlePanel_ = new JPanel(new VerticalFlowLayout(0));
        // The negative insets pull the two prompt labels outward, tightening the space around the
        // title.
        titlePanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
        if (isSaveAsMode_) {
            title_ = new JLabel(Localizer.getString("Save_Program_As_Prompt"));
            title1_ = new JLabel(Localizer.getString("Save_Program_As_Prompt1"));
            titlePanel_.add(title_);
            titlePanel_.add(title1_);
        } else {
            title_ = new JLabel(Localizer.getString("Open_Program_Prompt1"));
            title1_ = new JLabel(Localizer.getString("Open_Program_Prompt2"));
            titlePanel_.add(title_);
            titlePanel_.add(title1_);
        }

        int numElems = programList.getListCount();
        ArrayList<String> fileNames = new ArrayList<String>();
        ArrayList<String> progNames = new ArrayList<String>();
        // Only files whose extension is in VPM_File_Extensions are listed. Filtered-out entries
        // leave no empty rows, so table row i maps to the i-th valid file, not to programList
        // index i.
        for(int i = 0; i < numElems; i++){
         VTVisionProgramFile vtvpf = programList.getProgramFileListElement(i);
         String fname = vtvpf.getFileName().get();
         if(validExtension(fname)){
          fileNames.add(fname);
          progNames.add(vtvpf.getProgramName().get());
         }
        }

        int numValidElems = fileNames.size();
        // With no valid files this is a zero-row array, and the table shows only the headers.
        String[][] programs = new String[numValidElems][2];
        for(int i = 0; i < numValidElems; i++){
         programs[i][0] = fileNames.get(i);
         programs[i][1] = progNames.get(i);
        }

        table_ = new JTable(programs, columnHeaders);
        table_.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // if the user has double-clicked, "click" the confirmation button on their behalf
                if (me.getClickCount() == 2 && null != VisionProgramsPanel.this.okButton_ && !isSaveAsMode_) {
                    VisionProgramsPanel.this.okButton_.doClick();
                }
            }
        });
        Class columnClass0 = table_.getColumnClass(0);
        Class columnClass1 = table_.getColumnClass(1);
        // The original renderer is saved before this panel replaces it, so this panel's renderer
        // can delegate to it. Both columns then share the column-0 renderer.
        previousCellRenderer_ = table_.getDefaultRenderer(columnClass0);
        table_.setDefaultRenderer(columnClass0, this);
        table_.setDefaultRenderer(columnClass1, this);
        // Passing null as the editor disables in-place editing, so the table cannot change the
        // names.
        table_.setDefaultEditor(columnClass0, null); // turn off editing
        table_.setDefaultEditor(columnClass1, null);
        table_.setRowSelectionAllowed(true);

        // Taller rows when a custom font is used
        final Settings settings = Settings.getSettings();
        boolean useCustomFont = settings.getUseCustomFont();
        if(useCustomFont){
           table_.setRowHeight(18);
        }

        scrollPane_ = new JScrollPane(table_);
        programNameField_ = new JTextField();
        programNameField_.setPreferredSize(new Dimension(387,20));
        JPanel pnlNames = new JPanel();
        ((FlowLayout)pnlNames.getLayout()).setAlignment(FlowLayout.LEFT);
        pnlNames.setPreferredSize(new Dimension(400,55));
        JLabel lblNameLabel = new JLabel(Localizer.getString("File_Name_Label"));
        pnlNames.add(lblNameLabel);
        pnlNames.add(programNameField_);
        selectionListener_ = new ListSelectionListener_();
        int currentProgramIndex = -1;
        // The current program is matched by file name against column 0, despite the parameter
        // name. If nothing matches, the index stays -1 and no row is selected.
        for (int i = 0; i < programs.length; i++) {
            String[] row = programs[i];
            if (row[0].equals(programName)) {
                currentProgramIndex = i;
                break;
            }
        }
        scrollPane_.setPreferredSize(new Dimension(200, 280));
        setLayout(layout_);
        add(titlePanel_,BorderLayout.NORTH);
        table_.setBorder(BorderFactory.createLoweredBevelBorder());
        table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table_.setCellSelectionEnabled(false);
        table_.setRowSelectionAllowed(true);
        if (0 <= currentProgramIndex) {

            // Only the lead index is moved here, so getSelectedRow() can still report no selection
            // until the user clicks.
            table_.getSelectionModel().setLeadSelectionIndex(currentProgramIndex);
            Rectangle cellRect = table_.getCellRect(currentProgramIndex, 0, true);

            // set the vertical scroll bar value so that the current program is displayed
            JScrollBar verticalScrollBar = scrollPane_.getVerticalScrollBar();

            //this is to make the current program at top of the list
            verticalScrollBar.setValue((int) cellRect.getY());

        }

        // The same handler runs for pressed, typed and non-Enter released events, because getKeyChar() is
        // only reliable in keyTyped. Consuming the event there is what blocks the character.
        programNameField_.addKeyListener(new KeyListener(){
         public void keyPressed(KeyEvent ke){
          //if the user presses the ENTER key, click 'OK'
          char key = ke.getKeyChar();
          // Enter clicks OK in both modes whenever an OK button was supplied.
          if(ke.getKeyCode() == KeyEvent.VK_ENTER && VisionProgramsPanel.this.okButton_ != null){
           VisionProgramsPanel.this.okButton_.doClick();
          }else{
           for(int i = 0; i < illegalChars_.length; i++){
            if(key == illegalChars_[i]){
             ke.consume();
             return;
            }
           }
          }
         }
	 public void keyReleased(KeyEvent ke){
          if(ke.getKeyCode() != KeyEvent.VK_ENTER){
           keyPressed(ke);
          }
         }
	 public void keyTyped(KeyEvent ke){
          keyPressed(ke);
         }
        });

        add(scrollPane_,BorderLayout.CENTER);
        if(isSaveAsMode_){
         add(pnlNames,BorderLayout.SOUTH);
         // set focus to the file name text field when the panel is initially showing
         SwingUtilities.invokeLater(new Runnable() {
             public void run() {
                 programNameField_.grabFocus();
             }
         });

        }
        // The listener is attached last so that setting up the initial selection above does not
        // overwrite the name field.
        table_.getSelectionModel().addListSelectionListener(selectionListener_);  // do this is the last step of constructor
    }

    private boolean validExtension(String progName){
     boolean rv = false;
     // The extension is compared with exact, case-sensitive equals. A name whose extension differs
     // only in case counts as invalid.
     String ext = ConsoleUtils.getExtension(progName);
     String[] vpm_exts = OEMResources.getStringArray("VPM_File_Extensions");
     for(int i = 0; i < vpm_exts.length; i++){
      if(vpm_exts[i].equals(ext)){
       rv = true;
       break;
      }
     }
     return rv;
    }

    private String appendValidExtension(String progName){
     StringBuilder sb = new StringBuilder(progName);
     String[] vpm_exts = OEMResources.getStringArray("VPM_File_Extensions");
     // The first configured extension is the default. If the list is empty, the name is returned
     // unchanged. For example, "abc" with extensions {"x","y"} becomes "abc.x".
     if(vpm_exts.length > 0){
      sb.append(".");
      sb.append(vpm_exts[0]);
     }
     return sb.toString();
    }

    /**
     * Get any program selection made within panel.
     *
     * @return If there was a selection, a program name.  If no selection, returns null.
     */
    final String getProgram() {
        // In save-as mode the typed text wins and always comes back non-null. An empty field gives
        // just "." plus the default extension.
        if(isSaveAsMode_){
         String progName = programNameField_.getText();
         if(!validExtension(progName)){
          progName = appendValidExtension(progName);
         }
         return progName;
        }else{
         int selectedIndex = table_.getSelectedRow();
         if (0 <= selectedIndex) {
             return (String)table_.getValueAt(selectedIndex, 0);
         }else{
          return null;
         }
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent component = (JComponent)previousCellRenderer_.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The 5-pixel left and right padding is applied on every call, because the delegate
        // renderer returns a shared component.
        component.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        return component;
    }

    private class ListSelectionListener_ implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent lse) {
            int selectedIndex = table_.getSelectedRow();
            // A negative index means the selection was cleared. The name field keeps its last text
            // in that case.
            if (selectedIndex < 0) {
                return;
            }
            String selectedFileName = (String)table_.getValueAt(selectedIndex, 0);
            programNameField_.setText(selectedFileName);
        }

    }

}
