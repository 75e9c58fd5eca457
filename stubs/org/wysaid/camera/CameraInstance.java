// Stand-in for wysaid's camera device holder: there is no camera device here.
package org.wysaid.camera;

public class CameraInstance {
    private static CameraInstance instance;
    private String focusMode;

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    /**
     * Does nothing in this stub; the library releases the open camera.
     */
    public void stopCamera() {
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }
}
