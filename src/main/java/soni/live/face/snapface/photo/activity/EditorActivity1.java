/*
 * Runs a photo-editing screen over one cropped bitmap taken from BaseActivity. The user can add
 * textures, overlays, fx filters, frames, skin smoothing and whitening, a tap-placed blur circle,
 * square or framed layouts, stickers and text, and then save a capture of the edit area to the
 * gallery. Choosing an item stores its position and starts ProcessBitmap. ProcessBitmap loads the
 * matching assets, passes them to FilterGroupGlobal for one GPUImage pass, and shows the result as
 * globalImage. The pieces share state through fields: the static origBitmap, processed,
 * changedimage, globalImage, the effect positions, and onBack, which tracks how deep the menus are
 * (0, 1 or 2). Call order matters: init binds the views before anything uses them, and LoadAllData
 * must fill the asset name arrays before the adapters or ProcessBitmap index into them.
 */
package soni.live.face.snapface.photo.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.edmodo.cropper.CropImageView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.myandroid.views.MultiTouchListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

import soni.live.face.snapface.photo.Interface.SmoothImageFragmentListener;
import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.adapter.FontAdapter;
import soni.live.face.snapface.photo.adapter.FrameAdapter;
import soni.live.face.snapface.photo.adapter.FxAdapter;
import soni.live.face.snapface.photo.adapter.LightAdapter;
import soni.live.face.snapface.photo.adapter.OverlayAdapter;
import soni.live.face.snapface.photo.adapter.StickerCatAdapter;
import soni.live.face.snapface.photo.adapter.stickerItemsAdapter;
import soni.live.face.snapface.photo.app.Ads;
import soni.live.face.snapface.photo.customlibs.HorizontalListView;
import soni.live.face.snapface.photo.customview.ClipArt;
import soni.live.face.snapface.photo.customview.TextArtView;
import soni.live.face.snapface.photo.utils.Filters.FilterFromJson;
import soni.live.face.snapface.photo.utils.JSONResponse;
import soni.live.face.snapface.photo.utils.Utils;

/**
 * Receives smooth and whiten progress through SmoothImageFragmentListener. The back button, the
 * done button and the two click listeners all read onBack to choose what to close. At 0 no panel
 * is open, at 1 a bottom panel is open, and at 2 a sub-list inside that panel is also showing.
 */
public class EditorActivity1 extends BaseActivity implements SmoothImageFragmentListener {
    /**
     * Source image for every effect. It is static, so it outlives one activity instance. init sets
     * it from BaseActivity.getFinalCropedImage, and ProcessBitmap reloads it from there if it is
     * null. Asset bitmaps are scaled to its size so that they line up pixel for pixel.
     */
    private static Bitmap origBitmap;
    /**
     * Created in onCreate with alpha 190 out of 255; sharedOverlayPaint below gets alpha 120.
     */
    private static Paint shareLightPaint;
    private static Paint sharedOverlayPaint;
    private static String image;
    /**
     * Holds whichever filter was built last, by FilterGroupGlobal or by one of the seek-changer
     * methods. Each of those calls overwrites it.
     */
    GPUImageFilter mFilter;
    GPUImageLookupFilter mLookupFilter;
    private AmniXSkinSmooth amniXSkinSmooth;
    private InterstitialAd mInterstitialAd;
    private Ads ads;
    /**
     * Result of the skin smoothing or whitening pass. Once it is non-null, FilterGroupGlobal
     * renders from it instead of the source it is given, so later effects sit on top of the skin
     * result.
     */
    private Bitmap processed;
    String[] cropRatioArray;
    int previousPos;
    TextView tv_oval_xs, tv_oval_s, tv_oval_m, tv_oval_l, tv_oval_reset, tv_textcolor,
            tv_textbgcolor, tv_textalignment;
    ImageView iv_oval_xs, iv_oval_s, iv_oval_m, iv_oval_l, iv_oval_reset, iv_textcolor,
            iv_textbgcolor, iv_textalignment, resizeimg, iv_addtext, iv_originalImage;
    LinearLayout layout_frame, layout_light, layout_fx,
            layout_overlay, layout_smooth, layout_stickers, layout_blur_oval, layout_ratio, layout_text, layout_tools;
    ImageView iv_back, iv_close, iv_done, iv_set_background, iv_gestureView, iv_gestureViewglobal,
            iv_gestureViewOriginal, mMoveImg;
    Button choose_background_color;
    View layoutVisible;
    LinearLayout seekOpacity, seekOverlay, ll_alignment_layout, layout_filter, ll_filterseek_layout, l_bottom_layout;
    SeekBar seek_blur;
    IndicatorSeekBar seekbarOpacity, seekbarOverlay, seek_smooth;
    Bitmap changedimage, backgroundBitmap, smoothBitmap, lightBitmap, overlayBitmap,
            globalImage, globalOvalBlurBmp, blurCircle, blurRect, bmpA, frmBmp, finalBlurBmp, bmpSeekChanger;
    /**
     * Start margin and step that addLayout picks from its count argument.
     */
    int lastcount = 4, margin = 30, marginValue = 50, minvalue = 20;
    /**
     * touchX and touchY hold the last tap on iv_gestureView in view pixels, for drawCircleOverlay.
     * width and height hold the size most recently computed for resize_layout or iv_gestureView.
     */
    int blurValue = 0, satuValue = 50, brightValue = 50, contrastValue = 50, highlightValue = 50, shadowValue = 100, sharpValue = 50, warmthValue = 50, touchX, touchY = 0, tintvalue = 0, width, height, tabWidth;
    String[] filterArray, loveArray, textureArray, lightArray, overlayArray, filter_background_Array, lookupArray, configFilterArray, frameArray, fxArray, stickerCatArray;
    FxAdapter fxAdapter;
    stickerItemsAdapter stickerAdapter;
    StickerCatAdapter stickerCatAdapter;
    FontAdapter fontAdapter;
    GPUImageFilterGroup fx_filters;
    GridView hl_stickers;
    HorizontalListView hl_bg_color, hl_font, hl_fx, hl_frame, hl_light,
            hl_sticker_category, hl_overlays;
    CropImageView iv_cropimage;
    LightAdapter lightAdapter;
    RelativeLayout main_layout, rl_sticker, rl_text, rl_blur, rl_blur_oval, rl_blur_rectangle,
            rl_ratio, resize_layout, rl_smooth, rl_frame, rl_texture, rl_add_sticker,
            rl_overlays, rl_fx;
    OverlayAdapter overlayAdapter;
    FrameAdapter frameAdapter;
    /**
     * isclicked blocks a second click for one second after the first. fromuser records whether the
     * last seek movement came from the user. selectedRatio records whether the square layout was
     * chosen.
     */
    boolean isclicked, fromuser, selectedRatio;
    /**
     * Ratios of view pixels to bitmap pixels on the x and y axes. Dividing a view coordinate or
     * length by them converts it into bitmap pixels.
     */
    float blurFactor, blurFactor2;
    /**
     * Radius of the cleared circle in bitmap pixels. The oval size buttons set it and the oval
     * reset button sets it to 0.
     */
    private float radius = 100f;
    /**
     * allowBlurOvalFlag lets a tap on the gesture view place a blur circle. blurOvalApplyFlag
     * makes ProcessBitmap rebuild that blur after every change of effect.
     */
    private Boolean allowBlurOvalFlag = false;
    private Boolean blurOvalApplyFlag = false;
    /**
     * Latest strengths passed to the skin library: smoothFinal is raw seek progress, and
     * whiteFinal is progress scaled by 0.1.
     */
    float smoothFinal = 1f, whiteFinal = 1f;
    int[] size = new int[2];
    String[] fontArray, backgroundArray;
    /**
     * Positions into the asset name arrays, where 0 means "none", plus the seek levels 0 to 6 that
     * ProcessBitmap maps to alpha values.
     */
    int textureProgress, overlayProgress, lightPos, overlayPos, framePos, onBack, filterPos;
    TextArtView tv;
    /**
     * Source of view ids for added stickers and text. It is incremented before each use, so the
     * first id is 1.
     */
    int counter;
    LinearLayout ll_ratio_original, ll_ratio_insta, ll_ratio_rect;
    String ratio = "original";
    /**
     * Mirrored by field name only: ratio takes the values "original", "insta" or "rect", and
     * setImage reads it to choose the target view.
     */
    LinearLayout ll_textbgcolor, ll_addtext, ll_textcolor, ll_textalignment, ll_alignleft, ll_aligncenter, ll_alignright, ll_oval_xs, ll_oval_s, ll_oval_m, ll_oval_l, ll_oval_reset, layout_textbgcolor, layout_textcolor;
    TextView tv_addtext, tv_title;
    /**
     * Navigation state. rl_selected_view is the highlighted bottom tab, rl_openview the open
     * bottom panel, and rl_opensubview or selectedSubView the faded-in sub-list.
     */
    View selectedSubView, rl_selected_view, rl_openview, rl_opensubview;
    ProgressDialog progressDialog;
    Toast toast;
    String[] stickers_1, stickers_2, stickers_3, stickers_4, stickers_5, stickers_6, stickers_7, stickers_8, stickers_9, stickers_10, stickers_11, stickers_12, stickers_13;

    ArrayList<String[]> loadeddata;
    /**
     * selectedView has two uses. The sticker category listener stores a category index in it, and
     * the text tools store the view id of the selected TextArtView. disableAll resets it to -1,
     * and findViewById(-1) matches no view.
     */
    int texturePos, selectedView;
    Utils utils;
    private int indexTexture = 0;
    private int indexOverlay = 0;
    private Boolean is_instagram_clicked = false;


    /**
     * Starts this activity with the given uri set as the intent data.
     */
    public static void startWithUri(@NonNull Context context, @NonNull Uri uri) {
        Intent intent = new Intent(context, EditorActivity1.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void OnEditCompleted() {

    }

    @Override
    public void onEditStarted() {
        // not require for this piece of code!
    }

    /**
     * Called when the smoothing seek bar is released. It stores the strength and starts a new
     * smoothing pass.
     */
    @Override
    public void onSmoothChanged(float progress) {
        this.smoothFinal = progress;
        smoothFace();
    }

    /**
     * Whitens the current image on a background thread, using changedimage or origBitmap when that
     * is null. A blocking, non-cancelable progress dialog shows meanwhile. The result goes
     * straight to setImage and is not passed through ProcessBitmap, so the texture, overlay and fx
     * layers are not composed again at this point.
     */
    private void whitenFace() {
        final ProgressDialog progressDialog = ProgressDialog.show(EditorActivity1.this, "Please Wait!", "Doing SOme Work", true, false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Gives the skin library its own ARGB_8888 mutable copy instead of the shared
                // bitmap.
                Bitmap newbmp = changedimage == null ? origBitmap.copy(Bitmap.Config.ARGB_8888, true) : changedimage.copy(Bitmap.Config.ARGB_8888, true);
                // The library is used in a fixed order each time: store the bitmap, initialise the
                // SDK, run the effect, take the result, release the SDK.
                amniXSkinSmooth.storeBitmap(newbmp, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startSkinWhiteness(whiteFinal);
                // The result is kept in the processed field so that later ProcessBitmap runs build
                // on the whitened pixels.
                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The dialog is dismissed only if it is still showing when the task ends.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null result from the library leaves the display unchanged and shows a toast.
                if (processed != null) {
                    setImage(processed, false);
                } else {
                    Toast.makeText(EditorActivity1.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Smooths skin starting from a fresh copy of origBitmap, so repeated smoothing does not stack
     * and any earlier whitening in processed is replaced. After that, ProcessBitmap composes the
     * chosen effects on top of the new processed bitmap.
     */
    private void smoothFace() {
        final ProgressDialog progressDialog = ProgressDialog.show(EditorActivity1.this, "Please Wait!", "Doing SOme Work", true, false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The copy is made in onPreExecute on the UI thread, before the library call in
                // doInBackground reads it.
                smoothBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                amniXSkinSmooth.storeBitmap(smoothBitmap, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startSkinSmoothness(smoothFinal);
                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (processed != null) {
                    // Unlike whitenFace, this path re-runs the effect pipeline so that textures,
                    // overlays, fx and frames are drawn again over the smoothed pixels.
                    new ProcessBitmap().execute();
                } else {
                    Toast.makeText(EditorActivity1.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    @Override
    public void onWhiteChanged(float progress) {
        // Scales progress down by ten before whitening; for example, progress 5 becomes a strength
        // of 0.5.
        this.whiteFinal = progress * .1f;
        whitenFace();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared BaseActivity.mTypeBanner value to 0 each time this screen resumes.
        BaseActivity.mTypeBanner = 0;
    }

    /**
     * Shows a centred custom toast and can be called from any thread because it posts to the UI
     * thread. Any earlier toast is cancelled first, so quick repeated calls replace each other
     * instead of queueing.
     */
    public void displayToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null)
                    toast.cancel();
                View layout = getLayoutInflater().inflate(R.layout.layout_toast, null);
                TextView text = (TextView) layout.findViewById(R.id.texttoast);
                text.setText(str);
                toast = new Toast(getApplicationContext());
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Sets the header text and shows exactly one of the back icon and the close icon. close = true
     * shows the close icon.
     */
    private void setTitle(String name, boolean close) {
        tv_title.setText(name);
        if (close) {
            iv_back.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Swaps the bottom panel. Any open sub-list is closed first, the old panel slides down and is
     * hidden, and the new one is shown and slides up. onBack becomes backLevel. Passing a null
     * view only closes the current panel.
     */
    public void animatemenu(View view, View openView, int backLevel) {
        // A sub-list is open, so it is faded out before its parent panel is replaced.
        if (onBack == 2) {
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        onBack = backLevel;
        if (openView != null) {
            openView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            openView.setVisibility(View.GONE);
        }

        // rl_openview is recorded even when it is null, so a later call knows that nothing is
        // open.
        rl_openview = view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Fades out the open sub-list and fades in another. alphaAnimation sets onBack to 2 and
     * alphaanimationreverse sets it to 1, so backLevel only takes effect when neither view is
     * given.
     */
    public void animatesubcatmenu(View view, View openSubView, int backLevel) {
        onBack = backLevel;
        if (openSubView != null) {
            alphaanimationreverse(openSubView);
        }

        selectedSubView = view;
        rl_opensubview = selectedSubView;
        if (view != null) {
            alphaAnimation(view);
        }
    }

    /**
     * Makes the view visible, fades it in over 500 ms, and records it as the open sub-list at back
     * level 2.
     */
    public void alphaAnimation(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            AnimationSet s = new AnimationSet(true);
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            s.addAnimation(fadeIn);
            view.startAnimation(s);
            rl_opensubview = view;
            onBack = 2;
        }
    }

    /**
     * Starts a 500 ms fade-out but sets the view to GONE right away. It drops the back level to 1
     * and clears selectedSubView so the same sub-list can be opened again.
     */
    public void alphaanimationreverse(View subView) {
        if (subView != null) {
            Animation fadeOut = new AlphaAnimation(1f, 0.0f);
            fadeOut.setDuration(500);
            subView.startAnimation(fadeOut);
            subView.setVisibility(View.GONE);
            onBack = 1;
            selectedSubView = null;
        }
    }

    /**
     * Moves the highlight from previous to view. The old tab's icon shrinks back to 24 dp and the
     * tab returns to 65 dp wide with a transparent background. The new tab's icon grows to 32 dp
     * and the tab becomes 60 dp wide. Each tab must be a ViewGroup whose first child is a
     * ViewGroup whose first child is an ImageView, or the casts fail.
     */
    private void selectBottomBack(View view, View previous) {
        if (previous != null) {
            ImageView iv_icon = (ImageView) ((ViewGroup) ((ViewGroup) previous).getChildAt(0)).getChildAt(0);
            ViewGroup.LayoutParams lp1 = iv_icon.getLayoutParams();
            lp1.width = dpToPx(24, context);
            lp1.height = dpToPx(24, context);
            iv_icon.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp = previous.getLayoutParams();
            lp.width = dpToPx(65, context);
            previous.setLayoutParams(lp);
            previous.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        // Assigned before the null check, so calling with view == null clears the selected tab.
        rl_selected_view = view;
        if (view != null) {
            rl_selected_view = view;
            ImageView iv_icon = (ImageView) ((ViewGroup) ((ViewGroup) rl_selected_view).getChildAt(0)).getChildAt(0);
            ViewGroup.LayoutParams lp1 = iv_icon.getLayoutParams();
            lp1.width = dpToPx(32, context);
            lp1.height = dpToPx(32, context);
            iv_icon.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp = rl_selected_view.getLayoutParams();
            lp.width = dpToPx(60, context);
            view.setLayoutParams(lp);
        }
    }

    /**
     * Returns a mirrored copy: true flips left to right (x scale -1), false flips top to bottom (y
     * scale -1).
     */
    private Bitmap flipImage(Bitmap src, boolean type) {
        Matrix matrix = new Matrix();
        if (type) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            matrix.preScale(1.0f, -1.0f);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Returns a rotated copy: true turns it 90 degrees and false turns it -90. createBitmap swaps
     * the dimensions, so 400x300 becomes 300x400.
     */
    private Bitmap rotateImage(Bitmap bitmap, boolean type) {
        Matrix mat = new Matrix();
        if (type) {
            mat.postRotate(90);
        } else {
            mat.postRotate(-90);
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }


    /**
     * The order here matters. The window feature must be requested before setContentView, init
     * must run after setContentView so that findViewById works, and mMoveImg and the seek bars are
     * only usable after init has bound them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);
        // The light paint gets alpha 190 of 255, about 75 percent, and the overlay paint gets 120,
        // about 47 percent.
        shareLightPaint = new Paint();
        shareLightPaint.setAlpha(190);
        sharedOverlayPaint = new Paint();
        sharedOverlayPaint.setAlpha(120);
        ads = new Ads(this);
        checkForConsent(this, 0, null);
        // Starts loading an interstitial ad. Its unit id is decoded from a Base64 constant at run
        // time. The done button shows the ad later, only if it has loaded.
        mInterstitialAd = new InterstitialAd(this);
        byte[] valueDecoded = Base64.decode("Y2EtYXBwLXB1Yi05NjkyMzI3MDY5OTgxMDE1LzU2MzQyMzYzNzQ=", Base64.DEFAULT);
        mInterstitialAd.setAdUnitId(new String(valueDecoded));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        ads.showInterstitial(getApplicationContext());
        // The image loader must be initialised before ProcessBitmap and the adapters call
        // loadImageSync.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
        mMoveImg.setImageBitmap(origBitmap);

        // Texture strength. onSeeking records whether the user is dragging, and only a user
        // release applies the change. On release, textureProgress is stored and ProcessBitmap
        // runs; ProcessBitmap reloads the texture asset and applies the alpha that matches
        // textureProgress, which replaces the bitmap made by applyLightSeekChanger.
        seekbarOpacity.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    textureProgress = seekBar.getProgress();
                    lightBitmap = applyLightSeekChanger(seekBar.getProgress());
                    new ProcessBitmap().execute();
                }
            }
        });

        // Overlay strength, handled the same way as texture strength. On release, overlayProgress
        // is stored and ProcessBitmap reloads the overlay asset with the matching alpha.
        seekbarOverlay.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    overlayProgress = seekBar.getProgress();
                    overlayBitmap = applyOverlaySeekChanger(seekBar.getProgress());
                    new ProcessBitmap().execute();
                }
            }
        });
        // Gives touches on the movable image to MultiTouchListener for dragging and scaling; the
        // override adds nothing before delegating.
        mMoveImg.setOnTouchListener(new MultiTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() != MotionEvent.ACTION_DOWN) {

                }
                return super.onTouch(v, event);
            }
        });
        // With oval mode on, a finger-down stores the tap point and draws a blur circle there.
        // Every touch also greys the text tools and deselects stickers and text. Returning false
        // means the rest of the gesture does not come back to this listener.
        iv_gestureView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && allowBlurOvalFlag) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    applyBlur();
                }
                resetText();
                disableAll();
                rl_opensubview = null;
                return false;
            }
        });

        // Each menu tab can be removed through a string resource flag; any value other than "true"
        // removes it from the bottom bar.
        if (!getString(R.string.flag_menu_texture).equals("true")) {
            l_bottom_layout.removeView(rl_texture);
        }

        if (!getString(R.string.flag_menu_overlay).equals("true")) {
            l_bottom_layout.removeView(rl_overlays);
        }

        if (!getString(R.string.flag_fx).equals("true")) {
            l_bottom_layout.removeView(rl_fx);
        }

        if (!getString(R.string.flag_menu_frame).equals("true")) {
            l_bottom_layout.removeView(rl_frame);
        }

        if (!getString(R.string.flag_menu_blur_oval).equals("true")) {
            l_bottom_layout.removeView(rl_blur_oval);
        }

        if (!getString(R.string.flag_menu_blur_rect).equals("true")) {
            l_bottom_layout.removeView(rl_blur_rectangle);
        }

        // getInstance can throw UnsatisfiedLinkError when the native skin library cannot be
        // loaded. In that case the smooth tab is removed and amniXSkinSmooth stays null, so
        // smoothing cannot be reached.
        try {
            amniXSkinSmooth = AmniXSkinSmooth.getInstance();
        } catch (UnsatisfiedLinkError e) {
            l_bottom_layout.removeView(rl_smooth);
        }
    }


    /**
     * Builds a mask layer: a copy of the current image (globalImage, or origBitmap when that is
     * null) with a box blur and a transparent circle punched out at the last tap. Drawn over the
     * sharp image, it leaves the circle sharp and blurs everything else.
     */
    private Bitmap drawCircleOverlay(float x, float y) {
        GPUImage mGPUImage = new GPUImage(context);
        if (globalImage == null) {
            mGPUImage.setImage(origBitmap);
        } else {
            mGPUImage.setImage(globalImage);
        }

        mGPUImage.setFilter(new GPUImageBoxBlurFilter(1.3f));
        mGPUImage.requestRender();
        Bitmap blurredBitmap = mGPUImage.getBitmapWithFilterApplied();
        int inWidth = blurredBitmap.getWidth();
        int inHeight = blurredBitmap.getHeight();

        // ARGB_4444 keeps an alpha channel, so the cleared circle stays transparent.
        Bitmap out = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(out);

        Paint paint = new Paint();
        paint.setAlpha((int) (1f * 255));

        Paint paint2 = new Paint();
        paint2.setColor(getResources().getColor(android.R.color.transparent));

        // CLEAR mode makes drawCircle erase pixels to fully transparent instead of painting a
        // colour.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        canvas.drawBitmap(blurredBitmap, 0, 0, paint);
        // The tap is converted from view pixels to bitmap pixels. If the view is 1080 wide and the
        // bitmap 2160, blurFactor is 0.5, so a tap at x = 300 clears around x = 600.
        canvas.drawCircle(touchX / blurFactor, touchY / blurFactor2, radius, paint2);
        Log.i("touch coordinates", "touch x" + touchX);
        Log.i("touch coordinates", "touch y" + touchY);
        Log.i("gesture coordinates", "max x" + origBitmap.getWidth());
        Log.i("gesture coordinates", "max y" + origBitmap.getHeight());
        Log.i("screen_width", "screen resolution width" + width);
        Log.i("screen_height", "screen resolution height" + height);

        return out;
    }

    /**
     * Draws the sharp base (globalImage or origBitmap) into a new bitmap the size of origBitmap,
     * puts the blurred mask on top, shows the result, and sets the flag so that later
     * ProcessBitmap runs rebuild the blur at the same tap point.
     */
    private void applyBlur() {
        blurCircle = drawCircleOverlay(touchX, touchY);

        globalOvalBlurBmp = Bitmap.createBitmap(origBitmap.getWidth(), origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas2 = new Canvas(globalOvalBlurBmp);
        if (globalImage != null) {
            canvas2.drawBitmap(globalImage, 0, 0, null);
        } else {
            canvas2.drawBitmap(origBitmap, 0, 0, null);
        }
        canvas2.drawBitmap(blurCircle, 0, 0, null);
        setImage(globalOvalBlurBmp, true);
        blurOvalApplyFlag = true;
    }

    /**
     * Back handling depends on onBack. At level 0 the user is asked to confirm leaving and losing
     * changes. At level 1 the open panel closes and the title and tab highlight reset. At level 2
     * the open sub-list fades out and any sticker or text selection is cleared.
     */
    @Override
    public void onBackPressed() {
        if (onBack == 0) {
            new AlertDialog.Builder(context).setTitle(getString(R.string.alert)).setMessage(getString(R.string.discardchanges)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            }).create().show();
        } else {
            if (onBack == 1) {
                if (layout_frame.getVisibility() == View.VISIBLE || layout_fx.getVisibility() == View.VISIBLE) {
                }
                setTitle(getString(R.string.editor), false);
                selectBottomBack(null, rl_selected_view);
                animatemenu(null, rl_openview, 0);
            } else {
                if (onBack == 2) {
                    alphaanimationreverse(rl_opensubview);
                    resetText();
                    disableAll();
                    rl_opensubview = null;
                }
            }
        }
    }

    /**
     * Binds every view, attaches the shared click listeners and the list item listeners, loads the
     * source bitmap and starts LoadAllData. onCreate must call it before it touches any view
     * field.
     */
    private void init() {
        size = aisCommon.getScreenSizeInPixels();
        // tabWidth is a third of the screen width in pixels.
        tabWidth = (size[0] / 3);
        loadeddata = new ArrayList<>();

        choose_background_color = (Button) findViewById(R.id.choose_background_color);

        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);

        rl_sticker = (RelativeLayout) findViewById(R.id.rl_stickers);

        rl_ratio = (RelativeLayout) findViewById(R.id.rl_instagram);

        mMoveImg = (ImageView) findViewById(R.id.iv_move_img);

        rl_smooth = (RelativeLayout) findViewById(R.id.rl_smooth);

        rl_frame = (RelativeLayout) findViewById(R.id.rl_frame);

        rl_fx = (RelativeLayout) findViewById(R.id.rl_fx);

        rl_text = (RelativeLayout) findViewById(R.id.rl_text);

        rl_blur_oval = (RelativeLayout) findViewById(R.id.rl_blur_circle);

        rl_blur_rectangle = (RelativeLayout) findViewById(R.id.rl_blur_rectangle);

        rl_texture = (RelativeLayout) findViewById(R.id.rl_texture);

        l_bottom_layout = (LinearLayout) findViewById(R.id.l_bottom_layout);

        rl_overlays = (RelativeLayout) findViewById(R.id.rl_overlays);

        rl_add_sticker = (RelativeLayout) findViewById(R.id.rl_add_sticker);

        layout_stickers = (LinearLayout) findViewById(R.id.layout_stickers);

        layout_smooth = (LinearLayout) findViewById(R.id.layout_smooth);

        layout_frame = (LinearLayout) findViewById(R.id.layout_frame);

        layout_fx = (LinearLayout) findViewById(R.id.layout_fx);

        layout_overlay = (LinearLayout) findViewById(R.id.layout_overlay);

        layout_light = (LinearLayout) findViewById(R.id.layout_light);

        layout_text = (LinearLayout) findViewById(R.id.layout_text);

        layout_blur_oval = (LinearLayout) findViewById(R.id.layout_blur_oval);

        layout_filter = (LinearLayout) findViewById(R.id.layout_filter);

        layout_ratio = (LinearLayout) findViewById(R.id.layout_ratio);

        ll_addtext = (LinearLayout) findViewById(R.id.ll_addtext);

        ll_textcolor = (LinearLayout) findViewById(R.id.ll_textcolor);

        ll_textbgcolor = (LinearLayout) findViewById(R.id.ll_textbgcolor);

        ll_textalignment = (LinearLayout) findViewById(R.id.ll_textalignment);

        ll_alignment_layout = (LinearLayout) findViewById(R.id.ll_alignment_layout);

        ll_filterseek_layout = (LinearLayout) findViewById(R.id.ll_filterseek_layout);

        layout_textbgcolor = (LinearLayout) findViewById(R.id.layout_textbgcolor);

        layout_textcolor = (LinearLayout) findViewById(R.id.layout_textcolor);

        ll_aligncenter = (LinearLayout) findViewById(R.id.ll_aligncenter);

        ll_alignleft = (LinearLayout) findViewById(R.id.ll_alignleft);

        ll_alignright = (LinearLayout) findViewById(R.id.ll_alignright);

        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_addtext = (TextView) findViewById(R.id.tv_addtext);

        tv_oval_xs = (TextView) findViewById(R.id.tv_oval_xs);

        tv_oval_s = (TextView) findViewById(R.id.tv_oval_s);

        tv_oval_m = (TextView) findViewById(R.id.tv_oval_m);

        tv_oval_l = (TextView) findViewById(R.id.tv_oval_l);

        tv_oval_reset = (TextView) findViewById(R.id.tv_oval_reset);

        tv_textcolor = (TextView) findViewById(R.id.tv_textcolor);

        tv_textbgcolor = (TextView) findViewById(R.id.tv_textbgcolor);

        tv_textalignment = (TextView) findViewById(R.id.tv_textalignment);

        iv_gestureView = (ImageView) findViewById(R.id.iv_gestureView);

        iv_gestureViewOriginal = (ImageView) findViewById(R.id.iv_gestureViewOriginal);

        iv_gestureViewglobal = (ImageView) findViewById(R.id.iv_gestureViewglobal);

        iv_set_background = (ImageView) findViewById(R.id.iv_set_background);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_close = (ImageView) findViewById(R.id.iv_close);

        iv_done = (ImageView) findViewById(R.id.iv_done);

        iv_originalImage = (ImageView) findViewById(R.id.iv_originalImage);

        iv_addtext = (ImageView) findViewById(R.id.iv_addtext);

        iv_oval_xs = (ImageView) findViewById(R.id.iv_oval_xs);

        iv_oval_s = (ImageView) findViewById(R.id.iv_oval_s);

        iv_oval_m = (ImageView) findViewById(R.id.iv_oval_m);

        iv_oval_l = (ImageView) findViewById(R.id.iv_oval_l);

        iv_oval_reset = (ImageView) findViewById(R.id.iv_oval_reset);

        tv_oval_reset = (TextView) findViewById(R.id.tv_oval_reset);

        iv_cropimage = (CropImageView) findViewById(R.id.iv_cropview);

        iv_textcolor = (ImageView) findViewById(R.id.iv_textcolor);

        iv_textbgcolor = (ImageView) findViewById(R.id.iv_textbgcolor);

        iv_textalignment = (ImageView) findViewById(R.id.iv_textalignment);

        seek_smooth = (IndicatorSeekBar) findViewById(R.id.seekbar_seekbarsmooth);

        seekOpacity = (LinearLayout) findViewById(R.id.seekOpacity);

        seekbarOpacity = (IndicatorSeekBar) findViewById(R.id.seekbarOpacity);

        seekOverlay = (LinearLayout) findViewById(R.id.seekOverlay);

        seekbarOverlay = (IndicatorSeekBar) findViewById(R.id.seekbarOverlay);

        ll_oval_xs = (LinearLayout) findViewById(R.id.ll_oval_xs);

        ll_oval_s = (LinearLayout) findViewById(R.id.ll_oval_s);

        ll_oval_m = (LinearLayout) findViewById(R.id.ll_oval_m);

        ll_oval_l = (LinearLayout) findViewById(R.id.ll_oval_l);

        ll_oval_reset = (LinearLayout) findViewById(R.id.ll_oval_reset);

        ll_ratio_original = (LinearLayout) findViewById(R.id.ll_ratio_original);

        ll_ratio_insta = (LinearLayout) findViewById(R.id.ll_ratio_insta);

        ll_ratio_rect = (LinearLayout) findViewById(R.id.ll_ratio_rectangle);

        // The ratio, text and oval buttons share textOnClickListner, which acts on the clicked
        // view's id.
        ll_ratio_original.setOnClickListener(textOnClickListner);
        ll_ratio_insta.setOnClickListener(textOnClickListner);
        ll_ratio_rect.setOnClickListener(textOnClickListner);

        // All bottom-bar tabs share onBottomClickListner, which opens the panel of the tab that
        // was clicked or closes it if it is already open.
        rl_sticker.setOnClickListener(onBottomClickListner);

        rl_fx.setOnClickListener(onBottomClickListner);

        rl_texture.setOnClickListener(onBottomClickListner);

        rl_overlays.setOnClickListener(onBottomClickListner);

        rl_smooth.setOnClickListener(onBottomClickListner);

        rl_text.setOnClickListener(onBottomClickListner);

        rl_blur_oval.setOnClickListener(onBottomClickListner);

        rl_ratio.setOnClickListener(onBottomClickListner);

        rl_blur_rectangle.setOnClickListener(onBottomClickListner);

        rl_frame.setOnClickListener(onBottomClickListner);

        ll_addtext.setOnClickListener(textOnClickListner);

        ll_oval_xs.setOnClickListener(textOnClickListner);

        ll_oval_reset.setOnClickListener(textOnClickListner);

        ll_oval_s.setOnClickListener(textOnClickListner);

        ll_oval_m.setOnClickListener(textOnClickListner);

        ll_oval_l.setOnClickListener(textOnClickListner);

        ll_textcolor.setOnClickListener(textOnClickListner);

        ll_textbgcolor.setOnClickListener(textOnClickListner);

        ll_textalignment.setOnClickListener(textOnClickListner);

        ll_alignright.setOnClickListener(textOnClickListner);

        ll_alignleft.setOnClickListener(textOnClickListner);

        ll_aligncenter.setOnClickListener(textOnClickListner);

        hl_stickers = (GridView) findViewById(R.id.hl_stickers);

        hl_bg_color = (HorizontalListView) findViewById(R.id.hl_bg_color);

        hl_frame = (HorizontalListView) findViewById(R.id.hl_frame);

        hl_fx = (HorizontalListView) findViewById(R.id.hl_fx);

        hl_font = (HorizontalListView) findViewById(R.id.hl_font);

        hl_sticker_category = (HorizontalListView) findViewById(R.id.hl_sticker_category);

        hl_light = (HorizontalListView) findViewById(R.id.hl_light);

        hl_overlays = (HorizontalListView) findViewById(R.id.hl_overlays);

        // With no cropped image the activity finishes. finish does not stop the rest of init,
        // which carries on with whatever origBitmap already holds; as a static field, it may still
        // be set from an earlier instance.
        if (BaseActivity.getFinalCropedImage() != null) {
            origBitmap = BaseActivity.getFinalCropedImage();
        } else {
            finish();
        }
        // backgroundBitmap and changedimage start as the same object as origBitmap, not copies.
        backgroundBitmap = origBitmap;
        changedimage = origBitmap;
        // Asset lists and adapters load only when there is a bitmap to edit.
        if (origBitmap != null) {
            new LoadAllData().execute();
        }

        // Touching empty space deselects stickers and text. Returning false lets the touch carry
        // on to child views.
        resize_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                return false;
            }
        });

        main_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                return false;
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Press and hold to compare: the unedited image shows while the finger is down and hides
        // on release. Returning true for the finger-down lets the release event reach this
        // listener.
        iv_originalImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_gestureViewOriginal.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        iv_gestureViewOriginal.setVisibility(View.GONE);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // When the frame or fx panel is open, the done button only closes it. Otherwise it asks
        // whether to save. On yes it requests storage permissions. Once all are granted it saves
        // straight away, or first shows the interstitial if one has loaded and saves after the ad
        // closes or fails. If any permission is refused, nothing is saved.
        iv_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTitle(getString(R.string.editor), false);
                if (layout_frame.getVisibility() == View.VISIBLE) {
                    animatemenu(null, rl_openview, 0);
                    selectBottomBack(null, rl_selected_view);
                } else {
                    if (layout_fx.getVisibility() == View.VISIBLE) {
                        animatemenu(null, rl_openview, 0);
                        selectBottomBack(null, rl_selected_view);
                    } else {
                        new AlertDialog.Builder(context).setTitle(getString(R.string.alert)).setMessage(getString(R.string.save_message)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Dexter.withActivity(context)
                                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .withListener(new MultiplePermissionsListener() {
                                            @Override
                                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                if (report.areAllPermissionsGranted()) {

                                                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                                        mInterstitialAd.show();
                                                        // The listener starts SaveImage from onAdClosed, so
                                                        // the capture happens after the ad has left the
                                                        // screen.
                                                        mInterstitialAd.setAdListener(new AdListener() {
                                                            @Override
                                                            public void onAdOpened() {
                                                                super.onAdOpened();
                                                            }

                                                            @Override
                                                            public void onAdFailedToLoad(int i) {
                                                                super.onAdFailedToLoad(i);
                                                                new SaveImage().execute();
                                                            }

                                                            @Override
                                                            public void onAdClosed() {
                                                                super.onAdClosed();
                                                                new SaveImage().execute();
                                                            }
                                                        });

                                                    } else {
                                                        new SaveImage().execute();
                                                    }

                                                }
                                            }

                                            // Shows a toast and lets the system permission request
                                            // carry on instead of pausing for an explanation.
                                            @Override
                                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                                Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                                token.continuePermissionRequest();
                                            }
                                        }).check();
                            }
                        }).setNegativeButton("Non", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).create().show();
                    }
                }
            }
        });

        // Resets the header, then acts like the back button.
        iv_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTitle(getString(R.string.editor), false);
                onBackPressed();
            }
        });

        // Texture list. Item 0 means none and clears lightBitmap, so FilterGroupGlobal skips the
        // light layer. Any other item sets textureProgress to 4, which ProcessBitmap turns into
        // alpha 200, and the strength bar appears only when its resource flag is "true".
        hl_light.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lightAdapter.setSel(position);
                lightPos = position;
                textureProgress = 4;
                if (position != 0) {
                    if (getString(R.string.flag_seek_light).equals("true")) {
                        seekOpacity.setVisibility(View.VISIBLE);
                    } else {
                        seekOpacity.setVisibility(View.INVISIBLE);
                    }
                    new ProcessBitmap().execute();
                } else {
                    seekOpacity.setVisibility(View.INVISIBLE);
                    lightBitmap = null;
                    new ProcessBitmap().execute();
                }
            }
        });

        // Overlay list, with the same rules as the texture list except that overlayProgress keeps
        // its last value when a new overlay is chosen. Item 0 clears overlayBitmap.
        hl_overlays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                overlayAdapter.setSel(position);
                overlayPos = position;
                if (position != 0) {
                    new ProcessBitmap().execute();
                    seekOpacity.setVisibility(View.GONE);
                    if (getString(R.string.flag_seek_overlay).equals("true")) {
                        seekOverlay.setVisibility(View.VISIBLE);
                    } else {
                        seekOverlay.setVisibility(View.INVISIBLE);
                    }
                } else {
                    seekOverlay.setVisibility(View.INVISIBLE);
                    overlayBitmap = null;
                    new ProcessBitmap().execute();
                }
            }
        });

        // Sticker categories: position n loads folder sticker_(n+1) and its file list
        // stickers_(n+1), for example position 2 uses sticker_3 and stickers_3. Tapping the
        // category that is already shown leaves the list as it is. The adapter is set again on
        // every tap, and a visible grid becomes the open sub-list at back level 2.
        hl_sticker_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                stickerCatAdapter.setSel(position);
                switch (position) {
                    case 0:
                        if (selectedView != 0) {
                            alphaAnimation(hl_stickers);
                            selectedView = 0;
                            stickerAdapter.setpath(getString(R.string.sticker_1));
                            stickerAdapter.addList(Arrays.asList(stickers_1));
                            break;
                        }
                        break;

                    case 1:
                        if (selectedView != 1) {
                            alphaAnimation(hl_stickers);
                            selectedView = 1;
                            stickerAdapter.setpath(getString(R.string.sticker_2));
                            stickerAdapter.addList(Arrays.asList(stickers_2));
                            break;
                        }
                        break;
                    case 2:
                        if (selectedView != 2) {
                            alphaAnimation(hl_stickers);
                            selectedView = 2;

                            stickerAdapter.setpath(getString(R.string.sticker_3));
                            stickerAdapter.addList(Arrays.asList(stickers_3));
                            break;
                        }
                        break;
                    case 3:
                        if (selectedView != 3) {
                            alphaAnimation(hl_stickers);
                            selectedView = 3;
                            stickerAdapter.setpath(getString(R.string.sticker_4));
                            stickerAdapter.addList(Arrays.asList(stickers_4));
                            break;
                        }
                        break;
                    case 4:
                        if (selectedView != 4) {
                            alphaAnimation(hl_stickers);
                            selectedView = 4;
                            stickerAdapter.setpath(getString(R.string.sticker_5));
                            stickerAdapter.addList(Arrays.asList(stickers_5));
                            break;
                        }
                        break;
                    case 5:
                        if (selectedView != 5) {
                            alphaAnimation(hl_stickers);
                            selectedView = 5;
                            stickerAdapter.setpath(getString(R.string.sticker_6));
                            stickerAdapter.addList(Arrays.asList(stickers_6));
                            break;
                        }
                        break;

                    case 6:
                        if (selectedView != 6) {
                            alphaAnimation(hl_stickers);
                            selectedView = 6;
                            stickerAdapter.setpath(getString(R.string.sticker_7));
                            stickerAdapter.addList(Arrays.asList(stickers_7));
                            break;
                        }
                        break;
                    case 7:
                        if (selectedView != 7) {
                            alphaAnimation(hl_stickers);
                            selectedView = 7;
                            stickerAdapter.setpath(getString(R.string.sticker_8));
                            stickerAdapter.addList(Arrays.asList(stickers_8));
                            break;
                        }
                        break;
                    case 8:
                        if (selectedView != 8) {
                            alphaAnimation(hl_stickers);
                            selectedView = 8;
                            stickerAdapter.setpath(getString(R.string.sticker_9));
                            stickerAdapter.addList(Arrays.asList(stickers_9));
                            break;
                        }
                        break;

                    case 9:
                        if (selectedView != 9) {
                            alphaAnimation(hl_stickers);
                            selectedView = 9;
                            stickerAdapter.setpath(getString(R.string.sticker_10));
                            stickerAdapter.addList(Arrays.asList(stickers_10));
                            break;
                        }
                        break;

                    case 10:
                        if (selectedView != 10) {
                            alphaAnimation(hl_stickers);
                            selectedView = 10;
                            stickerAdapter.setpath(getString(R.string.sticker_11));
                            stickerAdapter.addList(Arrays.asList(stickers_11));
                            break;
                        }
                        break;

                    case 11:
                        if (selectedView != 11) {
                            alphaAnimation(hl_stickers);
                            selectedView = 11;
                            stickerAdapter.setpath(getString(R.string.sticker_12));
                            stickerAdapter.addList(Arrays.asList(stickers_12));
                            break;
                        }
                        break;

                    case 12:
                        if (selectedView != 12) {
                            alphaAnimation(hl_stickers);
                            selectedView = 12;
                            stickerAdapter.setpath(getString(R.string.sticker_13));
                            stickerAdapter.addList(Arrays.asList(stickers_13));
                            break;
                        }
                        break;

                }
                hl_stickers.setAdapter(stickerAdapter);
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }
            }
        });

        // Picking a font changes the font of the selected text view. If no text view is selected,
        // which includes selectedView being -1, it adds a new text view in that font.
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    TextArtView textArtView = (TextArtView) findViewById(selectedView);
                    textArtView.setFontFromAssets(fontArray[i]);
                } else {
                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[i]));
                }
            }
        });

        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                AddClipArt(JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(i)));
                alphaanimationreverse(hl_stickers);
            }
        });

        // Frame list. Item 0 clears frmBmp, so no frame is drawn. Any other item is loaded from
        // frameArray by ProcessBitmap.
        hl_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                framePos = position;
                if (position != 0) {
                    new ProcessBitmap().execute();
                } else {
                    frmBmp = null;
                    new ProcessBitmap().execute();
                }
                frameAdapter.setSel(position);
            }
        });

        // Fx list. Item 0 clears fx_filters. Otherwise ProcessBitmap builds filters from
        // configFilterArray at the same position, even though the adapter shows fxArray, so both
        // asset folders must list their entries in matching order.
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterPos = position;
                fxAdapter.setSel(position);
                if (position != 0) {
                    new ProcessBitmap().execute();
                } else {
                    fx_filters = null;
                    new ProcessBitmap().execute();
                }
            }
        });

        // The smoothing bar runs a pass only on a user release. fromuser is cleared first, so a
        // release without a new drag does not start another pass.
        seek_smooth.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    fromuser = false;
                    onSmoothChanged(seekBar.getProgress());
                }
            }
        });

    }

    /**
     * Puts all four text tools back to their default icons and grey tint, so that the caller can
     * then highlight only one of them.
     */
    private void resetText() {
        iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
        iv_textcolor.setImageResource(R.drawable.ic_border_color_black_24dp);
        iv_textbgcolor.setImageResource(R.drawable.ic_format_color_fill_black_24dp);
        iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);
        iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
    }

    /**
     * Greys all five oval-size buttons before the clicked one is highlighted.
     */
    private void resetTextBlurOval() {
        iv_oval_xs.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_oval_s.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_oval_m.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_oval_l.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_oval_reset.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_oval_xs.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_oval_s.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_oval_m.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_oval_l.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_oval_reset.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
    }

    /**
     * Scales the frame to the size of globalImage without filtering, draws it over a copy, and
     * shows the result. It needs globalImage to be non-null. The scaled frame is kept in frmBmp so
     * that FilterGroupGlobal draws it on later passes.
     */
    public void setFrame(Bitmap framebitmap) {
        if (framebitmap != null) {
            Bitmap output = Bitmap.createBitmap(globalImage.getWidth(), globalImage.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            Bitmap frameFinal = Bitmap.createScaledBitmap(framebitmap, globalImage.getWidth(), globalImage.getHeight(), false);

            canvas.drawBitmap(globalImage, 0, 0, null);
            canvas.drawBitmap(frameFinal, 0, 0, null);
            frmBmp = frameFinal;
            setImage(output, false);
        }
    }

    /**
     * Posted to main_layout so that it runs after layout, when getWidth and getHeight are no
     * longer 0. setLayout makes resize_layout a square as wide as main_layout. Otherwise the box
     * fits the bitmap's aspect ratio. The image is shown unless isChange is set, isOriginal also
     * fills the compare view, and Utils is rebuilt with both sizes.
     */
    private void setLayoutRatio(final Bitmap bm, final boolean setLayout, final boolean isChange, final boolean isOriginal) {
        main_layout.post(new Runnable() {

            @Override
            public void run() {

                selectedRatio = setLayout;

                if (setLayout) {
                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                } else {


                    if (bm == null) {
                        return;
                    }
                    // Compares aspect ratios. With main_layout at 1080x1500 (0.72) and a 2000x1000
                    // bitmap (2.0), the else branch runs: width 1080 and height 1080*1000/2000 =
                    // 540. The integer division truncates.
                    if (((main_layout.getWidth() * 1.0f) / main_layout.getHeight()) > ((bm.getWidth() * 1.0f) / bm.getHeight())) {
                        height = main_layout.getHeight();
                        width = ((height * bm.getWidth()) / bm.getHeight());
                    } else {
                        width = main_layout.getWidth();
                        height = ((width * bm.getHeight()) / bm.getWidth());
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                }


                if (!isChange) {
                    setImage(bm, true);
                }

                if (isOriginal) {
                    iv_gestureViewOriginal.setImageBitmap(bm);
                }


                // Utils gets the container size and the image-area size. ClipArt and TextArtView
                // receive this instance when they are created.
                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{resize_layout.getWidth(), resize_layout.getHeight()});
            }
        });
    }


    /**
     * Updates the width and height fields to the size that fits bm inside main_layout, with the
     * same aspect test as setLayoutRatio. A null bm leaves them unchanged.
     */
    private void setGPULayout(Bitmap bm) {
        if (bm != null) {
            if (((main_layout.getWidth() * 1.0f) / main_layout.getHeight()) > ((bm.getWidth() * 1.0f) / bm.getHeight())) {
                height = main_layout.getHeight();
                width = ((height * bm.getWidth()) / bm.getHeight());
            } else {
                width = main_layout.getWidth();
                height = width * bm.getHeight() / bm.getWidth();
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
    }

    /**
     * Shows a bitmap. A null bm falls back to origBitmap and also resets changedimage to it, and a
     * bitmap with a zero dimension is ignored. In "rect" ratio the movable inner image gets the
     * bitmap; otherwise the main gesture view does.
     */
    private void setImage(Bitmap bm, boolean isOriginal) {
        if (bm == null) {
            bm = origBitmap;
            changedimage = origBitmap;
        }
        if (bm != null && bm.getWidth() != 0 && bm.getHeight() != 0) {
            if (ratio != "rect") {
                iv_gestureView.setImageBitmap(bm);
            } else {
                mMoveImg.setImageBitmap(bm);
            }

        }
    }


    /**
     * Returns the first visible sub-list, checked in a fixed order, or null if none is showing.
     * The text click handler uses it to fade out the current sub-list before opening another.
     */
    public View getSubViewVisible() {
        if (hl_font.getVisibility() == View.VISIBLE) {
            return hl_font;
        }
        if (layout_textcolor.getVisibility() == View.VISIBLE) {
            return layout_textcolor;
        }
        if (ll_alignment_layout.getVisibility() == View.VISIBLE) {
            return ll_alignment_layout;
        }
        if (hl_light.getVisibility() == View.VISIBLE) {
            return hl_light;
        }
        if (hl_overlays.getVisibility() == View.VISIBLE) {
            return hl_overlays;
        }
        if (ll_filterseek_layout.getVisibility() == View.VISIBLE) {
            return ll_filterseek_layout;
        }
        return null;
    }


    /**
     * Picks a start margin and a step from count (0 to 4). Any other count keeps the previous
     * margins. It then works out count + 1 nested layout params, each inset further. For count 2
     * the margins are 40, 100 and 160. The background view shows bp.
     */
    public void addLayout(int count, Bitmap bp) {
        lastcount = count;


        switch (lastcount) {
            case 0:
                margin = 50;
                break;

            case 1:
                margin = 60;
                break;

            case 2:
                margin = 40;
                marginValue = 60;
                break;

            case 3:
                margin = 35;
                marginValue = 55;
                break;
            case 4:
                margin = 30;
                marginValue = 40;
                break;
        }

        iv_set_background.setImageBitmap(bp);

        for (int i = 0; i < lastcount + 1; i++) {

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(margin, margin, margin, margin);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            ImageView img;
            img = new ImageView(context);
            img.setImageBitmap(bp);

            img.setLayoutParams(lp);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            margin = margin + marginValue;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 24:
                    Uri selectedImage = data.getData();
                    if (selectedImage.toString().contains("content")) {
                        this.imageLoader.loadImageSync(selectedImage.toString(), this.options);
                        return;
                    } else {
                        this.imageLoader.loadImageSync("file://" + selectedImage.toString(), this.options);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Runs one GPUImage pass over source, or over processed when skin work has been done. The
     * light blend comes first, then the overlay blend, then the fx group, and the blend bitmaps
     * are read from the lightBitmap and overlayBitmap fields. The frame is then drawn on a CPU
     * canvas, so the filters never touch it.
     */
    private Bitmap FilterGroupGlobal(Bitmap light, Bitmap overlay,
                                     GPUImageFilterGroup filters, Bitmap source) {
        GPUImageFilterGroup mFilters;
        GPUImage mGPUImage;
        Bitmap finalBitmap;
        mFilters = new GPUImageFilterGroup();

        // light *******************************************************************************************************
        if (lightBitmap != null) {
            GPUImageOverlayBlendFilter lightFilter = new GPUImageOverlayBlendFilter();
            lightFilter.setBitmap(lightBitmap);
            mFilters.addFilter(lightFilter);
        }

        // overlay ******************************************************************************************************
        if (overlayBitmap != null) {
            GPUImageOverlayBlendFilter overlayFilter = new GPUImageOverlayBlendFilter();
            overlayFilter.setBitmap(overlayBitmap);
            mFilters.addFilter(overlayFilter);
        }

        // fx ***********************************************************************************************************
        if (filters != null) {
            mFilters.addFilter(filters);
        }


        mGPUImage = new GPUImage(context);
        mFilter = mFilters;
        mGPUImage.setImage(source);
        if (processed != null) {
            mGPUImage.setImage(processed);
        } else {
            mGPUImage.setImage(source);
        }
        // A group with no filters is not set, so with no effects the image is rendered with
        // GPUImage's default filter.
        if (mFilters.getFilters().size() > 0) {
            mGPUImage.setFilter(mFilters);
        }
        mGPUImage.requestRender();

        finalBitmap = mGPUImage.getBitmapWithFilterApplied();

        // The frame canvas is sized like changedimage, or like origBitmap when that is null.
        // frmBmp was scaled to origBitmap, so the two normally match.
        if (frmBmp != null) {
            Bitmap output = null;
            if (changedimage == null) {
                output = Bitmap.createBitmap(origBitmap.getWidth(), origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            } else {
                output = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(output);

            canvas.drawBitmap(finalBitmap, 0, 0, null);
            canvas.drawBitmap(frmBmp, 0, 0, null);
            return output;
        } else {
            return finalBitmap;
        }
    }

    /**
     * Adds a sticker view with the next id to the overlay layer. Its close callback removes it
     * from its parent. Tapping it brings it to the front and clears selection on all stickers and
     * text.
     */
    private void AddClipArt(JSONResponse.ClipArtEntity image) {
        final ClipArt ca = new ClipArt(context, utils);
        ca.setClipArtEntity(image);
        counter++;
        ca.setId(counter);
        rl_add_sticker.addView(ca);

        ca.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onEditClicked(String mText, View view) {
                Log.e(getClass().getSimpleName(), "Edit Clicked");
            }

            @Override
            public void onClosed(View view) {
                ViewGroup group = (ViewGroup) view.getParent();
                group.removeView(view);
            }

            @Override
            public void onDoubleTapped(View view) {
            }

            @Override
            public void onSingleTaped(View view) {
            }
        });
        ca.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ca.bringToFront();
                disableAll();
            }
        });
    }

    /**
     * Hides the sticker grid, clears selectedView, and calls disableAll on every sticker and text
     * child of the overlay layer. Other child types are skipped.
     */
    public void disableAll() {
        hl_stickers.setVisibility(View.GONE);
        selectedView = -1;
        int childCount = rl_add_sticker.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View nextChild = rl_add_sticker.getChildAt(index);
            if (nextChild instanceof ClipArt) {
                ClipArt clipArt = (ClipArt) nextChild;
                clipArt.disableAll();
            } else {
                if (nextChild instanceof TextArtView) {
                    TextArtView textArt = (TextArtView) nextChild;
                    textArt.disableAll();
                }
            }
        }
    }

    /**
     * Handles the ratio, text and oval-size buttons. Before the debounce check it recomputes
     * blurFactor and blurFactor2 from the gesture view and bitmap sizes. A second click within one
     * second does nothing else.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With the view at 1080x810 and the bitmap at 2160x1620, both factors come out as 0.5.
            float bmpWidth = origBitmap.getWidth();
            float bmpHeight = origBitmap.getHeight();

            float gesture_height = iv_gestureView.getHeight();
            float gesture_width = iv_gestureView.getWidth();

            blurFactor = gesture_width / bmpWidth;
            blurFactor2 = gesture_height / bmpHeight;

            if (!isclicked) {
                isclicked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);

                // The visible sub-list is read before any state changes, so the cases below can
                // fade it out.
                final View sv = getSubViewVisible();

                // Level 2 is the default. The ratio and oval cases set it back to 1 because they
                // open no sub-list.
                onBack = 2;
                switch (v.getId()) {
                    // Fits the container to the image's own aspect ratio, using the edited image
                    // when there is one.
                    case R.id.ll_ratio_original:
                        ratio = "original";

                        if (globalImage != null) {

                            setRatio(globalImage, false, false);
                        } else setRatio(origBitmap, false, false);

                        onBack = 1;
                        break;

                    // Makes the container square and hides the movable inner image used by the
                    // rectangle mode.
                    case R.id.ll_ratio_insta:
                        ratio = "insta";
                        mMoveImg.setVisibility(View.INVISIBLE);

                        if (globalImage != null) {

                            setRatio(globalImage, true, false);
                        } else setRatio(origBitmap, true, false);


                        onBack = 1;
                        break;

                    // The background step is empty. onPreExecute makes resize_layout a square, and
                    // onPostExecute then runs as a later main-thread message that draws the
                    // blurred frame and places the movable image.
                    case R.id.ll_ratio_rectangle:
                        ratio = "rect";
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                int width = main_layout.getWidth();
                                int height = main_layout.getWidth();


                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                resize_layout.setLayoutParams(params);
                                resize_layout.invalidate();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // drawRectRatio receives a third of the container's width and
                                // height.
                                blurRect = drawRectRatio(main_layout.getWidth() / 3, main_layout.getHeight() / 3);

                                globalOvalBlurBmp = Bitmap.createBitmap(origBitmap.getWidth(),
                                        origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                                Canvas canvas2 = new Canvas(globalOvalBlurBmp);
                                canvas2.drawBitmap(blurRect, 0, 0, null);
                                mMoveImg.setVisibility(View.VISIBLE);
                                if (globalImage != null) {
                                    mMoveImg.setImageBitmap(globalImage);
                                } else mMoveImg.setImageBitmap(origBitmap);
                                if (blurRect != null) {
                                    iv_gestureView.setImageBitmap(blurRect);
                                }
                                onBack = 1;

                            }
                        }.execute();
                        break;

                    // Opens the font list as the sub-list and highlights the add-text tool.
                    // Clicking it again while the list is already open does nothing.
                    case R.id.ll_addtext:
                        if (selectedSubView != hl_font) {
                            resetText();
                            alphaanimationreverse(sv);
                            selectedSubView = hl_font;
                            iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
                            iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            alphaAnimation(hl_font);
                            rl_opensubview = hl_font;
                        }
                        break;


                    // Needs a selected text view, and shows a toast otherwise. The colour wheel
                    // applies its colour to whichever text view is selected when OK is pressed.
                    case R.id.ll_textcolor:
                        if (!(findViewById(selectedView) instanceof TextArtView)) {
                            displayToast(getString(R.string.textvalidation));
                            return;
                        }
                        if (selectedSubView != layout_textcolor) {
                            resetText();
                            iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            ColorPickerDialogBuilder.with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                            if (findViewById(selectedView) instanceof TextArtView) {
                                                ((TextArtView) findViewById(selectedView)).setTextColor(selectedColor);
                                            }
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        break;


                    // The same flow as text colour, but it sets the text background and the wheel
                    // uses density 12.
                    case R.id.ll_textbgcolor:
                        if (!(findViewById(selectedView) instanceof TextArtView)) {
                            displayToast("Text Not Selected.");
                            return;
                        }

                        if (selectedSubView != layout_textbgcolor) {
                            resetText();
                            iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .density(12)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                            if (findViewById(selectedView) instanceof TextArtView) {
                                                ((TextArtView) findViewById(selectedView)).setTextBackground(selectedColor);
                                            }
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        break;


                    // Opens the alignment row as the sub-list, again only when a text view is
                    // selected.
                    case R.id.ll_textalignment:
                        if (!(findViewById(selectedView) instanceof TextArtView)) {
                            displayToast("Text Not Selected.");
                            return;
                        }

                        if (selectedSubView != ll_alignment_layout) {
                            resetText();
                            alphaanimationreverse(sv);
                            iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);
                            iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            selectedSubView = ll_alignment_layout;
                            alphaAnimation(ll_alignment_layout);
                            rl_opensubview = ll_alignment_layout;
                        }
                        break;

                    // The three alignment buttons apply to the selected text view and do nothing
                    // when none is selected.
                    case R.id.ll_aligncenter:
                        if (findViewById(selectedView) instanceof TextArtView) {
                            ((TextArtView) findViewById(selectedView)).setTextGravity(Gravity.CENTER);
                        }
                        break;

                    case R.id.ll_alignleft:
                        if (findViewById(selectedView) instanceof TextArtView) {
                            ((TextArtView) findViewById(selectedView)).setTextGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        }
                        break;

                    case R.id.ll_alignright:
                        if (findViewById(selectedView) instanceof TextArtView) {
                            ((TextArtView) findViewById(selectedView)).setTextGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        }
                        break;


                    // The four size buttons turn on oval mode and convert a base radius in view
                    // pixels (100, 180, 260 or 340) into bitmap pixels. With blurFactor 0.5, the
                    // smallest gives radius 200. The circle is drawn on the next tap.
                    case R.id.ll_oval_xs:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = true;
                        resetTextBlurOval();
                        iv_oval_xs.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_xs.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        radius = 100f / blurFactor;
                        onBack = 1;
                        break;

                    case R.id.ll_oval_s:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = true;
                        resetTextBlurOval();
                        iv_oval_s.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_s.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        radius = 180f / blurFactor;
                        onBack = 1;
                        break;

                    case R.id.ll_oval_m:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = true;
                        resetTextBlurOval();
                        iv_oval_m.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_m.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        radius = 260f / blurFactor;
                        onBack = 1;
                        break;

                    case R.id.ll_oval_l:
                        allowBlurOvalFlag = true;
                        blurOvalApplyFlag = true;
                        resetTextBlurOval();
                        iv_oval_l.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_l.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        radius = 340f / blurFactor;
                        onBack = 1;
                        break;

                    // Turns oval mode off, removes the stored blur, and re-runs ProcessBitmap,
                    // which then shows globalImage without the blur.
                    case R.id.ll_oval_reset:
                        allowBlurOvalFlag = false;
                        blurOvalApplyFlag = false;
                        resetTextBlurOval();
                        iv_oval_reset.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_oval_reset.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        globalOvalBlurBmp = null;
                        radius = 0f;
                        new ProcessBitmap().execute();
                        onBack = 1;
                        break;
                }
            }
        }
    };

    /**
     * Bottom-bar tabs, with a one-second debounce. Each case turns off oval tapping, deselects art
     * and hides the strength bars. Tapping the highlighted tab again closes its panel; tapping
     * another tab opens that tab's panel at back level 1.
     */
    View.OnClickListener onBottomClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isclicked) {
                isclicked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);

                switch (v.getId()) {
                    // Sets blurFactor from screen width over bitmap width. Each oval-size click
                    // then replaces it with the gesture view's ratio before the radius is
                    // computed.
                    case R.id.rl_blur_circle:
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        float screenWidth = displayMetrics.widthPixels;
                        float bmpWidth = origBitmap.getWidth();
                        blurFactor = screenWidth / bmpWidth;
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_blur_oval) {
                            setTitle(getString(R.string.blur_oval), false);
                            selectedSubView = null;
                            selectBottomBack(rl_blur_oval, rl_selected_view);
                            animatemenu(layout_blur_oval, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_frame:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_frame) {
                            setTitle(getString(R.string.frame), true);
                            selectBottomBack(rl_frame, rl_selected_view);
                            animatemenu(layout_frame, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    case R.id.rl_fx:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_fx) {
                            setTitle(getString(R.string.fx), true);
                            setGPULayout(changedimage);
                            selectBottomBack(rl_fx, rl_selected_view);
                            animatemenu(layout_fx, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    // Renders a Gaussian-blurred copy of origBitmap into the background view
                    // before the ratio panel opens.
                    case R.id.rl_instagram:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        GPUImage mGPUImage = new GPUImage(context);
                        mGPUImage.setImage(origBitmap);
                        mGPUImage.setFilter(new GPUImageGaussianBlurFilter(5.0f));
                        mGPUImage.requestRender();
                        iv_set_background.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                        if (rl_selected_view != rl_ratio) {
                            setTitle(getString(R.string.instagram), false);
                            selectedSubView = null;
                            selectBottomBack(rl_ratio, rl_selected_view);
                            animatemenu(layout_ratio, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    // Reselects the saved overlay in the list. animatemenu then sets onBack to its
                    // backLevel, replacing the 2 set here. Both strength bars stay hidden until an
                    // overlay is picked.
                    case R.id.rl_overlays:
                        allowBlurOvalFlag = false;
                        disableAll();
                        if (overlayAdapter != null) {
                            overlayAdapter.setSel(overlayPos);
                        }
                        isclicked = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isclicked = false;
                            }
                        }, 1000);
                        onBack = 2;
                        setTitle(getString(R.string.overlays), false);
                        if (rl_selected_view != rl_overlays) {
                            selectBottomBack(rl_overlays, rl_selected_view);
                            animatemenu(layout_overlay, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        seekOpacity.setVisibility(View.GONE);
                        seekOverlay.setVisibility(View.GONE);
                        break;

                    case R.id.rl_smooth:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_smooth) {
                            if (layoutVisible != null) {
                                layoutVisible.setVisibility(View.GONE);
                            }
                            setTitle("Smooth", false);
                            selectBottomBack(rl_smooth, rl_selected_view);
                            animatemenu(layout_smooth, rl_openview, 1);
                        } else {
                            setTitle("Editor", false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    // Clears any text selection before the sticker panel opens, so the text tools
                    // do not act on an old view.
                    case R.id.rl_stickers:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (rl_selected_view != rl_sticker) {
                            selectedView = -1;
                            setTitle(getString(R.string.stickers), false);
                            selectBottomBack(rl_sticker, rl_selected_view);
                            animatemenu(layout_stickers, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 1);
                        }
                        break;

                    // Tapping the text tab adds a new text view in the first font, or sets the
                    // first font on the selected one, before the text panel opens. Nothing is
                    // added while fontArray is still null.
                    case R.id.rl_text:
                        allowBlurOvalFlag = false;
                        disableAll();
                        seekOpacity.setVisibility(View.INVISIBLE);
                        seekOverlay.setVisibility(View.INVISIBLE);
                        if (findViewById(selectedView) instanceof TextArtView) {
                            if (fontArray != null) {
                                ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[0]);
                            }
                        } else if (fontArray != null) {
                            AddTextArt(JSONResponse.getDefaultTextArt(fontArray[0]));
                        }
                        if (rl_selected_view != rl_text) {
                            setTitle(getString(R.string.text), false);
                            selectedSubView = null;
                            resetText();
                            selectBottomBack(rl_text, rl_selected_view);
                            animatemenu(layout_text, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                    // Handles the texture tab the same way as the overlay tab, but with the light
                    // list and lightPos.
                    case R.id.rl_texture:
                        allowBlurOvalFlag = false;
                        disableAll();
                        if (lightAdapter != null) {
                            lightAdapter.setSel(lightPos);
                        }
                        isclicked = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isclicked = false;
                            }
                        }, 1000);
                        onBack = 2;
                        setTitle(getString(R.string.texture), false);
                        if (rl_selected_view != rl_texture) {
                            selectBottomBack(rl_texture, rl_selected_view);
                            animatemenu(layout_light, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.editor), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        seekOpacity.setVisibility(View.GONE);
                        seekOverlay.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    /**
     * Converts dp to pixels with rounding; at density 2.75, 24 dp becomes 66 px.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }


    /**
     * Like setLayoutRatio, but posted to main_layout and with a setSquare option that sizes the
     * gesture view to two thirds of the container width. The calls in this class pass false for
     * setSquare. It always shows bm through setImage2.
     */
    private void setRatio(Bitmap bm, final boolean setLayout, final boolean setSquare) {
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = setLayout;
                if (setSquare) {
                    width = main_layout.getWidth() * 2 / 3;
                    height = main_layout.getWidth() * 2 / 3;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_gestureView.setLayoutParams(params);
                    iv_gestureView.invalidate();
                } else {
                    if (setLayout) {
                        width = main_layout.getWidth();
                        height = main_layout.getWidth();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        resize_layout.setLayoutParams(params);
                        resize_layout.invalidate();
                    } else {
                        if (bm == null) {
                            return;
                        }
                        if (((main_layout.getWidth() * 1.0f) / main_layout.getHeight()) > ((bm.getWidth() * 1.0f) / bm.getHeight())) {
                            height = main_layout.getHeight();
                            width = ((height * bm.getWidth()) / bm.getHeight());
                        } else {
                            width = main_layout.getWidth();
                            height = ((width * bm.getHeight()) / bm.getWidth());
                        }

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        resize_layout.setLayoutParams(params);
                        resize_layout.invalidate();
                    }
                }

                setImage2(bm, true);
                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{resize_layout.getWidth(), resize_layout.getHeight()});
            }
        });
    }

    /**
     * Works like setImage but always targets the main gesture view, whatever the ratio mode.
     */
    private void setImage2(Bitmap bm, boolean isOriginal) {

        if (bm == null) {
            bm = origBitmap;
            changedimage = origBitmap;
        }

        if (bm != null && bm.getWidth() != 0 && bm.getHeight() != 0) {

            iv_gestureView.setImageBitmap(bm);
        }
    }

    /**
     * Makes the blurred frame for rectangle mode. origBitmap gets a Gaussian blur and is
     * centre-cropped to a square, so a 4000x3000 image is cropped from x = 500 to a 3000 square.
     * The square is scaled to resize_layout, a window inset by an eighth on each side is cleared
     * with a 2 px white border, and the movable image is placed inside. resize_layout must already
     * have a non-zero size.
     */
    private Bitmap drawRectRatio(float x, float y) {

        GPUImage mGPUImage = new GPUImage(context);
        mGPUImage.setImage(origBitmap);

        mGPUImage.setFilter(new GPUImageGaussianBlurFilter(5.0f));
        mGPUImage.requestRender();
        Bitmap blurredBitmap = mGPUImage.getBitmapWithFilterApplied();
        Bitmap squareBitmap;
        if (blurredBitmap.getWidth() >= blurredBitmap.getHeight()) {

            squareBitmap = Bitmap.createBitmap(
                    blurredBitmap,
                    blurredBitmap.getWidth() / 2 - blurredBitmap.getHeight() / 2,
                    0,
                    blurredBitmap.getHeight(),
                    blurredBitmap.getHeight()
            );

        } else {

            squareBitmap = Bitmap.createBitmap(
                    blurredBitmap,
                    0,
                    blurredBitmap.getHeight() / 2 - blurredBitmap.getWidth() / 2,
                    blurredBitmap.getWidth(),
                    blurredBitmap.getWidth()
            );
        }

        blurredBitmap = Bitmap.createScaledBitmap(squareBitmap, resize_layout.getWidth(), resize_layout.getHeight(), false);

        Bitmap out = Bitmap.createBitmap(resize_layout.getWidth(), resize_layout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(out);

        Paint paint = new Paint();
        paint.setAlpha((int) (1f * 255));

        Paint paint2 = new Paint();
        paint2.setColor(getResources().getColor(android.R.color.transparent));

        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        canvas.drawBitmap(blurredBitmap, 0, 0, paint);

        // Insets use integer division: a 1080-pixel-wide background gives left 135 and right 945.
        float left = iv_set_background.getWidth() / 8;
        float top = iv_set_background.getHeight() / 8;
        float right = iv_set_background.getWidth() - (iv_set_background.getWidth() / 8);
        float bottom = iv_set_background.getHeight() - (iv_set_background.getHeight() / 8);
        canvas.drawRect(left, top, right, bottom, paint2);

        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2.0f);
        p.setColor(Color.WHITE);

        canvas.drawRect(left, top, right, bottom, p);

        Log.i("touch coordinates", "touch x" + touchX);
        Log.i("touch coordinates", "touch y" + touchY);
        Log.i("gesture coordinates", "max x" + origBitmap.getWidth());
        Log.i("gesture coordinates", "max y" + origBitmap.getHeight());
        Log.i("screen_width", "screen resolution width" + width);
        Log.i("screen_height", "screen resolution height" + height);

        // The movable image sits at the inset corner for square images. Landscape images start at
        // the left edge and are scaled 1.5 times; portrait images start at the top and are scaled
        // 2 times.
        if (origBitmap.getWidth() == origBitmap.getHeight()) {

            mMoveImg.setX(iv_gestureView.getX() + left);
            mMoveImg.setY(iv_gestureView.getTop() + top);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else if (origBitmap.getWidth() > origBitmap.getHeight()) {

            mMoveImg.setX(iv_gestureView.getX());
            mMoveImg.setY(iv_gestureView.getTop() + top);
            mMoveImg.setScaleY(1.5f);
            mMoveImg.setScaleX(1.5f);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else if (origBitmap.getWidth() < origBitmap.getHeight()) {

            mMoveImg.setX(iv_gestureView.getX() + left);
            mMoveImg.setY(iv_gestureView.getY());
            mMoveImg.setScaleX(2);
            mMoveImg.setScaleY(2);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        return out;
    }

    /**
     * Loads the asset name lists and the adapters. onPreExecute fits the layout to origBitmap and
     * fills the compare view. doInBackground lists the asset folders. onPostExecute builds every
     * adapter on the UI thread. The arrays it fills must exist before any list item or
     * ProcessBitmap indexes them.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            setLayoutRatio(origBitmap, false, false, true);
        }

        /**
         * Folder listing runs on the worker thread. Any failure is only printed, and the remaining
         * arrays stay null.
         */
        protected Void doInBackground(Void... params) {
            if (origBitmap != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
            try {

                stickers_1 = getAssets().list(getString(R.string.sticker_1));
                stickers_2 = getAssets().list(getString(R.string.sticker_2));
                stickers_3 = getAssets().list(getString(R.string.sticker_3));
                stickers_4 = getAssets().list(getString(R.string.sticker_4));
                stickers_5 = getAssets().list(getString(R.string.sticker_5));
                stickers_6 = getAssets().list(getString(R.string.sticker_6));
                stickers_7 = getAssets().list(getString(R.string.sticker_7));
                stickers_8 = getAssets().list(getString(R.string.sticker_8));
                stickers_9 = getAssets().list(getString(R.string.sticker_9));
                stickers_10 = getAssets().list(getString(R.string.sticker_10));
                stickers_11 = getAssets().list(getString(R.string.sticker_11));
                stickers_12 = getAssets().list(getString(R.string.sticker_12));
                stickers_13 = getAssets().list(getString(R.string.sticker_13));

                backgroundArray = getAssets().list(getString(R.string.backgroundimgpath));

                frameArray = getAssets().list(getString(R.string.frameimgpath));

                fxArray = getAssets().list(getString(R.string.fximgpath));

                lookupArray = getAssets().list(getString(R.string.lookupimgpath));

                configFilterArray = getAssets().list(getString(R.string.filterconfigpath));

                fontArray = getAssets().list(getString(R.string.fontfilepath));

                stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));

                cropRatioArray = getAssets().list(getString(R.string.cropimgpath));

                textureArray = getAssets().list(getString(R.string.textureimgpath));

                lightArray = getAssets().list(getString(R.string.lightimgpath));

                overlayArray = getAssets().list(getString(R.string.overlayimgpath));

                filterArray = getAssets().list(getString(R.string.outilspath));

                filter_background_Array = getAssets().list(getString(R.string.texture_menupath));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            stickerCatAdapter = new StickerCatAdapter(context, Arrays.asList(stickerCatArray), "sticker", R.color.textLightIndigo);
            hl_sticker_category.setAdapter(stickerCatAdapter);

            stickerAdapter = new stickerItemsAdapter(context);

            frameAdapter = new FrameAdapter(context);
            frameAdapter.setpath(getString(R.string.framethumbimgpath));
            frameAdapter.addList(Arrays.asList(frameArray));
            frameAdapter.setDrawableId(R.color.indigoSelected);
            hl_frame.setAdapter(frameAdapter);

            fxAdapter = new FxAdapter(context);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            hl_fx.setAdapter(fxAdapter);

            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);

            lightAdapter = new LightAdapter(context);
            lightAdapter.setpath(getString(R.string.lightimgpath));
            lightAdapter.addList(Arrays.asList(lightArray));

            overlayAdapter = new OverlayAdapter(context);
            overlayAdapter.setpath(getString(R.string.overlayimgpath));
            overlayAdapter.addList(Arrays.asList(overlayArray));

            hl_light.setAdapter(lightAdapter);

            hl_overlays.setAdapter(overlayAdapter);

            GPUImage mGPUImage = new GPUImage(context);
            mGPUImage.setImage(origBitmap);
            mGPUImage.setFilter(new GPUImageGaussianBlurFilter(5.5f));
            mGPUImage.requestRender();
            mGPUImage.getBitmapWithFilterApplied();
        }
    }

    /**
     * Saves the edit area to the gallery. If saving reports failure the task is cancelled, so
     * onCancelled shows the "not saved" message instead of onPostExecute.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            // Stickers and text are deselected before capture, so that their selection controls
            // are hidden.
            disableAll();
        }

        protected Void doInBackground(Void... params) {
            if (!aisCommon.saveBitmapToGallery(aisCommon.getBitmapFromView(resize_layout), ads)) {
                cancel(false);
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            displayToast(getString(R.string.saved));
        }

        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            displayToast(getString(R.string.notsaved));
        }
    }

    /**
     * Adds a fully opaque text view with the next id, then makes it the selected view so the
     * colour, background and alignment tools work on it right away. A later tap selects it again
     * by its id.
     */
    private void AddTextArt(JSONResponse.TextArtEntity text) {
        disableAll();
        tv = new TextArtView(context, utils);
        this.tv.setTextArtEntity(text);
        this.tv.setTextAlpha(1.0f);
        counter++;
        tv.setId(counter);
        rl_add_sticker.addView(tv);
        rl_add_sticker.setAlpha(1f);
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                disableAll();
                selectedView = view.getId();
            }
        });
        selectedView = counter;
    }

    /**
     * Maps seek levels 1 to 6 onto opacity 0.2, 0.4, 0.6, 0.8, 0.9 and 1.0, then renders
     * lightBitmap through that opacity filter. Any other level leaves the group empty.
     */
    private Bitmap applyLightSeekChanger(int changer) {

        GPUImageFilterGroup opacity = new GPUImageFilterGroup();

        GPUImageOpacityFilter opacity1 = new GPUImageOpacityFilter();
        switch (changer) {
            case 1:
                opacity1.setOpacity(0.2f);
                opacity.addFilter(opacity1);
                break;

            case 2:
                opacity1.setOpacity(0.4f);
                opacity.addFilter(opacity1);
                break;

            case 3:
                opacity1.setOpacity(0.6f);
                opacity.addFilter(opacity1);
                break;

            case 4:
                opacity1.setOpacity(.8f);
                opacity.addFilter(opacity1);
                break;

            case 5:
                opacity1.setOpacity(0.9f);
                opacity.addFilter(opacity1);
                break;

            case 6:
                opacity1.setOpacity(1.0f);
                opacity.addFilter(opacity1);
                break;

        }

        GPUImage mGPUImage;
        mGPUImage = new GPUImage(context);
        mFilter = opacity;
        mGPUImage.setImage(lightBitmap);
        mGPUImage.setFilter(mFilter);
        mGPUImage.requestRender();

        return mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Maps seek levels 1 to 6 onto contrast 0, 20, 40, 60, 80 and 100, and renders overlayBitmap
     * with that filter. Any other level keeps the starting contrast of 0.
     */
    private Bitmap applyOverlaySeekChanger(int changer) {

        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(0.0f);
        switch (changer) {
            case 1:
                contrastFilter.setContrast(0f);
                break;

            case 2:
                contrastFilter.setContrast(20f);
                break;

            case 3:
                contrastFilter.setContrast(40f);
                break;

            case 4:
                contrastFilter.setContrast(60f);
                break;

            case 5:
                contrastFilter.setContrast(80f);
                break;

            case 6:
                contrastFilter.setContrast(100f);
                break;

        }

        GPUImage mGPUImage;
        mGPUImage = new GPUImage(context);
        mFilter = contrastFilter;
        mGPUImage.setImage(overlayBitmap);
        mGPUImage.setFilter(mFilter);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Draws bitmap onto a transparent ARGB_8888 canvas with the given alpha, from 0 to 255; 200
     * gives about 78 percent opacity.
     */
    public Bitmap makeTransparent(Bitmap bitmap, int transparency) {
        Bitmap transBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(transparency);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, alphaPaint);
        return transBitmap;
    }

    /**
     * The progress dialog is dismissed while the activity is destroyed, so that it does not
     * outlive its window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Runs the effect pipeline. onPreExecute runs on the UI thread: it loads the chosen texture,
     * overlay and frame assets synchronously, scales them to origBitmap, applies the alpha for the
     * strength level and builds the fx filters. doInBackground only reads changedimage.
     * onPostExecute composes the image, re-draws any oval blur, and shows the result.
     */
    private class ProcessBitmap extends AsyncTask<Void, Void, Void> {
        Bitmap textureBitmap, bmp;

        protected void onPreExecute() {
            super.onPreExecute();
            if (origBitmap == null) {
                origBitmap = BaseActivity.getFinalCropedImage();

            }

            // Each run puts its dialog in the shared progressDialog field, so onDestroy dismisses
            // only the most recent one.
            progressDialog = ProgressDialog.show(context, "", "Applying Effect...");

            // Texture strength levels map to alpha: 1 to 20, 2 to 100, 3 to 170, 4 to 200, 5 to
            // 225 and 6 to 255. Level 0 keeps the asset opaque.
            if (lightPos != 0) {
                lightBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.lightimgpath) + "/" + lightArray[lightPos]);

                if (lightBitmap != null) {
                    // Scaling to origBitmap keeps the blend layer aligned with the image pixel for
                    // pixel.
                    lightBitmap = Bitmap.createScaledBitmap(lightBitmap, origBitmap.getWidth(), origBitmap.getHeight(), false);
                }

                if (textureProgress != 0 && lightBitmap != null) {
                    switch (textureProgress) {
                        case 1:
                            lightBitmap = makeTransparent(lightBitmap, 20);
                            break;

                        case 2:
                            lightBitmap = makeTransparent(lightBitmap, 100);
                            break;

                        case 3:
                            lightBitmap = makeTransparent(lightBitmap, 170);
                            break;

                        case 4:
                            lightBitmap = makeTransparent(lightBitmap, 200);
                            break;

                        case 5:
                            lightBitmap = makeTransparent(lightBitmap, 225);
                            break;

                        case 6:
                            lightBitmap = makeTransparent(lightBitmap, 255);
                            break;

                    }
                }
            }

            // Overlay strength uses the same level-to-alpha table as the texture.
            if (overlayPos != 0) {
                overlayBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.overlayimgpath) + "/" + overlayArray[overlayPos]);

                if (overlayBitmap != null) {
                    overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, origBitmap.getWidth(), origBitmap.getHeight(), false);
                }

                if (overlayProgress != 0 && overlayBitmap != null) {
                    switch (overlayProgress) {
                        case 1:
                            overlayBitmap = makeTransparent(overlayBitmap, 20);
                            break;

                        case 2:
                            overlayBitmap = makeTransparent(overlayBitmap, 100);
                            break;

                        case 3:
                            overlayBitmap = makeTransparent(overlayBitmap, 170);
                            break;

                        case 4:
                            overlayBitmap = makeTransparent(overlayBitmap, 200);
                            break;

                        case 5:
                            overlayBitmap = makeTransparent(overlayBitmap, 225);
                            break;

                        case 6:
                            overlayBitmap = makeTransparent(overlayBitmap, 255);
                            break;

                    }
                }
            }

            // Frames are loaded again and scaled to origBitmap on every run while framePos is
            // non-zero.
            if (framePos != 0) {
                frmBmp = imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath)
                        + "/" + frameArray[framePos]);

                if (frmBmp != null) {
                    frmBmp = Bitmap.createScaledBitmap(frmBmp, origBitmap.getWidth(), origBitmap.getHeight(), false);
                }
            }

            // The fx filter group comes from the JSON config file at that position in the config
            // folder.
            if (filterPos != 0) {
                FilterFromJson filterjson = new FilterFromJson(context,
                        "config/" + configFilterArray[filterPos]);
                fx_filters = filterjson.createFiltreFromJson();
            }
        }

        protected Void doInBackground(Void... params) {

            bmp = changedimage;

            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // Source priority is the skin result, then changedimage, then origBitmap.
            // FilterGroupGlobal also prefers processed on its own.
            if (processed != null) {
                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, processed);
            } else if (changedimage != null) {
                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, changedimage);

            } else {
                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, origBitmap);

            }

            // applyBlur reads the newly built globalImage, so the blur circle is drawn again over
            // the latest effects at the last tap point.
            if (blurOvalApplyFlag) {
                applyBlur();
            }

            if (blurOvalApplyFlag) {
                setImage(globalOvalBlurBmp, true);
            } else {
                setImage(globalImage, true);
            }

            // The dialog is dismissed last, after the new image is on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }


}
