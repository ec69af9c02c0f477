package common;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * A file chooser over an ImpactFileSystemView, for loading files from or saving files to a
 * vision device. In save mode, approving a folder opens it instead of choosing it, so a file name
 * is always what is chosen.
 */
public class ImpactDeviceFileChooser extends JFileChooser {

    private boolean saveMode_;

    public ImpactDeviceFileChooser(ImpactFileSystemView fsv)
    {
        // Starts in the view's default folder, which is the first of its roots.
        super(fsv.getDefaultDirectory(), fsv);
    }

    public void setSaveMode(boolean saveMode)
    {
        saveMode_ = saveMode;
        setDialogType(saveMode ? SAVE_DIALOG : OPEN_DIALOG);
    }

    public void approveSelection()
    {
        File selected = getSelectedFile();
        // A folder picked in save mode is opened and the dialog stays up. Only a file name can
        // close it.
        if (saveMode_ && selected != null && selected.isDirectory())
        {
            setCurrentDirectory(selected);
            // Cleared so that the folder's name is not left in the file name field.
            setSelectedFile(null);
            return;
        }
        super.approveSelection();
    }
}
