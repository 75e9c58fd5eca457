/*
 * Loads an image from a URI, fits it to the screen, lets the user pick a crop ratio, and passes
 * the cropped bitmap to the editor. onCreate finds the views through initCrop and gives the five
 * ratio buttons one shared listener. It then loads the bitmap synchronously and hands it to
 * setCropLayout, which waits until the layout has been measured before sizing anything. Saving
 * stores the crop in a static setter on BaseActivity, passes the EditorActivity1 intent to the Ads
 * helper, and finishes this screen.
 */
package soni.live.face.snapface.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;

import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.app.Ads;
import soni.live.face.snapface.photo.constants.Constants;

public class CropActivity1 extends AppCompatActivity {

    /**
     * Display options from Constants, used for the synchronous image load in onCreate.
     */
    public DisplayImageOptions options = Constants.options;
    CropImageView iv_cropimage;
    ImageView btnClose, btnSave;
    Bitmap origBitmap;
    View.OnClickListener cropListener;
    RelativeLayout main_layout, rl_cropper_layout, rl_cropresize;
    private ImageLoader imageLoader;
    private RelativeLayout ration_free, ration_1_1, ration_3_2, ration_16_9, ration_9_16;
    private Ads ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_v2);

        // Must run first, because it assigns imageLoader and every view that the code below uses.
        initCrop();

        ads = new Ads(this.getApplicationContext());

        // The ImageLoader singleton must be configured before loadImageSync is called further
        // down.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        cropListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fixed ratio is turned on first so that every preset keeps it. Only the free
                // option turns it back off.
                iv_cropimage.setFixedAspectRatio(true);
                switch (v.getId()) {
                    case R.id.rl_ratio_free:
                        iv_cropimage.setFixedAspectRatio(false);
                        break;
                    case R.id.rl_ration_1_1:
                        iv_cropimage.setFixedAspectRatio(true);
                        iv_cropimage.setAspectRatio(1, 1);
                        break;
                    case R.id.rl_ration_3_2:
                        iv_cropimage.setAspectRatio(3, 2);
                        break;
                    case R.id.rl_ration_16_9:
                        iv_cropimage.setAspectRatio(16, 9);
                        break;
                    case R.id.rl_ration_9_16:
                        iv_cropimage.setAspectRatio(9, 16);
                        break;
                }
            }
        };

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bitmap croppedImage = iv_cropimage.getCroppedImage();

                if (croppedImage == null) {

                    finish();
                    return;

                }

                try {

                    // The crop is computed again here. If this throws IllegalArgumentException,
                    // the screen closes without opening the editor.
                    BaseActivity.setFinalCropedImage(iv_cropimage.getCroppedImage());

                } catch (IllegalArgumentException e) {

                    finish();
                    return;

                }

                Intent intent = new Intent(CropActivity1.this, EditorActivity1.class);

                // The intent goes to the Ads helper instead of being started here. This activity
                // finishes right afterwards in every case.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ads.showInterstitial(intent);

                finish();

            }

        });

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ration_free.setOnClickListener(cropListener);
        ration_1_1.setOnClickListener(cropListener);
        ration_3_2.setOnClickListener(cropListener);
        ration_16_9.setOnClickListener(cropListener);
        ration_9_16.setOnClickListener(cropListener);

        String imageuri = getIntent().getStringExtra("imageuri");
        if (imageuri.contains("content")) {
            origBitmap = imageLoader.loadImageSync(imageuri, options);
        } else {
            origBitmap = imageLoader.loadImageSync("file://" + imageuri, options);
        }
        setCropLayout(origBitmap);

    }

    /**
     * Returns at once for a null bitmap, for example when loading failed, so the cropper layer
     * stays hidden.
     */
    private void setCropLayout(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // Posted so the code runs after layout, when main_layout reports its real width and
        // height.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                int newwidth = 0, newheight = 0;
                float f1 = (1.0f * main_layout.getWidth()) / main_layout.getHeight();
                float f2 = (1.0f * bitmap.getWidth()) / bitmap.getHeight();
                // Compares aspect ratios. A container wider than the image fits the image by
                // height; otherwise it fits by width. For example, a 1080x1500 container (0.72)
                // with a 2000x1000 bitmap (2.0) takes the else branch: width 1080, height
                // 1080*1000/2000 = 540.
                if (f1 > f2) {
                    newheight = main_layout.getHeight();

                    if (newheight == 0 || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {

                        finish();

                    }

                    newwidth = (newheight * bitmap.getWidth()) / bitmap.getHeight();
                } else {
                    newwidth = main_layout.getWidth();

                    if (newwidth == 0 || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {

                        finish();

                    }

                    newheight = (newwidth * bitmap.getHeight()) / bitmap.getWidth();
                }

                // Catches sizes that integer division truncates to zero. For example, a 1x5000
                // bitmap in a 1000-high container gives a width of 1000*1/5000 = 0.
                if (newwidth == 0 || newheight == 0) {

                    finish();
                    return;

                }

                // The cropper shows this scaled copy, not the original. The crop is therefore
                // taken at on-screen resolution.
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newheight, false);
                // The container is sized exactly to the scaled bitmap and centred in its parent.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(newwidth, newheight);
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rl_cropresize.setLayoutParams(relativeParams);
                iv_cropimage.setImageBitmap(scaleBitmap);
                // The cropper layer becomes visible only after an image is set, and it is raised
                // above its sibling views.
                rl_cropper_layout.setVisibility(View.VISIBLE);
                rl_cropper_layout.bringToFront();
            }
        });
    }

    /**
     * Looks up views in activity_crop_v2, so it must be called after setContentView.
     */
    public void initCrop() {

        imageLoader = ImageLoader.getInstance();

        iv_cropimage = (CropImageView) findViewById(R.id.iv_cropview);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        rl_cropper_layout = (RelativeLayout) findViewById(R.id.rl_cropper_layout);

        btnClose = (ImageView) findViewById(R.id.closeBtn);
        btnSave = (ImageView) findViewById(R.id.saveBtn);
        ration_free = (RelativeLayout) findViewById(R.id.rl_ratio_free);
        ration_1_1 = (RelativeLayout) findViewById(R.id.rl_ration_1_1);
        ration_3_2 = (RelativeLayout) findViewById(R.id.rl_ration_3_2);
        ration_16_9 = (RelativeLayout) findViewById(R.id.rl_ration_16_9);
        ration_9_16 = (RelativeLayout) findViewById(R.id.rl_ration_9_16);
        rl_cropresize = (RelativeLayout) findViewById(R.id.rl_cropresize);

    }

    /**
     * Inserts the bitmap into the MediaStore images collection with a fixed title, then parses the
     * returned string as a URI.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

}
