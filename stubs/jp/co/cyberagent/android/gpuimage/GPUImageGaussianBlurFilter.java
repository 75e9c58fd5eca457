// Stand-in for GPUImage's gaussian blur, on the CPU: a gaussian of standard deviation equal to the blur size.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private final float blurSize;

    public GPUImageGaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        float sigma = Math.max(0.5f, blurSize);
        int radius = (int) Math.ceil(2 * sigma);
        float[] kernel = new float[2 * radius + 1];
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-i * i / (2 * sigma * sigma));
        }
        return convolve(pixels, width, height, kernel);
    }
}
