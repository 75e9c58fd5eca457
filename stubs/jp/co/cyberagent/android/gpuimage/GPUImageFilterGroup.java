// Stand-in for GPUImage's filter group: applies its filters in the order they were added.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    int[] apply(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) {
            pixels = filter.apply(pixels, width, height);
        }
        return pixels;
    }
}
