// Replacement for wysaid's ImageUtil.saveBitmap: writes the picture as a JPEG file and returns its path.
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static String saveBitmap(Bitmap bmp) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cge");
        dir.mkdirs();
        File file = new File(dir, "cge_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Log.e("ImageUtil", "Can not save " + file, e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
