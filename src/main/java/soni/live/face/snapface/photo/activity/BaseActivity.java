package soni.live.face.snapface.photo.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import soni.live.face.snapface.photo.app.AISCommon;
import soni.live.face.snapface.photo.constants.Constants;

/**
 * Base of every screen. onCreate sets up the activity itself, the shared image loader, the display
 * options and an AISCommon bound to this screen. The static fields are shared by all screens.
 */
public class BaseActivity extends AppCompatActivity {
    public static int mTypeBanner;
    private static Bitmap finalCropedImage;
    private static Bitmap finalBitmapImage;

    public Activity context;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    public AISCommon aisCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        imageLoader = ImageLoader.getInstance();
        options = Constants.options;
        aisCommon = new AISCommon(this);
    }

    // The cropper hands the editor its picture through these.
    public static void setFinalCropedImage(Bitmap bitmap) {
        finalCropedImage = bitmap;
    }

    public static Bitmap getFinalCropedImage() {
        return finalCropedImage;
    }

    // Keeps a copy of the camera's picture: the caller recycles its bitmap right after.
    public static void setFinalBitmapImage(Bitmap bitmap) {
        // A null bitmap throws here. The copy is immutable.
        finalBitmapImage = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    // Ad consent: the ad service is a stand-in that shows no form, so only the banner type is kept.
    public void checkForConsent(Activity activity, int bannerType, View adContainer) {
        mTypeBanner = bannerType;
    }
}
