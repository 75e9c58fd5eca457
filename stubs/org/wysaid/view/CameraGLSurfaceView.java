// Stand-in for the camera preview view of wysaid's android-gpuimage-plus: no camera device or GL
// renderer here, so it is a plain View that keeps the settings it is given and "takes" a picture of
// the preset size.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceView extends View {
    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    private boolean frontCamera;
    private boolean fitFullView;
    private String flashMode;
    private String config = "";
    private int pictureWidth = 640;
    private int pictureHeight = 480;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void presetCameraForward(boolean front) {
        frontCamera = front;
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        // Reports success at once with a null camera; the library's view asks the camera to
        // autofocus and calls back later.
        callback.onAutoFocus(true, null);
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    public void setFilterWithConfig(String config) {
        this.config = config;
    }

    // A front camera has no flash: the button then shows the off icon and colour.
    public void setFlashLightMode(Context context, String mode, int icon, int offIcon, int onColor,
                                  int offColor, ImageView button) {
        flashMode = mode;
        boolean off = frontCamera || "off".equals(mode);
        button.setImageResource(frontCamera ? offIcon : icon);
        button.setColorFilter(ContextCompat.getColor(context, off ? offColor : onColor));
    }

    public void takePicture(final TakePictureCallback callback, Camera.ShutterCallback shutter,
                            String config, float intensity, boolean isFrontMirror) {
        // Shutter, config, intensity and mirror flag are ignored here; the library applies them to
        // a real camera capture.
        final Bitmap picture = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        post(new Runnable() {
            @Override
            public void run() {
                callback.takePictureOK(picture);
            }
        });
    }

    public void release(Runnable onReleased) {
        if (onReleased != null) {
            onReleased.run();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
