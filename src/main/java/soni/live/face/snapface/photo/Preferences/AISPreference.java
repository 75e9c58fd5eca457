/*
 * Manages a directory under the app's external files directory, removes named entries from it, and
 * converts bitmaps to and from PNG bytes. Both the constructor and getInstance store the given
 * Context in a static field and create the directory. Because of this, the static context and
 * directory path always follow the most recent caller.
 */
package soni.live.face.snapface.photo.Preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AISPreference {
    private static Context context;
    static AISPreference aisPreference;

    static File prefFile;

    public AISPreference(Context context) {
        AISPreference.context=context;
        prefFile=new File(AISPreference.context.getExternalFilesDir(null),"aisPreferece");
        prefFile.mkdirs();
    }

    /**
     * Creates the shared instance only once, but reassigns the context and recreates the directory
     * on every call, even when the instance already exists.
     */
    public static AISPreference getInstance(Context context){
        AISPreference.context=context;
        if (aisPreference==null){
            aisPreference=new AISPreference(context);
        }
        prefFile=new File(AISPreference.context.getExternalFilesDir(null),"aisPreferece");
        prefFile.mkdirs();
        return aisPreference;
    }

    public byte[] serializeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public Bitmap deserializeBitmap(byte[] data) {
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            return null;
        }
    }

    /**
     * Each key maps to a file named key plus ".txt" in the directory. Keys with no file are
     * skipped.
     */
    public void remove(String... strArr) {
        for (String str : strArr) {
            File f=new File(prefFile,str+".txt");
            if (f.exists()){
                f.delete();
            }
        }
    }

    /**
     * Deletes each entry directly inside the directory. File.delete does not remove a subdirectory
     * unless it is empty.
     */
    public void clear() {
        for (File f:prefFile.listFiles()) {
            f.delete();
        }
    }


}
