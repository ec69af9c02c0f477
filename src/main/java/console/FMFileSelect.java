package console;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Files cut or copied in the file manager, as clipboard contents. They stay in this program
 * (one shared flavor, compared by reference).
 */
public class FMFileSelect implements Transferable {
    /**
     * One flavor instance is shared by every selection, so all of them announce and accept the
     * same flavor.
     */
    private static final DataFlavor FLAVOR = createFlavor();

    private final FMFiles files_;

    public FMFileSelect(FMFiles files) {
        files_ = files;
    }

    private static DataFlavor createFlavor() {
        try {
            // The JVM-local MIME type hands the object over by reference inside this program
            // rather than serializing it; the class loader is given so the class named in the MIME
            // type resolves.
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class="
                                  + FMFiles.class.getName(), "File Manager Files",
                                  FMFiles.class.getClassLoader());
        }
        catch (ClassNotFoundException e) {
            // Wrapped unchecked, so a failure here stops this class from loading.
            throw new IllegalStateException(e);
        }
    }

    /** The one flavor of file manager clipboard contents. */
    public static DataFlavor getFlavor() {
        return FLAVOR;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // DataFlavor equality compares MIME type and class, so an equal flavor matches, not only
        // this instance.
        return FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        // Returns the list this selection was built with, not a copy.
        return files_;
    }
}
