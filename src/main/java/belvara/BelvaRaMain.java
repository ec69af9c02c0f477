package belvara;

import common.ApplicationLoader;

/**
 * 
 * An application to batch process the calibration in a set of image files.
 * 
 */
public class BelvaRaMain extends ApplicationLoader {

    /**
     * Builds the loader, which hands startup over to main_overload; the frame is not created here
     * directly.
     */
    public static void main(String[] args) {

        new BelvaRaMain();

    }

    public void main_overload() {
        new BelvaRaMainFrame().show();
    }

}
