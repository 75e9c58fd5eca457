/*
 * A full-screen live camera screen shows its preview through a CGE GL view and builds one filter
 * config string from two parts: a lookup-table part picked from a horizontal list of assets and a
 * beautify part set from a seek bar. onCreate sets up the window, the tap-to-focus handling and
 * the picture size, then init binds the controls, starts an AsyncTask that lists two asset folders
 * and fills the list adapter, and registers a native callback that decodes images from assets.
 * Capture renders a picture with the current config, saves it and returns its path as the activity
 * result. Two flags toggle the adjust and filter panels, and the flash button cycles through three
 * modes.
 */
package soni.live.face.snapface.photo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.adapter.FxAdapter;
import soni.live.face.snapface.photo.customlibs.HorizontalListView;

public class FilterCameraActivity1 extends BaseActivity {
    /**
     * LOG_TAG tags every Log call in this activity.
     */
    public static final String LOG_TAG = "libCGE_java";private FxAdapter fxAdapter;
    CustomProgressDialog progressDialog;
    private CameraRecordGLSurfaceView mCameraView;
    /**
     * Set in onCreate and cleared in onDestroy; it serves as the Context for the adapter and for
     * the list toast.
     */
    @SuppressLint("StaticFieldLeak")
    public static FilterCameraActivity1 mCurrentInstance;
    /**
     * Starts false and only becomes true at the end of onCreate; it is cleared while a capture
     * runs, so a second tap shows "Not ready" instead of starting another capture, and it is set
     * true again on both success and failure.
     */
    private boolean safeToTakePicture = false;private HorizontalListView hl_fx;
    private IndicatorSeekBar beautyBar;
    private IndicatorSeekBar brightBar;
    LinearLayout mlayout_adjust;
    ImageView mIcon_adjust;
    LinearLayout mbutton_adjust;
    LinearLayout mlayout_filter;
    ImageView mIcon_filter;
    RelativeLayout bottom_ly;
    LinearLayout mbutton_filter;
    /**
     * Index of the flash mode that the next initFlash call applies; the modulo in initFlash keeps
     * it in 0..2.
     */
    int flashIndex = 0;
    boolean shouldFit = false;
    Dialog alertDialog;

    private TextView mDialogMessage;
    private ImageView flashButton;
    public static FilterCameraActivity1 getInstance() {
        return mCurrentInstance;
    }
    /**
     * Posting to the camera view runs the toast on the UI thread, even when showText is called
     * from the capture callback.
     */
    private void showText(final String text) {
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(FilterCameraActivity1.this, text);
            }
        });
    }
    /**
     * Both arrays are filled by LoadAllData from two asset folders; fxArray feeds the list
     * thumbnails, and lookupFilterArray gives the LUT file at the same list position.
     */
    private String[] fxArray;private String[] lookupFilterArray;

    private String mBeautyConfig = "";
    private String mLookupConfig = "";
    /**
     * mCurrentConfig is the lookup part and the beauty part joined by a space, or just one part
     * when the other is cleared; it goes to both setFilterWithConfig and takePicture, so the saved
     * picture matches the preview.
     */
    private String mCurrentConfig = "";

    /**
     * A flag that is true means its panel is hidden and the next toggle will show it.
     */
    private boolean isSmooth = true;
    private boolean isFilter = true;

    /**
     * Passing true shows the panel with a slide-in animation and stores false; passing false hides
     * it and stores true. Passing the field toggles the panel, and passing false forces it hidden
     * and sets the next toggle to show it.
     */
    private void resetadjust(Boolean isSmooth) {
        this.isSmooth = isSmooth;
        if (this.isSmooth) {
            this.isSmooth = false;
            mlayout_adjust.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
            mlayout_adjust.setVisibility(View.VISIBLE);
        } else {
            this.isSmooth = true;
            mlayout_adjust.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same show/hide rule as resetadjust, for the filter panel and isFilter.
     */
    private void resetfilter(Boolean isFilter) {
        this.isFilter = isFilter;
        if (this.isFilter) {
            this.isFilter = false;
            mlayout_filter.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
            mlayout_filter.setVisibility(View.VISIBLE);
        } else {
            this.isFilter = true;
            mlayout_filter.setVisibility(View.GONE);
        }
    }

    /**
     * Routes clicks by view id; the panel buttons keep at most one of the two panels open and hide
     * the bottom bar while one is open.
     */
    public void myActions(View v) {
        switch (v.getId()) {
            case R.id.img_switch_camera:
                mCameraView.switchCamera();
                break;

            case R.id.button_capture:
                // This guard stops overlapping captures; it is cleared before the dialog shows and
                // set again in both callback branches.
                if (safeToTakePicture) {
                    safeToTakePicture = false;
                    progressDialog.showCustomDialog("Taking Picture...");
                    // The current config is passed so the saved picture gets the same filter and
                    // beauty settings as the live preview.
                    mCameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
                        @Override
                        public void takePictureOK(final Bitmap bmp) {
                            if (bmp != null) { //需要传出去的bitmap
								setFinalBitmapImage(bmp);
                                    // The bitmap is handed on and saved before recycle(), because
                                    // recycle frees its pixels.
                                    String path=ImageUtil.saveBitmap(bmp);
                                    bmp.recycle();
                                        Intent intent = new Intent();
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The caller receives the saved file path under the "path" key
                                // together with RESULT_OK.
                                intent.putExtra("path", path);
                                progressDialog.dismissCustomDialog();
                                setResult(RESULT_OK, intent);
                                safeToTakePicture = true;
                                finish();
                            } else {
                                progressDialog.dismissCustomDialog();
                                safeToTakePicture = true;
                                showText("Take picture failed!");
                            }
                        }
                    }, null, mCurrentConfig, 1.0f, true);
                } else {
                    showText("Not ready to take picture!");
                }
                break;

            case R.id.button_adjust:
                resetadjust(isSmooth);
                resetfilter(false);
                bottom_ly.setVisibility(View.GONE);
                break;

            case R.id.button_filter:
                resetfilter(isFilter);
                resetadjust(false);
                bottom_ly.setVisibility(View.GONE);
                break;

            case R.id.home_button:
                finish();
                break;
            // Both close buttons hide the two panels, reset both flags so the next button press
            // shows its panel, and slide the bottom bar back in.
            case R.id.close_adjust:
                resetadjust(false);
                resetfilter(false);
                bottom_ly.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottom_ly.setVisibility(View.VISIBLE);
                break;
            case R.id.close_filter:
                resetadjust(false);
                resetfilter(false);
                bottom_ly.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottom_ly.setVisibility(View.VISIBLE);
                break;

            case R.id.fit_button:
                // Each press flips between the fit and non-fit preview modes.
                shouldFit = !shouldFit;
                mCameraView.setFitFullView(shouldFit);
                break;
            case R.id.flash_button:
                // Passing false keeps the index advanced by the previous call, so each press moves
                // to the next mode.
                initFlash(false, 0);
                break;
        }
    }
    /**
     * With initialize true, the given index is stored first. The mode at flashIndex is applied,
     * then the index advances modulo 3. Trace from LoadAllData's initFlash(true, 2): "off" is
     * applied and the index becomes 0; the next presses apply "auto", then "on", then "off" again.
     */
    private void initFlash(boolean initialize, int index) {
        String[] flashData = {"auto", "on", "off"};
        int[] flashImages = {R.drawable.ic_flash_auto_black_24dp,
                R.drawable.ic_flash_on_black_24dp,
                R.drawable.ic_flash_off_black_24dp};
        if (initialize) {
            flashIndex = index;
        }
        mCameraView.setFlashLightMode(FilterCameraActivity1.this, flashData[flashIndex], flashImages[flashIndex],
                R.drawable.ic_flash_off_black_24dp, R.color.white, R.color.color_gray, flashButton);

        Log.e(LOG_TAG, String.valueOf(flashIndex));
        flashIndex++;
        flashIndex = flashIndex % flashData.length;

    }

    /**
     * Must run after setContentView and after mCameraView is assigned, because the listeners set
     * here use the camera view.
     */
    public void init() {
        hl_fx = (HorizontalListView) findViewById(R.id.hl_fx);
        beautyBar = (IndicatorSeekBar) findViewById(R.id.bar_smooth);
        brightBar = (IndicatorSeekBar) findViewById(R.id.bar_bright);
        mlayout_adjust = (LinearLayout) findViewById(R.id.layout_adjust);
        mIcon_adjust = (ImageView) findViewById(R.id.icon_adjust);
        mbutton_adjust = (LinearLayout) findViewById(R.id.button_adjust);
        mlayout_filter = (LinearLayout) findViewById(R.id.layout_filter);
        mIcon_filter = (ImageView) findViewById(R.id.icon_filter);
        mbutton_filter = (LinearLayout) findViewById(R.id.button_filter);
        bottom_ly = (RelativeLayout) findViewById(R.id.bottomly);
        flashButton=(ImageView) findViewById(R.id.flash_button);
        // Below Lollipop, the filter and adjust buttons are hidden, so neither panel can be
        // opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mbutton_filter.setVisibility(View.GONE);
            mbutton_adjust.setVisibility(View.GONE);
        }

        // The asset listing runs off the UI thread; the list gets its adapter only in
        // onPostExecute.
        new LoadAllData().execute();
        // If the native library cannot be linked, the activity shows a toast, finishes and opens
        // the normal camera through MainActivity instead.
        try {
            CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
        } catch (UnsatisfiedLinkError e) {
            Toast.makeText(context, "snapface frame loader not supported for your device", Toast.LENGTH_LONG).show();
            finish();
            MainActivity.startNormalCamera(context, aisCommon);
        }
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // One list position picks both the thumbnail and the LUT at the same index.
                // Position 0 clears the lookup part. For example, position 3 gives "@adjust lut
                // <lookupimgpath>/<lookupFilterArray[3]>" followed by a space and the beauty part.
                fxAdapter.setSel(i);
                if (i < lookupFilterArray.length) {
                    if (i != 0) {
                        mLookupConfig = "@adjust lut " + getResources().getString(R.string.lookupimgpath) + "/" + lookupFilterArray[i];
                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;
                    } else {
                        mLookupConfig = "";
                        mCurrentConfig = mBeautyConfig;
                    }
                    mCameraView.setFilterWithConfig(mCurrentConfig);
                } else {
                    // A position past the end of the LUT array only shows a toast, and the config
                    // stays as it was.
                    Toast.makeText(mCurrentInstance, "Problem for loading the snapface " + i, Toast.LENGTH_SHORT).show();
                }
            }
        });
        beautyBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // Records whether the last onSeeking came from the user, so changes made in code do
            // not rebuild the config when tracking stops.
            boolean mfromuser;

            @Override
            public void onSeeking(SeekParams seekParams) {
                mfromuser = seekParams.fromUser;

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (mfromuser) {
                    // Progress 0 drops the beauty part and leaves only the lookup part.
                    if (seekBar.getProgress() != 0)

                    {
                        // Strength is progress times 0.1; for example, progress 5 gives "@beautify
                        // snapface 0.5 900 900 ".
                        mBeautyConfig = "@beautify snapface " + 0.1 * seekBar.getProgress() + " 900 900 ";
                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;

                    } else
                    {
                        mBeautyConfig = "";
                        mCurrentConfig = mLookupConfig;
                    }
                    mCameraView.setFilterWithConfig(mCurrentConfig);

                }
            }
        });


    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android window must request its features before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // If layout inflation throws, the activity is asked to finish.
        try {
            setContentView(R.layout.activity_live_filter);
        } catch (RuntimeException e) {
            finish();
        }
        checkForConsent(this,0,null);
        progressDialog=new CustomProgressDialog(context);
        imageLoader.init(ImageLoaderConfiguration.createDefault(FilterCameraActivity1.this));
        mCameraView = (CameraRecordGLSurfaceView) findViewById(R.id.myGLSurfaceView);
        mCameraView.presetCameraForward(false);

        mCurrentInstance = this;
        mCameraView.setPictureSize(2048, 2048, true);
        mCameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                    // Tap coordinates are scaled to 0..1 of the view size; for example, x = 540 on
                    // a view 1080 wide gives 0.5.
                    final float focusX = event.getX() / mCameraView.getWidth();
                    final float focusY = event.getY() / mCameraView.getHeight();
                    mCameraView.focusAtPoint(focusX, focusY, new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", focusX, focusY));
                            } else {
                                Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", focusX, focusY));
                                // If focusing fails, the camera switches to continuous video focus
                                // mode.
                                mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            }
                        }
                    });
                }
                // Returning true consumes the touch, so the rest of the gesture keeps coming to
                // this listener.
                return true;
            }
        });
        init();
        // Capture is enabled only after the view, listeners and init are set up.
        safeToTakePicture = true;
    }
    /**
     * Builds a dialog with no title and a transparent background, and stores it and its message
     * view in the outer alertDialog and mDialogMessage fields, so those fields refer to the dialog
     * most recently created.
     */
    public class CustomProgressDialog {

        public CustomProgressDialog(Context context) {
            alertDialog = new Dialog(context);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.loading_progress);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialogMessage = alertDialog.findViewById(R.id.messageDialog);

        }

        /**
         * Sets the message text, then shows the dialog.
         */
        public void showCustomDialog(String message) {
            mDialogMessage.setText(message);
            alertDialog.show();
        }

        public void dismissCustomDialog() {

            alertDialog.dismiss();
        }

        public boolean isShownCustomDialog() {
            if (alertDialog.isShowing())
                return true;
            return false;
        }

    }
    /**
     * Lists both asset folders in the background, then on the UI thread builds the FxAdapter from
     * fxArray and applies the initial flash mode.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                fxArray = getAssets().list(getString(R.string.fximgpath));
                lookupFilterArray = getAssets().list(getString(R.string.lookupimgpath));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            fxAdapter = new FxAdapter(mCurrentInstance);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            hl_fx.setAdapter(fxAdapter);
                // Index 2 starts the flash in "off" mode and moves the cycle to "auto" for the
                // first press.
                initFlash(true, 2);


        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps the destroyed activity from staying reachable
        // through it.
        mCurrentInstance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared camera, releases the view's resources and then pauses the GL surface,
        // in that order.
        CameraInstance.getInstance().stopCamera();
        Log.i(LOG_TAG, "activity onPause...");
        mCameraView.release(null);
        mCameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the GL surface that onPause paused.
        mCameraView.onResume();
    }




    /**
     * The native library calls loadImage with a name; the name is opened as an asset path and
     * decoded to a bitmap. It returns null when the asset cannot be opened.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i(LOG_TAG, "Loading file: " + name);
            AssetManager am = getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Can not open file " + name);
                return null;
            }

            // The stream is decoded before it is closed; a close failure is only logged and still
            // returns the image.
            final Bitmap image = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return image;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            //You can cache it here for better performance
            Log.i(LOG_TAG, "Loading bitmap over, you can choose to recycle or cache");
            // The bitmap is recycled as soon as the native side reports it is loaded, so nothing
            // is cached and each load decodes the asset again.
            bmp.recycle();
        }
    };
}
