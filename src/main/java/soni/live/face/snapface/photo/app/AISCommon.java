/*
 * Screen, view-capture and gallery-saving helpers bound to one activity, which supplies the
 * resources, the display metrics and the UI thread. saveBitmapToGallery writes a JPEG file, asks
 * the media scanner to index it, and only after a successful write posts the interstitial to the
 * UI thread.
 */
package soni.live.face.snapface.photo.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import soni.live.face.snapface.photo.R;

public class AISCommon {
    private final Activity activity;

    public AISCommon(Activity activity) {
        this.activity = activity;
    }

    public int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width first, then height, in physical pixels of the current display metrics.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because createBitmap throws for a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Writes the picture into Pictures/<app name>, tells the media scanner, then offers the editor's interstitial.
    // Returns false when the picture could not be written.
    public boolean saveBitmapToGallery(Bitmap bitmap, final Ads ads) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        // The return value is not checked; if the folder cannot be made, the FileOutputStream
        // below fails and the IOException path returns false.
        dir.mkdirs();
        // The millisecond timestamp keeps names apart between saves.
        File file = new File(dir, "SnapFace_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the JPEG maximum. A false return from compress reports failure
            // without reaching the scanner or the ad.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            Log.e("AISCommon", "Can not save " + file, e);
            return false;
        }
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
        // runOnUiThread runs at once on the UI thread and posts otherwise, so saving may be called
        // from a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ads.showInterstitialEditor();
            }
        });
        return true;
    }
}
