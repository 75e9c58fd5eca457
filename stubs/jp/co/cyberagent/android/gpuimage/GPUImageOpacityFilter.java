// Stand-in for GPUImage's opacity filter, on the CPU: scales each pixel's alpha by the opacity.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOpacityFilter extends GPUImageFilter {
    private float opacity = 1f;

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            out[i] = (clamp((pixels[i] >>> 24) * opacity) << 24) | (pixels[i] & 0xffffff);
        }
        return out;
    }
}
