// Replacement for AmniX's native skin smoothing SDK, on the CPU. Smoothness mixes the picture with a
// blurred copy of itself and whiteness lifts each channel towards white; both by level / (level + 1),
// so level 0 leaves the picture as it was and a higher level does more.
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

public class AmniXSkinSmooth {
    private static AmniXSkinSmooth instance;
    private Bitmap bitmap;

    public static synchronized AmniXSkinSmooth getInstance() {
        if (instance == null) {
            instance = new AmniXSkinSmooth();
        }
        return instance;
    }

    public void storeBitmap(Bitmap source, boolean recycle) {
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) {
            source.recycle();
        }
    }

    public void initSdk() {
    }

    public void startSkinSmoothness(float level) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 6), Math.max(1, h / 6), true);
        mixTowards(pixels(Bitmap.createScaledBitmap(small, w, h, true)), amount(level));
    }

    public void startSkinWhiteness(float level) {
        int[] white = new int[bitmap.getWidth() * bitmap.getHeight()];
        Arrays.fill(white, Color.WHITE);
        mixTowards(white, amount(level));
    }

    public Bitmap getBitmapAndFree() {
        Bitmap result = bitmap;
        bitmap = null;
        return result;
    }

    public void unInitSdk() {
    }

    private static float amount(float level) {
        return level <= 0 ? 0 : level / (level + 1);
    }

    private void mixTowards(int[] target, float a) {
        int[] px = pixels(bitmap);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int out = p & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int c = (p >> shift) & 0xff;
                out |= Math.round(c + (((target[i] >> shift) & 0xff) - c) * a) << shift;
            }
            px[i] = out;
        }
        bitmap.setPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }
}
