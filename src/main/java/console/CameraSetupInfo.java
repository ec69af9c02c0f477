package console;

/**
 * The camera setup panel's settings kept between sessions (written with XMLEncoder): the setup
 * card shown last and the folder images were last loaded from.
 */
public class CameraSetupInfo {
    private int setupOrdinal_ = 0;
    private String imagePath_ = null;

    /**
     * XMLEncoder needs this public no-argument constructor and the get/set pairs; renaming a
     * property renames it in saved settings.
     */
    public CameraSetupInfo() {
    }

    public int getSetupOrdinal() {
        return setupOrdinal_;
    }

    public void setSetupOrdinal(int setupOrdinal) {
        setupOrdinal_ = setupOrdinal;
    }

    public String getImagePath() {
        return imagePath_;
    }

    public void setImagePath(String imagePath) {
        imagePath_ = imagePath;
    }
}
