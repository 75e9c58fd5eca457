package soni.live.face.snapface.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

// What the tests share: each starts as a new process would (Universal Image Loader not yet set up),
// AsyncTasks run in place, the main looper is run by hand, and test pictures are not blank.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void freshProcess() {
        // AsyncTasks run on the calling thread, so their results are in place when execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (ImageLoader.getInstance().isInited()) {
            // The loader is a process-wide singleton. Destroying it makes each test's activities
            // set it up anew.
            ImageLoader.getInstance().destroy();
        }
    }

    /**
     * Runs every main-looper task due now.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the clock by ms, running tasks posted with delays up to that.
     */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // A picture with a colour gradient under a one-pixel checker, so that blurs and blends show.
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Even squares add 100 to red and green and take 100 from blue. In a 200 x 100
                // picture, (0,0) is rgb(120, 120, 30) and (1,0) is rgb(20, 20, 130).
                int v = (x + y) % 2 == 0 ? 100 : 0;
                bitmap.setPixel(x, y, Color.rgb(20 + 120 * x / width + v, 20 + 120 * y / height + v, 130 - v));
            }
        }
        return bitmap;
    }

    // The largest difference of any channel between two pixels.
    static int diff(int a, int b) {
        int d = 0;
        // Alpha counts too, as the top byte.
        for (int shift = 0; shift < 32; shift += 8) {
            d = Math.max(d, Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)));
        }
        return d;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // Two fingers on the view, at (x0, 50) and (x1, 50).
    static void touch2(View view, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[1].x = x1;
        at[0].y = at[1].y = 50;
        long now = SystemClock.uptimeMillis();
        // pointerCount 2, with finger 1 at index 1 and its own id.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}
