// Stand-in for GPUImage's contrast filter, on the CPU: each colour channel c (0..1) becomes (c - 0.5) * contrast + 0.5.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out[i] = argb(p >>> 24, scale((p >> 16) & 0xff), scale((p >> 8) & 0xff), scale(p & 0xff));
        }
        return out;
    }

    private int scale(int channel) {
        return clamp((channel - 127.5f) * contrast + 127.5f);
    }
}
