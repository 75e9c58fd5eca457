/*
 * Checks single app parts on Robolectric without going through the screens. It covers
 * AISPreference's bitmap serialization and files, FxLiveAdapter items inside a HorizontalListView
 * including a drag, Ads with nothing loaded, and FilterFromJson turning an asset config into
 * GPUImage filters. The filter test builds an AssetManager over a temporary zip, so a made-up
 * asset is read through an ordinary Context.
 */
package soni.live.face.snapface.photo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import soni.live.face.snapface.photo.Preferences.AISPreference;
import soni.live.face.snapface.photo.activity.CropActivity1;
import soni.live.face.snapface.photo.activity.MainActivity;
import soni.live.face.snapface.photo.adapter.FxLiveAdapter;
import soni.live.face.snapface.photo.app.Ads;
import soni.live.face.snapface.photo.customlibs.HorizontalListView;
import soni.live.face.snapface.photo.utils.Filters.FilterFromJson;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PartsTest extends AppTest {
    @Test
    public void aisPreferenceRoundTripsBitmapsAndRemovesAndClearsItsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AISPreference preference = AISPreference.getInstance(app);
        Bitmap bitmap = picture(20, 10);
        // sameAs compares size, config and every pixel, so the round trip must be lossless. A null
        // input gives null rather than throwing.
        assertTrue(bitmap.sameAs(preference.deserializeBitmap(preference.serializeBitmap(bitmap))));
        assertNull(preference.deserializeBitmap(null));

        // The folder name is used as it stands. The folder must already exist, or createNewFile
        // throws instead of returning true.
        File dir = new File(app.getExternalFilesDir(null), "aisPreferece");
        for (String name : new String[]{"a", "b", "c"}) {
            assertTrue(new File(dir, name + ".txt").createNewFile());
        }
        // Names go in without the .txt suffix, so removing a and b leaves only c.txt. clear()
        // empties the folder but keeps it, or dir.list() would return null.
        preference.remove("a", "b");
        assertEquals(Arrays.asList("c.txt"), Arrays.asList(dir.list()));
        preference.clear();
        assertEquals(0, dir.list().length);
    }

    @Test
    public void fxLiveAdapterNamesItsItemsMarksTheSelectionAndItsListScrolls() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // The shared ImageLoader is initialised before the list lays out any item. Universal Image
        // Loader rejects use of an uninitialised instance.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        HorizontalListView list = new HorizontalListView(activity, null);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64));
        FxLiveAdapter adapter = new FxLiveAdapter(activity);
        adapter.setpath("fx");
        adapter.addList(Arrays.asList("0.png", "1.png", "2.png"));
        list.setAdapter(adapter);
        adapter.setSel(2);
        idle();
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View item = list.getChildAt(i);
            // Item 0 is labelled Original and the others F plus their index, giving F1 and F2.
            // Only the selected item 2 gets the selection drawable and a visible icon; the others
            // have the icon GONE.
            assertEquals(i == 0 ? "Original" : "F" + i, ((TextView) item.findViewById(R.id.iv_back_text)).getText());
            assertEquals(i == 2, ((ImageView) item.findViewById(R.id.iv_back_select)).getDrawable() != null);
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, item.findViewById(R.id.iv_back_icon).getVisibility());
        }

        List<String> many = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            many.add(i + ".png");
        }
        adapter.addList(many);
        idle();
        assertEquals(10, list.getChildCount());
        // A leftward drag of 200 px, from x 300 to 100. The first child must end more than 100 px
        // left of the list's edge, so the list followed over half the drag.
        touch(list, MotionEvent.ACTION_DOWN, 300, 30);
        touch(list, MotionEvent.ACTION_MOVE, 200, 30);
        touch(list, MotionEvent.ACTION_MOVE, 100, 30);
        touch(list, MotionEvent.ACTION_UP, 100, 30);
        idle();
        assertTrue(list.getChildAt(0).getLeft() < -100);
    }

    @Test
    public void adsWithNoAdLoadedGoStraightOn() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        Ads ads = new Ads(activity);
        ads.showInterstitial(new Intent(activity, CropActivity1.class));
        assertEquals(CropActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ads.showInterstitialEditor();
        // Checked before showInterstitial(activity), whose finish cannot be undone.
        assertFalse(activity.isFinishing());
        ads.showInterstitial(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterFromJsonBuildsItsFiltersInOrderSkipsUnknownNamesAndGivesNothingForAMissingFile() throws Exception {
        File zip = File.createTempFile("assets", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Placed under assets/ because AssetManager reads an added zip the way it reads an
            // APK, so the file opens as config/odd.json.
            out.putNextEntry(new ZipEntry("assets/config/odd.json"));
            out.write(("{\"filters\":[{\"name\":\"vignette\",\"value\":1},{\"name\":\"gaussian_blur\",\"value\":2},"
                    + "{\"name\":\"contrast\",\"value\":1.5}]}").getBytes("UTF-8"));
        }
        // The no-argument constructor and addAssetPath are hidden from the SDK, hence reflection.
        final AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        List<GPUImageFilter> filters = new FilterFromJson(context, "config/odd.json").createFiltreFromJson().getFilters();
        // Three names give two filters in JSON order, so vignette is skipped as unknown.
        assertEquals(2, filters.size());
        assertTrue(filters.get(0) instanceof GPUImageGaussianBlurFilter);
        assertTrue(filters.get(1) instanceof GPUImageContrastFilter);
        // A missing asset gives an empty list rather than an exception.
        assertTrue(new FilterFromJson(context, "config/missing.json").createFiltreFromJson().getFilters().isEmpty());
    }
}
