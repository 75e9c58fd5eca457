// Stand-in for GPUImage's filter base class: GPUImage renders through OpenGL ES, which no machine here
// has, so each filter is computed on the CPU over ARGB pixels. The plain filter leaves them unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    int[] apply(int[] pixels, int width, int height) {
        return pixels;
    }

    static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }

    static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // Convolves each channel with the kernel along rows, then along columns; edges repeat.
    static int[] convolve(int[] pixels, int width, int height, float[] kernel) {
        float sum = 0;
        for (float k : kernel) {
            sum += k;
        }
        int[] rows = pass(pixels, width, height, kernel, sum, 1, width);
        return pass(rows, width, height, kernel, sum, width, height);
    }

    private static int[] pass(int[] in, int width, int height, float[] kernel, float sum, int step, int length) {
        int[] out = new int[in.length];
        int radius = kernel.length / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int pos = step == 1 ? x : y;
                float[] acc = new float[4];
                for (int k = -radius; k <= radius; k++) {
                    int p = in[i + (Math.min(length - 1, Math.max(0, pos + k)) - pos) * step];
                    for (int c = 0; c < 4; c++) {
                        acc[c] += ((p >>> (24 - 8 * c)) & 0xff) * kernel[k + radius];
                    }
                }
                out[i] = argb(clamp(acc[0] / sum), clamp(acc[1] / sum), clamp(acc[2] / sum), clamp(acc[3] / sum));
            }
        }
        return out;
    }
}
