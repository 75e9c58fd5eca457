/*
 * Tests of the cropper. They write a 200 by 100 PNG to the cache folder and open CropActivity1
 * with its file path as the "imageuri" extra. They then check the ratio buttons, save and close.
 * Save must finish the cropper, start EditorActivity1, and leave in BaseActivity a bitmap equal to
 * the crop window's.
 */
package soni.live.face.snapface.photo;

import android.content.Intent;
import android.graphics.Bitmap;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import soni.live.face.snapface.photo.activity.BaseActivity;
import soni.live.face.snapface.photo.activity.CropActivity1;
import soni.live.face.snapface.photo.activity.EditorActivity1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CropTest extends AppTest {
    CropActivity1 open() throws Exception {
        // The extra is a plain file path, not a content uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(200, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity1 crop = Robolectric.buildActivity(CropActivity1.class,
                new Intent().putExtra("imageuri", file.getPath())).setup().get();
        idle();
        return crop;
    }

    @Test
    public void ratiosShapeTheCropWindowAndSaveOpensTheEditorWithTheCrop() throws Exception {
        CropActivity1 crop = open();
        CropImageView view = find(crop, R.id.iv_cropview);
        int[][] ratios = {{R.id.rl_ration_1_1, 1, 1}, {R.id.rl_ration_3_2, 3, 2}, {R.id.rl_ration_9_16, 9, 16},
                {R.id.rl_ration_16_9, 16, 9}};
        for (int[] ratio : ratios) {
            crop.findViewById(ratio[0]).performClick();
            Bitmap cropped = view.getCroppedImage();
            // The 0.05 tolerance absorbs pixel rounding; for example, a 56 by 100 crop gives 0.56
            // against 0.5625 for 9:16.
            assertEquals(ratio[1] / (float) ratio[2], cropped.getWidth() / (float) cropped.getHeight(), 0.05);
        }
        crop.findViewById(R.id.rl_ratio_free).performClick();
        // Free mode turns off the cropper's mFixAspectRatio.
        assertFalse((Boolean) ReflectionHelpers.getField(view, "mFixAspectRatio"));

        // The crop is taken before saving so it can be compared with what the editor receives;
        // sameAs compares pixels, so a copy passes too.
        Bitmap cropped = view.getCroppedImage();
        crop.findViewById(R.id.saveBtn).performClick();
        idle();
        assertTrue(crop.isFinishing());
        assertEquals(EditorActivity1.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cropped.sameAs(BaseActivity.getFinalCropedImage()));
    }

    @Test
    public void closeLeavesTheCropper() throws Exception {
        CropActivity1 crop = open();
        crop.findViewById(R.id.closeBtn).performClick();
        assertTrue(crop.isFinishing());
        // Close must start nothing.
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
