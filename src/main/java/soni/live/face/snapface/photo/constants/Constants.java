package soni.live.face.snapface.photo.constants;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader options shared by every screen. BaseActivity hands out `options`.
 */
public class Constants {
    // Pictures the user opens: full colour, turned as their EXIF says.
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    // The adapters' thumbnails, kept in memory.
    public static final DisplayImageOptions optionsadapter = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .build();
}
