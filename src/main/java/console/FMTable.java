/*
 * Shows a list of file manager files in a table whose inner model turns each file into the seven
 * column values. canChange is the single rule for whether a file may be written or deleted; it
 * drives the Access column, the grey rows and the edit state sent after each settled selection
 * change and each setFolder. The lock, security and access-level setters only store values, which
 * take effect at the next render or notification. setDevice(null) takes device files and a device
 * folder off the table.
 */
package console;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import common.ConsoleUtils;
import common.EditEnable;
import common.Notifier;

import vdcomm.VisionDeviceManager;

/**
 * The files of the folder selected in the file manager's tree, in seven columns. Files on a
 * device cannot be changed while another session holds the device's lock or, with security
 * enabled, by a user of access level 0; such rows are greyed. Selecting rows tells the tool bar
 * (notification 6) what cut, copy, paste and delete may do.
 */
public class FMTable extends JTable {
    /**
     * Order matches the getValueAt cases 0 to 6; the Access column is the default case.
     */
    private static final String[] COLUMN_KEYS = {"FM_Name_Column", "FM_Folder_Column",
        "FM_Size_Column", "FM_Modified_Column", "FM_Type_Column", "FM_Location_Column",
        "FM_Access_Column"};

    private final FilesModel model_ = new FilesModel();
    private VisionDeviceManager device_ = null;
    private FMFile folder_ = null;
    private boolean deviceLocked_ = false;
    private boolean securityEnabled_ = false;
    /**
     * -1 rather than 0, so with security enabled the starting value does not make everything
     * read-only.
     */
    private int accessLevel_ = -1;

    public FMTable() {
        setModel(model_);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(false);
        setDefaultRenderer(Object.class, new Renderer());
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the interim events of a drag selection, so the tool bar is told once.
                if (!e.getValueIsAdjusting())
                    fireEditEnable();
            }
        });
    }

    /** Shows files, with nothing selected. */
    public void refreshFilesList(FMFiles files) {
        // The selection is emptied before the new list goes in, so no old row index is applied to
        // it.
        clearSelection();
        model_.setFiles(files);
    }

    public void clearTable() {
        // A null folder disables paste at the next notification.
        folder_ = null;
        refreshFilesList(new FMFiles());
    }

    public FMFiles getSelectedFiles() {
        FMFiles files = new FMFiles();
        // getSelectedRows gives view rows; they are used as model rows, as this table sets no row
        // sorter.
        for (int row : getSelectedRows())
            files.add(model_.files_.get(row));
        return files;
    }

    /** The connected device; null when it goes, which also takes its files off the table. */
    public void setDevice(VisionDeviceManager device) {
        device_ = device;
        if (device == null) {
            FMFiles kept = new FMFiles();
            for (FMFile file : model_.files_) {
                if (!(file instanceof FMImpactFile))
                    kept.add(file);
            }
            // A device folder no longer exists for the table, so pasting into it is disabled.
            if (folder_ instanceof FMImpactFile)
                folder_ = null;
            // Its clearSelection sends a fresh edit state.
            refreshFilesList(kept);
        }
    }

    public void setDeviceLocked(boolean locked) {
        deviceLocked_ = locked;
    }

    public void setSecurityEnabled(boolean enabled) {
        securityEnabled_ = enabled;
    }

    public void setAccessLevel(int accessLevel) {
        accessLevel_ = accessLevel;
    }

    /** The folder whose files are shown, where pasted files go. */
    void setFolder(FMFile folder) {
        folder_ = folder;
        fireEditEnable();
    }

    /** Whether the user may change (write, delete) a file or folder. */
    boolean canChange(FMFile file) {
        // Local files depend only on their read-only flag.
        if (!(file instanceof FMImpactFile))
            return !file.isReadOnly();
        // The manager is compared by identity: a file listed from an earlier manager stays
        // read-only after a reconnect, as does any device file while locked or at access level 0
        // with security on.
        return ((FMImpactFile) file).getVisionDeviceManager() == device_ && !deviceLocked_
            && !(securityEnabled_ && accessLevel_ == 0);
    }

    private void fireEditEnable() {
        FMFiles selected = getSelectedFiles();
        // Delete needs a non-empty selection of files that can all be changed; one grey row among
        // three turns it off.
        boolean delete = !selected.isEmpty();
        for (FMFile file : selected)
            delete = delete && canChange(file);
        // Paste needs a shown folder that is not the tree's top and can be changed.
        boolean paste = folder_ != null && !(folder_ instanceof FMRootFile) && canChange(folder_);
        Notifier.get().fireNotification(6, this, new EditEnable(!selected.isEmpty(), delete, paste));
    }

    /** The widths of the seven columns, in order. */
    public ArrayList<Integer> fetchColumnWidths() {
        ArrayList<Integer> widths = new ArrayList<Integer>();
        TableColumnModel columns = getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++)
            widths.add(columns.getColumn(i).getWidth());
        return widths;
    }

    public void updateColumnWidths(ArrayList<Integer> widths) {
        TableColumnModel columns = getColumnModel();
        // Stops at the shorter of the column count and the saved list, so a list of another length
        // does no harm.
        for (int i = 0; i < columns.getColumnCount() && i < widths.size(); i++) {
            // Both widths are set so the column takes the size now and keeps it on relayout.
            columns.getColumn(i).setPreferredWidth(widths.get(i));
            columns.getColumn(i).setWidth(widths.get(i));
        }
    }

    private class FilesModel extends AbstractTableModel {
        FMFiles files_ = new FMFiles();

        void setFiles(FMFiles files) {
            files_ = files;
            fireTableDataChanged();
        }

        public int getRowCount() {
            return files_.size();
        }

        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName(int column) {
            return Localizer.getString(COLUMN_KEYS[column]);
        }

        public Object getValueAt(int row, int column) {
            FMFile file = files_.get(row);
            switch (column) {
            case 0:
                return file.getName();
            case 1:
                return file.getFolderPath();
            case 2:
                // Grouped for the localizer's locale, e.g. 1234567 as "1,234,567" in English.
                return NumberFormat.getIntegerInstance(Localizer.getLocale()).format(file.length());
            case 3:
                // A time of 0 or less, as for device entries without a timestamp, shows as an
                // empty cell.
                return (file.lastModified() > 0)
                    ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                          Localizer.getLocale()).format(new Date(file.lastModified()))
                    : "";
            case 4:
                String ext = ConsoleUtils.getExtension(file.getName());
                // E.g. "part.png" gives "PNG " plus the type word; a name without extension gives
                // the word alone.
                return (ext != null) ? ext.toUpperCase() + " " + Localizer.getString("FM_File_Type")
                                     : Localizer.getString("FM_File_Type");
            case 5:
                return Localizer.getString((file instanceof FMImpactFile) ? "FM_Vision_Device"
                                                                          : "FM_This_Computer");
            default:
                return Localizer.getString(canChange(file) ? "FM_Read_Write" : "FM_Read_Only");
            }
        }
    }

    /** Greys the rows of files the user may not change; sizes are right-aligned. */
    private class Renderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // The superclass sets text and selection colors; only unselected rows get their
            // foreground changed, so selected rows keep the selection colors.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The view row is used as the model row here too.
            FMFile file = model_.files_.get(row);
            if (!isSelected)
                setForeground(canChange(file) ? table.getForeground() : Color.GRAY);
            setHorizontalAlignment((column == 2) ? RIGHT : LEFT);
            return this;
        }
    }
}
