/*
 * Drives the launcher screen through Robolectric and follows each flow by its intents. A click
 * queues an intent, getNextStartedActivity takes it off the queue, and receiveResult hands the
 * picker's or camera's answer back to MainActivity, whose next queued intent is then checked. The
 * rating tests rely on the rate timer's launch count and clock carrying over from one launch() to
 * the next within a test, because each launch builds a new MainActivity.
 */
package soni.live.face.snapface.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import soni.live.face.snapface.photo.Preferences.CameraSc;
import soni.live.face.snapface.photo.activity.CropActivity1;
import soni.live.face.snapface.photo.activity.FilterCameraActivity1;
import soni.live.face.snapface.photo.activity.MainActivity;
import soni.live.face.snapface.photo.activity.ShareActivity1;
import soni.live.face.snapface.photo.app.CalledClass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The rate timer reads the wall clock; instrumenting its package lets the tests move that clock.
@Config(instrumentedPackages = "com.androidsx.rateme")
public class LauncherTest extends AppTest {
    static MainActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible. Each
        // call builds a new instance and leaves the earlier ones undestroyed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static View rateDialog(Activity activity) {
        // Finds the dialog by the tag it was shown under, as a framework DialogFragment. A
        // different tag or a support-library fragment would make every rating assertion see null.
        android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("custom-dialog");
        // A missing fragment, a dialog not yet created and one already dismissed all count as no
        // dialog, so a single assertNull covers each case.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null
                : dialog.getDialog().getWindow().getDecorView();
    }

    static void press(View root, String textOrDescription) {
        ArrayList<View> found = new ArrayList<>();
        // Both flags are needed: the close cross is an ImageView with only a content description,
        // while Rate is a Button with text.
        root.findViewsWithText(found, textOrDescription, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The first match is clicked. With no match get(0) throws and the test fails, as it also
        // does on a null root.
        found.get(0).performClick();
        idle();
    }

    @Test
    public void startOffersCameraAndGalleryAndAsksForARatingAfterThreeDaysAndSixLaunches() {
        MainActivity main = launch();
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.btn_camera).isShown());
        assertTrue(main.findViewById(R.id.btn_gallery).isShown());
        // The loop covers launches 1 to 5 and launches again on each pass, so it ends holding the
        // sixth MainActivity. None of the first five may show the dialog.
        for (int launches = 1; launches < 6; launches++) {
            assertNull(rateDialog(main));
            main = launch();
        }
        assertNull(rateDialog(main));
        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, three days. Six launches alone were not
        // enough; only the seventh launch after this gap must show the dialog.
        later(3L * 24 * 60 * 60 * 1000);
        assertNotNull(rateDialog(launch()));
    }

    public static class Stranger extends Activity {
        @Override
        public String getPackageName() {
            return "soni.live.face.snapface.photos";
        }
    }

    @Test
    public void packageCheckClosesAnActivityOfAnotherPackage() {
        Activity stranger = Robolectric.buildActivity(Stranger.class).setup().get();
        CameraSc.cameraAllowed(stranger);
        assertTrue(stranger.isFinishing());
    }

    @Test
    public void galleryPickOpensTheCropperAndACancelledPickDoesNothing() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_gallery).performClick();
        // Taking the intent off the queue here means the check after the cancelled result sees
        // only what that result started.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        Uri uri = Uri.parse("content://com.example.gallery/pictures/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 120 × 90 is a 4:3 picture. The crop frame must keep that ratio: 4 / 3 ≈ 1.333, within
        // 0.02.
        picture(120, 90).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Opening this URI through the resolver then yields these PNG bytes, so MainActivity can
        // read the picked image.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivity1.class.getName(), crop.getComponent().getClassName());
        assertEquals(uri.toString(), crop.getStringExtra("imageuri"));

        CropActivity1 cropper = Robolectric.buildActivity(CropActivity1.class, crop).setup().get();
        idle();
        View picture = cropper.findViewById(R.id.rl_cropresize);
        assertEquals(View.VISIBLE, cropper.findViewById(R.id.rl_cropper_layout).getVisibility());
        assertEquals(4 / 3f, picture.getWidth() / (float) picture.getHeight(), 0.02);
    }

    @Test
    public void cameraCaptureSavesThePictureAndTheCropperGetsItsPath() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.btn_camera).performClick();
        Intent cameraIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterCameraActivity1.class.getName(), cameraIntent.getComponent().getClassName());
        FilterCameraActivity1 camera = Robolectric.buildActivity(FilterCameraActivity1.class, cameraIntent).setup().get();
        idle();
        camera.findViewById(R.id.button_capture).performClick();
        idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra("path");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded, so outWidth is filled in without allocating the
        // 2048-pixel-wide image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new java.io.FileInputStream(path), null, bounds);
        assertEquals(2048, bounds.outWidth);

        // The camera's own result is fed back, and MainActivity must pass the saved path to the
        // cropper under the same imageuri key the gallery flow uses.
        shadowOf(main).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(path, shadowOf(main).getNextStartedActivity().getStringExtra("imageuri"));
    }

    @Test
    public void rateDialogDismissSetsRateTypeAndRatingOpensTheStoreAndEndsTheAsking() {
        MainActivity main = launch();
        // Set to 0 first, so the -1 checked below can only come from this dismissal.
        ShareActivity1.rate_type = 0;
        CalledClass.showRateMe(main);
        idle();
        press(rateDialog(main), "Close");
        assertEquals(-1, ShareActivity1.rate_type);
        assertNull(rateDialog(main));

        CalledClass.showRateMe(main);
        idle();
        press(rateDialog(main), "Rate");
        assertEquals("market://details?id=soni.live.face.snapface.photo",
                String.valueOf(shadowOf(main).getNextStartedActivity().getData()));
        // Three days plus six launches brought the dialog up in the first test. After Rate, the
        // same conditions must not bring it back.
        later(3L * 24 * 60 * 60 * 1000);
        for (int launches = 0; launches < 6; launches++) {
            main = launch();
        }
        assertNull(rateDialog(main));
    }
}
