// Stand-in for GPUImage's overlay blend, on the CPU: the bitmap, scaled to the picture, is overlay-blended
// (2ab where the picture is dark, 1 - 2(1-a)(1-b) where it is light) and mixed in by the bitmap's alpha.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageOverlayBlendFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        if (bitmap == null) {
            return pixels;
        }
        int[] over = new int[width * height];
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(over, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            float weight = (over[i] >>> 24) / 255f;
            int p = pixels[i];
            out[i] = p & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                float a = ((p >> shift) & 0xff) / 255f;
                float b = ((over[i] >> shift) & 0xff) / 255f;
                float blend = a < 0.5f ? 2 * a * b : 1 - 2 * (1 - a) * (1 - b);
                out[i] |= clamp((a * (1 - weight) + blend * weight) * 255) << shift;
            }
        }
        return out;
    }
}
