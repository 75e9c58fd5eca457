// Stand-in for GPUImage's box blur, on the CPU: the mean over a square whose radius is the blur size (at least 1).
package jp.co.cyberagent.android.gpuimage;

import java.util.Arrays;

public class GPUImageBoxBlurFilter extends GPUImageFilter {
    private final float blurSize;

    public GPUImageBoxBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        float[] kernel = new float[2 * Math.max(1, Math.round(blurSize)) + 1];
        Arrays.fill(kernel, 1f);
        return convolve(pixels, width, height, kernel);
    }
}
