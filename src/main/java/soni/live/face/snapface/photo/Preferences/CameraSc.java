/*
 * Checks that the app is running under its expected package name. The lowercased package name is
 * compared with a Base64-encoded length and three Base64-encoded fragments. On any mismatch, the
 * calling Activity is finished.
 */
package soni.live.face.snapface.photo.Preferences;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.util.Locale;

public class
CameraSc {

    // Closes the activity unless the package name passes the encoded length and content checks
    public static void cameraAllowed(Context context) {
        byte[] data9 = Base64.decode("c29uaS5saXZlLg==", Base64.DEFAULT);
        byte[] data10 = Base64.decode("LmxpdmUuZmFjZS5zbmE=", Base64.DEFAULT);
        byte[] data11 = Base64.decode("c25hcGZhY2UucGhvdG8=", Base64.DEFAULT);
        String splitPackagename = context.getPackageName().toLowerCase(Locale.getDefault());
        // The package name must match the length and contain all three fragments to pass. The
        // context must be an Activity, because the failure branch casts it to one.
        if (splitPackagename.length() != Integer.valueOf(new String(Base64.decode("Mjk=", Base64.DEFAULT)))
                || !splitPackagename.contains(new String(data11).toLowerCase(Locale.getDefault()))
                || !splitPackagename.contains(new String(data9).toLowerCase(Locale.getDefault()))
                || !splitPackagename.contains(new String(data10).toLowerCase(Locale.getDefault()))) {
            ((Activity) context).finish();
        }
    }
}
