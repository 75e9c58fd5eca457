/*
 * Robolectric tests of the filter camera screen. Each opens the screen fully set up and drives it
 * with clicks and taps, running the main looper after each step. They check the filter string that
 * the camera view holds in its field config, the panel visibility, the flash icon cycle, and the
 * fit and home buttons. Reading by reflection ties them to the field names config and fitFullView.
 */
package soni.live.face.snapface.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import soni.live.face.snapface.photo.activity.FilterCameraActivity1;
import soni.live.face.snapface.photo.customlibs.HorizontalListView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends AppTest {
    FilterCameraActivity1 camera;

    void open() {
        // setup() takes the activity through create, start and resume; idle then runs posted work
        // such as the list layouts.
        camera = Robolectric.buildActivity(FilterCameraActivity1.class).setup().get();
        idle();
    }

    void click(int id) {
        camera.findViewById(id).performClick();
        idle();
    }

    String cameraConfig() {
        // Read by reflection from the camera view's field named config.
        return ReflectionHelpers.getField(camera.findViewById(R.id.myGLSurfaceView), "config");
    }

    int visibility(int id) {
        return camera.findViewById(id).getVisibility();
    }

    @Test
    public void filterListPutsItsLookupOnTheCameraAndAPositionPastTheListToasts() {
        open();
        click(R.id.button_filter);
        assertEquals(View.VISIBLE, visibility(R.id.layout_filter));
        assertEquals(View.GONE, visibility(R.id.bottomly));
        HorizontalListView filters = find(camera, R.id.hl_fx);
        View second = filters.getChildAt(1);
        // A real tap in the middle of the second item, so the list's gesture path is exercised and
        // not just performItemClick.
        tap(filters, (second.getLeft() + second.getRight()) / 2f, second.getHeight() / 2f);
        idle();
        // Position 1 selects lookup/1.png; the trailing space is part of the expected string.
        assertEquals("@adjust lut lookup/1.png ", cameraConfig());

        filters.performItemClick(null, 3, 0);
        // Position 3 lies past the shown filters, so it must toast and leave the previous config
        // in place.
        assertEquals("Problem for loading the snapface 3", ShadowToast.getTextOfLatestToast());
        assertEquals("@adjust lut lookup/1.png ", cameraConfig());
        filters.performItemClick(filters.getChildAt(0), 0, 0);
        // Position 0 clears the filter to an empty config.
        assertEquals("", cameraConfig());

        click(R.id.close_filter);
        assertEquals(View.GONE, visibility(R.id.layout_filter));
        assertEquals(View.VISIBLE, visibility(R.id.bottomly));
    }

    @Test
    public void beautyBarPutsBeautifyOnTheCamera() {
        open();
        click(R.id.button_adjust);
        assertEquals(View.VISIBLE, visibility(R.id.layout_adjust));
        SeekBar beauty = find(camera, R.id.bar_smooth);
        // Taps halfway along the track, inside the padding; progress 5 at the midpoint means a 0
        // to 10 range, and 0.5 in the config is that progress over 10.
        tap(beauty, beauty.getPaddingLeft() + (beauty.getWidth() - beauty.getPaddingLeft() - beauty.getPaddingRight()) / 2f, 10);
        assertEquals(5, beauty.getProgress());
        assertEquals(" @beautify snapface 0.5 900 900 ", cameraConfig());
        click(R.id.close_adjust);
        assertEquals(View.GONE, visibility(R.id.layout_adjust));
    }

    @Test
    public void flashCyclesAutoOnOffWithItsIconsAndSwitchFitAndHomeWork() {
        open();
        ImageView flash = find(camera, R.id.flash_button);
        // The flash starts in the off state.
        assertEquals(R.drawable.ic_flash_off_black_24dp, shadowOf(flash.getDrawable()).getCreatedFromResId());
        int[] icons = {R.drawable.ic_flash_auto_black_24dp, R.drawable.ic_flash_on_black_24dp,
                R.drawable.ic_flash_off_black_24dp};
        // Each click steps off, then auto, then on, then back to off.
        for (int icon : icons) {
            click(R.id.flash_button);
            assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
        }
        // "auto" comes next, but the front camera has no flash
        click(R.id.img_switch_camera);
        // After the switch, this click must land on off, not auto.
        click(R.id.flash_button);
        assertEquals(R.drawable.ic_flash_off_black_24dp, shadowOf(flash.getDrawable()).getCreatedFromResId());

        click(R.id.fit_button);
        assertTrue((Boolean) ReflectionHelpers.getField(camera.findViewById(R.id.myGLSurfaceView), "fitFullView"));
        click(R.id.home_button);
        // Home finishes the camera screen.
        assertTrue(camera.isFinishing());
    }
}
