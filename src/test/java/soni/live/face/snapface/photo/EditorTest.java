/*
 * Robolectric tests of the editor. Each puts a 200 by 150 test picture in BaseActivity as the crop
 * result, opens EditorActivity1 and reads the bitmap shown in iv_gestureView. Effects are checked
 * per pixel: a diff above a threshold counts as a visible change, and picking a list's first item
 * must restore the plain pixel exactly. Other tests cover the insta ratios, stickers, text, saving
 * to Pictures/Snap Face with storage permission, and the discard dialog. click runs the looper and
 * then lets 1100 ms pass, so delayed work started by a button is done before the asserts.
 */
package soni.live.face.snapface.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import soni.live.face.snapface.photo.activity.BaseActivity;
import soni.live.face.snapface.photo.activity.EditorActivity1;
import soni.live.face.snapface.photo.customlibs.HorizontalListView;
import soni.live.face.snapface.photo.customview.ClipArt;
import soni.live.face.snapface.photo.customview.TextArtView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTest {
    EditorActivity1 editor;
    /**
     * JUnit makes a new instance per test, so each test gets its own picture.
     */
    Bitmap photo = picture(200, 150);

    EditorActivity1 open() {
        // Set before the activity is built, so it is in place when the editor starts.
        BaseActivity.setFinalCropedImage(photo);
        editor = Robolectric.buildActivity(EditorActivity1.class).setup().get();
        idle();
        return editor;
    }

    Bitmap shown() {
        // This is the displayed bitmap, not the source, and the drawable is assumed to be a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) find(editor, R.id.iv_gestureView)).getDrawable()).getBitmap();
    }

    int shownAt(int x, int y) {
        return shown().getPixel(x, y);
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        idle();
        // Lets timed work started by the button finish before the test reads the result.
        later(1100);
    }

    void pick(int listId, int position) {
        HorizontalListView list = find(editor, listId);
        // Uses the child index as the position, which matches because HorizontalListView makes one
        // child per item.
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
    }

    // Drags the bar's thumb to that progress, as a finger would.
    void seekTo(int barId, int progress) {
        SeekBar bar = find(editor, barId);
        // For example, no padding, width 100, a 0 to 10 range and progress 6 give x = 60.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (progress - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        tap(bar, x, bar.getHeight() / 2f);
        idle();
        // Confirms the tap landed on the wanted step before the effect is checked.
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void textureBlendsOverThePhotoItsBarSetsOpacityAndFirstItemRemovesIt() {
        open();
        int plain = shownAt(50, 50);
        click(R.id.rl_texture);
        pick(R.id.hl_light, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekOpacity).getVisibility());
        int textured = shownAt(50, 50);
        // A channel moving by more than 20 counts as a visible blend.
        assertTrue(diff(plain, textured) > 20);
        seekTo(R.id.seekbarOpacity, 6);
        // The new opacity must change the same pixel visibly again.
        assertTrue(diff(textured, shownAt(50, 50)) > 20);
        pick(R.id.hl_light, 0);
        // Exact equality means removal restores the original pixels, not a close re-render.
        assertEquals(plain, shownAt(50, 50));
    }

    @Test
    public void overlayBlendsOverThePhotoItsBarChangesItAndFirstItemRemovesIt() {
        open();
        int plain = shownAt(50, 50);
        click(R.id.rl_overlays);
        pick(R.id.hl_overlays, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekOverlay).getVisibility());
        int overlaid = shownAt(50, 50);
        assertTrue(diff(plain, overlaid) > 20);
        seekTo(R.id.seekbarOverlay, 3);
        assertTrue(diff(overlaid, shownAt(50, 50)) > 20);
        pick(R.id.hl_overlays, 0);
        assertEquals(plain, shownAt(50, 50));
    }

    @Test
    public void fxFiltersFromTheirConfigsChangeThePhotoAndFirstItemRemovesThem() {
        open();
        int plain = shownAt(50, 50);
        click(R.id.rl_fx);
        // Three children: the removing item at 0 and two filters built from their configs.
        assertEquals(3, ((HorizontalListView) find(editor, R.id.hl_fx)).getChildCount());
        pick(R.id.hl_fx, 1);
        int contrast = shownAt(50, 50);
        assertTrue(diff(plain, contrast) > 20);
        pick(R.id.hl_fx, 2);
        assertTrue(diff(contrast, shownAt(50, 50)) > 20);
        pick(R.id.hl_fx, 0);
        assertEquals(plain, shownAt(50, 50));
    }

    @Test
    public void frameIsDrawnOverThePhotoAndFirstItemRemovesIt() {
        open();
        int plain = shownAt(0, 0);
        click(R.id.rl_frame);
        pick(R.id.hl_frame, 1);
        // The frame's corner must be opaque red, while the middle (100, 75) stays within 17 of the
        // photo.
        assertEquals(0xffff0000, shownAt(0, 0));
        assertTrue(diff(photo.getPixel(100, 75), shownAt(100, 75)) <= 17);
        pick(R.id.hl_frame, 0);
        assertEquals(plain, shownAt(0, 0));
    }

    @Test
    public void ovalBlurKeepsACircleAtTheTapClearAndResetRemovesIt() {
        open();
        click(R.id.rl_blur_circle);
        click(R.id.ll_oval_xs);
        View photoView = editor.findViewById(R.id.iv_gestureView);
        // Taps the view's centre, which the test expects to map to the picture's centre at (100,
        // 75).
        tap(photoView, photoView.getWidth() / 2f, photoView.getHeight() / 2f);
        assertTrue(diff(photo.getPixel(100, 75), shownAt(100, 75)) <= 17);
        // The corner is blurred; the checker's neighbours differ by 100, so blurring moves a pixel
        // by more than 30.
        assertTrue(diff(photo.getPixel(5, 5), shownAt(5, 5)) > 30);
        click(R.id.ll_oval_reset);
        // Reset must give the corner pixel back exactly.
        assertEquals(photo.getPixel(5, 5), shownAt(5, 5));
    }

    @Test
    public void instaMakesASquareLayoutOnABlurredBackgroundAndOriginalRestoresIt() {
        open();
        View resize = editor.findViewById(R.id.resize_layout);
        int width = resize.getWidth(), height = resize.getHeight();
        click(R.id.rl_instagram);
        assertNotNull(((ImageView) find(editor, R.id.iv_set_background)).getDrawable());
        click(R.id.ll_ratio_insta);
        // The insta ratio makes the layout square.
        assertEquals(resize.getWidth(), resize.getHeight());
        click(R.id.ll_ratio_rectangle);
        // In rectangle mode the shown bitmap spans the layout's width, and the move handle
        // appears.
        assertEquals(resize.getWidth(), shown().getWidth());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_move_img).getVisibility());
        click(R.id.ll_ratio_original);
        // Original restores the layout size recorded before insta was opened.
        assertEquals(width, resize.getWidth());
        assertEquals(height, resize.getHeight());
    }

    @Test
    public void smoothBarSmoothsTheSkinAndWhitenessLightensIt() {
        open();
        click(R.id.rl_smooth);
        // Progress 8 on the smooth bar.
        seekTo(R.id.seekbar_seekbarsmooth, 8);
        // the checker's neighbouring pixels come closer
        assertTrue(diff(shownAt(50, 50), shownAt(51, 50)) < diff(photo.getPixel(50, 50), photo.getPixel(51, 50)) / 2);
        // Called directly on the activity, bypassing any control.
        editor.onWhiteChanged(5);
        idle();
        // The low byte is blue; whitening must raise it by more than 30.
        assertTrue((shownAt(50, 50) & 0xff) > (photo.getPixel(50, 50) & 0xff) + 30);
    }

    @Test
    public void stickerIsAddedFromItsCategoryMovesAndCloses() {
        open();
        click(R.id.rl_stickers);
        assertEquals(3, ((HorizontalListView) find(editor, R.id.hl_sticker_category)).getChildCount());
        pick(R.id.hl_sticker_category, 1);
        GridView grid = find(editor, R.id.hl_stickers);
        assertTrue(grid.isShown());
        // Category 1 holds two stickers.
        assertEquals(2, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        RelativeLayout stickers = find(editor, R.id.rl_add_sticker);
        ClipArt clipArt = (ClipArt) stickers.getChildAt(0);
        Bitmap image = ((BitmapDrawable) ((ImageView) clipArt.getChildAt(0)).getDrawable()).getBitmap();
        // The sticker's image at (8, 8) must be opaque green, which shows the chosen asset was
        // loaded.
        assertEquals(0xff00a000, image.getPixel(8, 8));
        // Actions 0, 2 and 1 are down, move and up; moving from (50, 50) to (80, 70) translates by
        // 30 and 20.
        touch(clipArt, 0, 50, 50);
        touch(clipArt, 2, 80, 70);
        touch(clipArt, 1, 80, 70);
        assertEquals(30f, clipArt.getTranslationX(), 0.1);
        assertEquals(20f, clipArt.getTranslationY(), 0.1);
        touch(clipArt, MotionEvent.ACTION_DOWN, 40, 50);
        // A second finger (pointer index 1) goes down 20 px from the first; moving it to 40 px
        // apart must double the scale.
        touch2(clipArt, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 60);
        touch2(clipArt, MotionEvent.ACTION_MOVE, 40, 80);
        assertEquals(2f, clipArt.getScaleX(), 0.01);
        // Child 1 is the close button; clicking it must remove the sticker.
        clipArt.getChildAt(1).performClick();
        assertEquals(0, stickers.getChildCount());
        // categories 10 to 13 list their folders too (none is shipped, so their grids are empty)
        HorizontalListView categories = find(editor, R.id.hl_sticker_category);
        // Positions 9 to 12 are categories 10 to 13.
        for (int position = 9; position <= 12; position++) {
            categories.performItemClick(null, position, 0);
            assertEquals(0, grid.getAdapter().getCount());
        }
    }

    @Test
    public void textIsTypedGivenFontColoursAndAlignmentOrToastsWhenNoneIsSelected() {
        open();
        click(R.id.rl_text);
        TextArtView text = (TextArtView) ((ViewGroup) find(editor, R.id.rl_add_sticker)).getChildAt(0);
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_I));
        // contains is used because the typed keys join the default words.
        assertTrue(text.getText().toString().contains("hi"));
        Typeface first = text.getTypeface();
        click(R.id.ll_addtext);
        pick(R.id.hl_font, 1);
        // Picking another font must replace the typeface object.
        assertNotSame(first, text.getTypeface());

        click(R.id.ll_textcolor);
        int color = chooseColour();
        assertEquals(color, text.getCurrentTextColor());
        click(R.id.ll_textbgcolor);
        assertEquals(chooseColour(), ((ColorDrawable) text.getBackground()).getColor());
        click(R.id.ll_textalignment);
        click(R.id.ll_alignright);
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, text.getGravity());

        // A tap on the photo away from the text deselects it, so each of the next three buttons
        // toasts instead of opening.
        tap(editor.findViewById(R.id.iv_gestureView), 5, 5);
        click(R.id.ll_textcolor);
        click(R.id.ll_textbgcolor);
        click(R.id.ll_textalignment);
        // One toast per button, each with the custom layout texttoast.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedCustomToast("Text Not Selected.", R.id.texttoast));
        // Tapping the text selects it again so alignment applies.
        tap(text, 5, 5);
        click(R.id.ll_alignleft);
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.LEFT, text.getGravity());
    }

    // Touches the colour wheel off its centre and presses ok.
    int chooseColour() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // At 0.8 of the width, off the wheel's centre, the colour cannot be white.
        tap(wheel, wheel.getWidth() * 0.8f, wheel.getHeight() / 2f);
        int color = ((com.flask.colorpicker.ColorPickerView) wheel).getSelectedColor();
        assertNotEquals(0xffffffff, color);
        // The colour applies only once ok is pressed.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        return color;
    }

    @Test
    public void saveWritesTheEditedPictureToThePicturesFolder() throws Exception {
        open();
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.rl_frame);
        pick(R.id.hl_frame, 1);
        click(R.id.iv_done); // closes the frame list
        click(R.id.iv_done);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The folder is named after the app's name string.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Snap Face").listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        View resize = editor.findViewById(R.id.resize_layout);
        assertEquals(resize.getWidth(), picture.getWidth());
        assertEquals(resize.getHeight(), picture.getHeight());
        // (5, 5) lies in the red frame; 40 allows for JPEG loss.
        assertTrue(diff(0xffff0000, picture.getPixel(5, 5)) < 40);
        // the middle holds the photo: compare the mean colours of the same region
        assertTrue(diff(average(Bitmap.createBitmap(photo, 90, 65, 20, 20)), average(Bitmap.createBitmap(picture, 144, 104, 32, 32))) < 10);
    }

    @Test
    public void saveAsksForStorageAgainAfterTheRationaleAndSavesOnceGranted() {
        open();
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(R.id.iv_done);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull("the permission dialog is asked for", request);
        // An all-zero array means every permission is granted.
        int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
        // Saving runs once the permission is granted.
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Snap Face").listFiles().length);
    }

    /**
     * Averages each colour channel and packs the result as 0xRRGGBB without alpha, so two averages
     * compared with diff differ only in colour.
     */
    static int average(Bitmap bitmap) {
        int[] sum = new int[3];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                for (int c = 0; c < 3; c++) {
                    // c = 0 is blue, 1 is green and 2 is red.
                    sum[c] += (bitmap.getPixel(x, y) >> (8 * c)) & 0xff;
                }
            }
        }
        int n = bitmap.getWidth() * bitmap.getHeight();
        // For example, sums of 1000 blue, 2000 green and 3000 red over n = 100 give 0x1e140a.
        return sum[2] / n << 16 | sum[1] / n << 8 | sum[0] / n;
    }

    @Test
    public void backAsksToDiscardAndOriginalShowsWhileHeld() {
        open();
        View original = editor.findViewById(R.id.iv_gestureViewOriginal);
        // Action 0 (down) shows the original, and action 1 (up) hides it again.
        touch(editor.findViewById(R.id.iv_originalImage), 0, 1, 1);
        assertEquals(View.VISIBLE, original.getVisibility());
        touch(editor.findViewById(R.id.iv_originalImage), 1, 1, 1);
        assertEquals(View.GONE, original.getVisibility());
        editor.onBackPressed();
        android.support.v7.app.AlertDialog discard = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        // Back only asks; the editor finishes once discard is confirmed.
        assertFalse(editor.isFinishing());
        discard.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}
